/*
 * Runs one keyword lookup on a background thread as a single step of the owning
 * RequestDispatcher's serialized queue. onPreExecute marks the dispatcher busy, and fetchKeyword
 * queries the keyword database and posts to the owner's callback handler. On the main thread,
 * runNext then clears busy and dispatches the oldest pending operation.
 */
package tw.com.velrenia.ultima.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up an existing keyword row and posts its id and text as what 6; no row posts nothing. Nothing is written.
 */
class FetchKeywordTask extends AsyncTask<JSONObject, Void, Long> {
    final RequestDispatcher owner;

    FetchKeywordTask(RequestDispatcher dispatcher) {
        this.owner = dispatcher;
    }

    @Override
    protected Long doInBackground(JSONObject... params) {
        return fetchKeyword(params);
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
     * params[0] must hold "table", "selection", "keyword" and a String[] under "columns" whose
     * first entry is the id column, since the id is read from column 0. The selection is used with
     * no bound arguments.
     */
    protected Long fetchKeyword(JSONObject... params) {
        tw.com.velrenia.data.db.TableDatabaseHelper keywordDatabaseHelper = null;
        SQLiteDatabase keywordDatabase = null;
        Cursor queriedCursor = null;
        try {
            keywordDatabaseHelper = new tw.com.velrenia.data.db.TableDatabaseHelper(PapagoJNI.mActivity);
            keywordDatabase = keywordDatabaseHelper.getReadableDatabase();

            queriedCursor = keywordDatabase.query(params[0].getString("table"),
                    (String[])params[0].get("columns"),
                    params[0].getString("selection"), null, null, null, null);

            // Asserts are off by default on Android. No matching row returns without posting.
            assert(queriedCursor.getCount() != 0);
            if (!queriedCursor.moveToFirst()) {
                return null;
            }
            // Only the id comes from the row; the keyword text is echoed from the request. For
            // example, a row with id "7" and request keyword "cafe" posts id "7" and keyword
            // "cafe".
            JSONObject keyword = new JSONObject();
            keyword.put("id",queriedCursor.getString(0));
            keyword.put("keyword",params[0].getString("keyword"));

            if (this.owner.callbackHandler != null) {
                Message message = new Message();
                message.what = 6;
                message.obj = keyword;
                this.owner.callbackHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            // A missing key throws JSONException, which is logged and ends the task without a
            // message.
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return for no rows. Each null check covers a
            // failure before that resource was opened.
            if (queriedCursor != null) {
                queriedCursor.close();
            }
            if (keywordDatabaseHelper != null) {
                keywordDatabaseHelper.close();
            }
            if (keywordDatabase != null) {
                keywordDatabase.close();
            }
        }
        return null;
    }

    /**
     * Pending entries are consumed oldest first, and the head entry is removed only after dispatch
     * returns.
     */
    protected void runNext(Long result) {
        super.onPostExecute(result);
        this.owner.busy = false;

        if (this.owner.pending.size() != 0) {
            this.owner.dispatch(this.owner.pending.get(0).action, this.owner.pending.get(0).values, this.owner.pending.get(0).table, this.owner.pending.get(0).where, this.owner.pending.get(0).params, this.owner.pending.get(0).handler);
            this.owner.pending.remove(0);
        }
    }
}
