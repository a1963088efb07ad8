/*
 * Stand-in for the POI photo provider and its sync adapter in the companion sign-in app
 * (authority com.goyourlife.syncpoi.GoLifePoiProvider). The provider keeps the table of photos
 * waiting for upload (PHOTO_LID, PHOTO_PID, PHOTO_PATH) and names the folder synced photos are
 * saved under. sync() does the sync adapter's work against the server named by
 * com.account.contract.AppUris: it uploads the waiting photos, downloads the photos a request
 * lists, and broadcasts _Start_ and then _OK_ or _Failed_.
 */
package com.goyourlife.syncpoi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.account.contract.AppUris;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GoLifePoiProvider extends ContentProvider {

    public static final String AUTHORITY = "com.goyourlife.syncpoi.GoLifePoiProvider";
    public static final String ACTION_START = AUTHORITY + "_Start_";
    public static final String ACTION_OK = AUTHORITY + "_OK_";
    public static final String ACTION_FAILED = AUTHORITY + "_Failed_";
    public static final String EXTRA_REQUEST = AUTHORITY + "_SyncRequest_";
    public static final String REQUEST_PHOTO = AUTHORITY + "_SyncPhoto_";
    public static final String EXTRA_PHOTO_LIST_LEN = AUTHORITY + "_SyncLocalPhotoListLen_";
    public static final String EXTRA_PHOTO_LIST = AUTHORITY + "_SyncLocalPhotoList_";
    public static final String EXTRA_SAVE_FOLDER = "Sync_SaveFolder";

    private static final String TABLE = "photo";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE photo (_id INTEGER PRIMARY KEY AUTOINCREMENT, PHOTO_LID INTEGER, PHOTO_PID TEXT, PHOTO_PATH TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The folder that synced photos go under (in GoLifePhoto/<LocalID>/). */
    public String saveFolder() {
        File dir = getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir.getPath();
    }

    private static String operation(Uri uri) {
        return uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String op = operation(uri);
        if (op.equals("QUERY_SAVE_FOLDER")) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "folder" });
            cursor.addRow(new Object[] { saveFolder() });
            return cursor;
        } else if (op.equals("QUERY_UP_PHOTO_LIST")) {
            return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        }
        throw new IllegalArgumentException("Unknown Uri " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!operation(uri).equals("PHOTO_INSERT_A_PHOTO")) {
            throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        return id == -1 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!operation(uri).equals("PHOTO_DELETE_BY_PATH")) {
            throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new IllegalArgumentException("Unknown Uri " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.goyourlife.poiphoto";
    }

    /**
     * Runs one sync as requested with ContentResolver.requestSync: uploads the waiting photos, then
     * for a photo request downloads the listed server photos (entry 0 is the LocalID, the others
     * are server paths) into the save folder. Returns true when everything went through.
     */
    public boolean sync(Account account, Bundle extras) {
        Context context = getContext();
        context.sendBroadcast(new Intent(ACTION_START));
        boolean ok;
        try {
            String token = AccountManager.get(context).peekAuthToken(account, "");
            String base = AppUris.getServerUrl(context) + "/ipoi/photos/";
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor waiting = db.query(TABLE, new String[] { "_id", "PHOTO_LID", "PHOTO_PATH" }, null, null, null, null, null);
            try {
                while (waiting.moveToNext()) {
                    File file = new File(waiting.getString(2));
                    transfer(new URL(base + waiting.getLong(1) + "/" + Uri.encode(file.getName())), token, file, true);
                    db.delete(TABLE, "_id = ?", new String[] { String.valueOf(waiting.getLong(0)) });
                }
            } finally {
                waiting.close();
            }

            if (REQUEST_PHOTO.equals(extras.getString(EXTRA_REQUEST))) {
                int n = extras.getInt(EXTRA_PHOTO_LIST_LEN, 0);
                String folder = extras.getString(EXTRA_SAVE_FOLDER, saveFolder());
                String localId = n > 0 ? extras.getString(EXTRA_PHOTO_LIST + 0) : "";
                for (int i = 1; i < n; i++) {
                    String path = extras.getString(EXTRA_PHOTO_LIST + i);
                    File target = new File(folder + File.separator + "GoLifePhoto" + File.separator + localId,
                            path.substring(path.lastIndexOf('/') + 1));
                    target.getParentFile().mkdirs();
                    transfer(new URL(AppUris.getServerUrl(context) + "/" + path), token, target, false);
                }
            }
            ok = true;
        } catch (IOException e) {
            ok = false;
        }
        context.sendBroadcast(new Intent(ok ? ACTION_OK : ACTION_FAILED));
        return ok;
    }

    private static void transfer(URL url, String token, File file, boolean upload) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(35000);
        connection.setReadTimeout(35000);
        if (token != null) {
            connection.setRequestProperty("Cookie", token);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            if (upload) {
                connection.setDoOutput(true);
                connection.setRequestMethod("PUT");
                connection.setRequestProperty("Content-Type", "image/jpeg");
                in = new FileInputStream(file);
                out = connection.getOutputStream();
                copy(in, out);
                out.close();
                out = null;
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            if (!upload) {
                in = connection.getInputStream();
                out = new FileOutputStream(file);
                copy(in, out);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            out.write(chunk, 0, n);
        }
    }
}
