/*
 * Saves a search keyword on a background thread, replacing any row the selection already matches,
 * and posts the saved row's id and keyword text to the owner's callback handler. It shares the
 * busy flag and pending queue with the other dispatcher tasks. onPreExecute sets busy,
 * upsertKeyword does the database work, and runNext clears busy and dispatches the oldest queued
 * operation.
 */
package tw.com.velrenia.ultima.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Message;

import com.pelnevan.PapagoJNI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class SaveKeywordTask extends AsyncTask<JSONObject, Void, Long> {
    final RequestDispatcher owner;

    SaveKeywordTask(RequestDispatcher dispatcher) {
        this.owner = dispatcher;
    }

    @Override
    protected Long doInBackground(JSONObject... params) {
        return upsertKeyword(params);
    }

    @Override
    protected void onPostExecute(Long result) {
        runNext(result);
    }

    @Override
    protected void onPreExecute() {
        this.owner.busy = true;
        super.onPreExecute();
    }

    /**
     * params[0] needs "table", "selection", "keyword" and a String[] under "columns" with the id
     * column first. The query uses the given table, but the insert and delete always target
     * FindKeyword.
     */
    protected Long upsertKeyword(JSONObject... params) {
        try {
            tw.com.velrenia.data.db.TableDatabaseHelper keywordDatabaseHelper;
            SQLiteDatabase keywordDatabase;
            keywordDatabaseHelper = new tw.com.velrenia.data.db.TableDatabaseHelper(PapagoJNI.mActivity);
            keywordDatabase = keywordDatabaseHelper.getReadableDatabase();

            Cursor queriedCursor = keywordDatabase.query(params[0].getString("table"),
                    (String[]) params[0].get("columns"),
                    params[0].getString("selection"), null, null, null, null);

            ContentValues data = new ContentValues();

            data.put("keyword", params[0].getString("keyword"));
            // The date is written as a four-digit year, two-digit month and two-digit day joined
            // by slashes, formatted with the device's default locale.
            data.put("lastUpdateTime",
                    new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                            .format(new Date()));
            if (queriedCursor.getCount() == 0) {
                keywordDatabase.insert("FindKeyword", "", data);
            } else {
                // An existing match is replaced rather than updated. Only the first matching row
                // is deleted, execLocal is called with FindDetail and keywordID set to that row's
                // id, and a new row is inserted, so the stored id is whatever the insert assigns.
                queriedCursor.moveToFirst();
                keywordDatabase.delete("FindKeyword",
                        "_ID=" + queriedCursor.getString(0), null);
                PapagoJNI.Ultra_OOM_API.execLocal(
                        "FindDetail", "keywordID=" + queriedCursor.getString(0));
                keywordDatabase.insert("FindKeyword", "", data);
            }
            queriedCursor.close();
            // The same selection runs again to read the id, so it must also match the freshly
            // inserted row.
            queriedCursor = keywordDatabase.query(params[0].getString("table"),
                    (String[]) params[0].get("columns"),
                    params[0].getString("selection"), null, null, null, null);

            assert (queriedCursor.getCount() != 0);
            queriedCursor.moveToFirst();
            JSONObject keyword = new JSONObject();
            keyword.put("id", queriedCursor.getString(0));
            keyword.put("keyword", params[0].getString("keyword"));
            queriedCursor.close();

            keywordDatabaseHelper.close();
            keywordDatabase.close();

            // Uses what 4, the same value QueryCursorTask sends, but here obj is a JSONObject
            // rather than a Cursor.
            if (this.owner.callbackHandler != null) {
                Message message = new Message();
                message.what = 4;
                message.obj = keyword;
                this.owner.callbackHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            // A missing key is logged, and nothing is posted.
            e.printStackTrace();
        }
        return null;
    }

    protected void runNext(Long result) {
        super.onPostExecute(result);
        this.owner.busy = false;

        if (this.owner.pending.size() != 0) {
            this.owner.dispatch(this.owner.pending.get(0).action, this.owner.pending.get(0).values, this.owner.pending.get(0).table, this.owner.pending.get(0).where, this.owner.pending.get(0).params, this.owner.pending.get(0).handler);
            this.owner.pending.remove(0);
        }
    }
}
