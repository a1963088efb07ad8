/*
 * Stand-in for the POI photo provider and its sync adapter in the companion sign-in app
 * (authority com.goyourlife.syncpoi.GoLifePoiProvider). The provider keeps the table of photos
 * waiting for upload (PHOTO_LID, PHOTO_PID, PHOTO_PATH) and names the folder synced photos are
 * saved under. sync() does the sync adapter's work against the server named by
 * com.account.contract.AppUris: it syncs the POI store that the app and the companion app share
 * (ipoi.db, tw.com.velrenia.ipoi.ipoiDBInfo), uploads the waiting photos, downloads the photos a
 * request lists, and broadcasts _Start_ and then _OK_ or _Failed_.
 */
package com.goyourlife.syncpoi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.account.contract.AppUris;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.ipoi.ipoiDBInfo;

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
    /** The POI store's text columns, sent and received under their names. */
    private static final String[] TEXT_FIELDS = { ipoiDBInfo.COL_NAME, ipoiDBInfo.COL_ADDRESS, ipoiDBInfo.COL_TEL,
            ipoiDBInfo.COL_DESCRIPTION, ipoiDBInfo.COL_X, ipoiDBInfo.COL_Y };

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
     * Runs one sync as requested with ContentResolver.requestSync: sends the POI store's waiting
     * rows to the server and makes the store follow the account's POIs there, uploads the waiting
     * photos, then for a photo request downloads the listed server photos (entry 0 is the LocalID,
     * the others are server paths) into the save folder. Returns true when everything went through.
     */
    public boolean sync(Account account, Bundle extras) {
        Context context = getContext();
        context.sendBroadcast(new Intent(ACTION_START));
        boolean ok;
        try {
            String token = AccountManager.get(context).peekAuthToken(account, "");
            String server = AppUris.getServerUrl(context);
            String folder = extras.getString(EXTRA_SAVE_FOLDER, saveFolder());
            SQLiteDatabase store = context.openOrCreateDatabase(ipoiDBInfo.DB_NAME, Context.MODE_PRIVATE, null);
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                syncPois(store, db, folder, server, token);
                Cursor waiting = db.query(TABLE, new String[] { "_id", "PHOTO_LID", "PHOTO_PATH" }, null, null, null, null, null);
                try {
                    while (waiting.moveToNext()) {
                        String[] photoRow = { String.valueOf(waiting.getLong(0)) };
                        String[] poiRow = { String.valueOf(waiting.getLong(1)) };
                        Cursor poi = store.query(ipoiDBInfo.TABLE_POI, new String[] { ipoiDBInfo.COL_SERVER_ID, ipoiDBInfo.COL_PHOTOS },
                                ipoiDBInfo.COL_LOCAL_ID + " = ?", poiRow, null, null, null);
                        try {
                            boolean held = poi.moveToFirst();
                            if (held && poi.isNull(0)) {
                                continue; // its POI is not on the server yet
                            }
                            if (held) {
                                // The app names the photo; the file is in its POI's folder.
                                File file = photoFile(folder, poiRow[0], waiting.getString(2));
                                transfer(new URL(server + "/ipoi/photos/" + poi.getString(0) + "/" + Uri.encode(file.getName())), token, file, true);
                                String path = "/ipoi/photos/" + poi.getString(0) + "/" + file.getName();
                                ContentValues cv = new ContentValues();
                                cv.put(ipoiDBInfo.COL_PHOTOS, poi.getString(1).isEmpty() ? path : poi.getString(1) + "\n" + path);
                                store.update(ipoiDBInfo.TABLE_POI, cv, ipoiDBInfo.COL_LOCAL_ID + " = ?", poiRow);
                            }
                            // Uploaded, or its POI was deleted here: the photo no longer waits.
                            db.delete(TABLE, "_id = ?", photoRow);
                        } finally {
                            poi.close();
                        }
                    }
                } finally {
                    waiting.close();
                }
            } finally {
                store.close();
            }

            if (REQUEST_PHOTO.equals(extras.getString(EXTRA_REQUEST))) {
                int n = extras.getInt(EXTRA_PHOTO_LIST_LEN, 0);
                String localId = n > 0 ? extras.getString(EXTRA_PHOTO_LIST + 0) : "";
                for (int i = 1; i < n; i++) {
                    String path = extras.getString(EXTRA_PHOTO_LIST + i);
                    File target = photoFile(folder, localId, path.substring(path.lastIndexOf('/') + 1));
                    target.getParentFile().mkdirs();
                    transfer(new URL(server + "/" + path), token, target, false);
                }
            }
            ok = true;
        } catch (IOException | JSONException e) {
            ok = false;
        }
        context.sendBroadcast(new Intent(ok ? ACTION_OK : ACTION_FAILED));
        return ok;
    }

    /**
     * The sync adapter's work on the POI store: new rows are created on the server, updated rows
     * changed there, deleted rows removed there and then here; each sent row keeps its server id
     * and is marked synced; a row the server no longer has is removed here (deleted) or created
     * there anew (updated), its photo files then waiting in db for upload under the new id. Then
     * the store follows the account's POIs on the server: a synced row takes the server's fields
     * or, when the server no longer lists it, is removed; the POIs the store lacks come in synced.
     */
    private static void syncPois(SQLiteDatabase store, SQLiteDatabase db, String folder, String server, String token)
            throws IOException, JSONException {
        Cursor waiting = store.query(ipoiDBInfo.TABLE_POI, null, ipoiDBInfo.COL_STATUS + " IN (?, ?, ?)", new String[] {
                String.valueOf(ipoiDBInfo.STATUS_NEW), String.valueOf(ipoiDBInfo.STATUS_UPDATED), String.valueOf(ipoiDBInfo.STATUS_DELETED) },
                null, null, null);
        try {
            while (waiting.moveToNext()) {
                String[] row = { waiting.getString(waiting.getColumnIndexOrThrow(ipoiDBInfo.COL_LOCAL_ID)) };
                String pid = waiting.getString(waiting.getColumnIndexOrThrow(ipoiDBInfo.COL_SERVER_ID));
                int status = waiting.getInt(waiting.getColumnIndexOrThrow(ipoiDBInfo.COL_STATUS));
                if (status == ipoiDBInfo.STATUS_DELETED) {
                    try {
                        request("DELETE", server + "/ipoi/pois/" + pid, token, null);
                    } catch (FileNotFoundException gone) {
                        // already removed on the server (by another device)
                    }
                    store.delete(ipoiDBInfo.TABLE_POI, ipoiDBInfo.COL_LOCAL_ID + " = ?", row);
                    continue;
                }
                JSONObject poi = new JSONObject();
                for (String field : TEXT_FIELDS) {
                    poi.put(field, waiting.getString(waiting.getColumnIndexOrThrow(field)));
                }
                poi.put(ipoiDBInfo.COL_VISIBILITY, waiting.getInt(waiting.getColumnIndexOrThrow(ipoiDBInfo.COL_VISIBILITY)));
                poi.put(ipoiDBInfo.COL_CATEGORY, waiting.getInt(waiting.getColumnIndexOrThrow(ipoiDBInfo.COL_CATEGORY)));
                String photos = waiting.getString(waiting.getColumnIndexOrThrow(ipoiDBInfo.COL_PHOTOS));
                List<String> paths = photos.isEmpty() ? new ArrayList<String>() : Arrays.asList(photos.split("\n"));
                poi.put(ipoiDBInfo.COL_PHOTOS, new JSONArray(paths));
                boolean create = status == ipoiDBInfo.STATUS_NEW;
                String reply;
                ContentValues cv = new ContentValues();
                try {
                    reply = request(create ? "POST" : "PUT", server + "/ipoi/pois" + (create ? "" : "/" + pid), token, poi);
                } catch (FileNotFoundException gone) {
                    // the server no longer has it: sent as new, without the old id's photo paths
                    for (String path : paths) {
                        String[] photo = { row[0], path.substring(path.lastIndexOf('/') + 1) };
                        if (photoFile(folder, row[0], photo[1]).exists()
                                && DatabaseUtils.queryNumEntries(db, TABLE, "PHOTO_LID = ? AND PHOTO_PATH = ?", photo) == 0) {
                            ContentValues waits = new ContentValues();
                            waits.put("PHOTO_LID", row[0]);
                            waits.put("PHOTO_PATH", photo[1]);
                            db.insert(TABLE, null, waits);
                        }
                    }
                    poi.put(ipoiDBInfo.COL_PHOTOS, new JSONArray());
                    cv.put(ipoiDBInfo.COL_PHOTOS, "");
                    reply = request("POST", server + "/ipoi/pois", token, poi);
                }
                cv.put(ipoiDBInfo.COL_SERVER_ID, new JSONObject(reply).getString("id"));
                cv.put(ipoiDBInfo.COL_STATUS, ipoiDBInfo.STATUS_SYNCED);
                store.update(ipoiDBInfo.TABLE_POI, cv, ipoiDBInfo.COL_LOCAL_ID + " = ?", row);
            }
        } finally {
            waiting.close();
        }

        JSONArray held = new JSONObject(request("GET", server + "/ipoi/pois", token, null)).getJSONArray("pois");
        ArrayList<String> listed = new ArrayList<String>();
        for (int i = 0; i < held.length(); i++) {
            listed.add(held.getJSONObject(i).getString("id"));
        }
        String[] synced = { String.valueOf(ipoiDBInfo.STATUS_SYNCED) };
        Cursor rows = store.query(ipoiDBInfo.TABLE_POI, new String[] { ipoiDBInfo.COL_LOCAL_ID, ipoiDBInfo.COL_SERVER_ID },
                ipoiDBInfo.COL_STATUS + " = ?", synced, null, null, null);
        try {
            while (rows.moveToNext()) {
                if (!listed.contains(rows.getString(1))) { // removed on the server (by another device)
                    store.delete(ipoiDBInfo.TABLE_POI, ipoiDBInfo.COL_LOCAL_ID + " = ?", new String[] { rows.getString(0) });
                }
            }
        } finally {
            rows.close();
        }
        for (int i = 0; i < held.length(); i++) {
            JSONObject poi = held.getJSONObject(i);
            ContentValues cv = new ContentValues();
            for (String field : TEXT_FIELDS) {
                cv.put(field, poi.optString(field));
            }
            cv.put(ipoiDBInfo.COL_VISIBILITY, poi.optInt(ipoiDBInfo.COL_VISIBILITY));
            cv.put(ipoiDBInfo.COL_CATEGORY, poi.optInt(ipoiDBInfo.COL_CATEGORY));
            JSONArray photos = poi.optJSONArray(ipoiDBInfo.COL_PHOTOS);
            StringBuilder paths = new StringBuilder();
            for (int j = 0; photos != null && j < photos.length(); j++) {
                paths.append(j > 0 ? "\n" : "").append(photos.getString(j));
            }
            cv.put(ipoiDBInfo.COL_PHOTOS, paths.toString());
            String[] pid = { poi.getString("id"), synced[0] };
            if (DatabaseUtils.queryNumEntries(store, ipoiDBInfo.TABLE_POI, ipoiDBInfo.COL_SERVER_ID + " = ?", new String[] { pid[0] }) > 0) {
                // a synced row takes the server's fields (another device may have changed them)
                store.update(ipoiDBInfo.TABLE_POI, cv, ipoiDBInfo.COL_SERVER_ID + " = ? AND " + ipoiDBInfo.COL_STATUS + " = ?", pid);
                continue;
            }
            cv.put(ipoiDBInfo.COL_SERVER_ID, poi.getString("id"));
            cv.put(ipoiDBInfo.COL_STATUS, ipoiDBInfo.STATUS_SYNCED);
            store.insert(ipoiDBInfo.TABLE_POI, null, cv);
        }
    }

    /** A POI's photo file, in GoLifePhoto/<LocalID>/ under the save folder. */
    private static File photoFile(String folder, String localId, String name) {
        return new File(folder + File.separator + "GoLifePhoto" + File.separator + localId, name);
    }

    /** One JSON call to the server with the account's session cookie; returns the reply. */
    private static String request(String method, String url, String token, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(35000);
        connection.setReadTimeout(35000);
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Cookie", token);
        }
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException(url + ": HTTP 404");
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            copy(in, reply);
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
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
