/*
 * Queries the main database on a background thread and posts the live Cursor to the owning
 * RequestDispatcher's callback handler as what 4. Like the other dispatcher tasks, it sets busy
 * before running, and in runNext it clears busy and dispatches the oldest queued operation.
 */
package tw.com.velrenia.ultima.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONException;
import org.json.JSONObject;

class QueryCursorTask extends AsyncTask<JSONObject, Void, Long> {
    final RequestDispatcher owner;

    QueryCursorTask(RequestDispatcher dispatcher) {
        this.owner = dispatcher;
    }

    @Override
    protected Long doInBackground(JSONObject... params) {
        return queryRows(params);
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
     * params[0] supplies "table", "selection" and a String[] under "columns"; the selection has no
     * bound arguments.
     */
    protected Long queryRows(JSONObject... params) {
        try {
            tw.com.velrenia.data.db.DatabaseHelper databaseHelper;
            SQLiteDatabase database;
            databaseHelper = new tw.com.velrenia.data.db.DatabaseHelper(PapagoJNI.mActivity);
            database = databaseHelper.getReadableDatabase();
            Cursor queriedCursor = database.query(params[0].getString("table"),
                    (String[]) params[0].get("columns"),
                    params[0].getString("selection"), null, null, null, null);
            // Runs the query before the database is closed
            queriedCursor.getCount();

            databaseHelper.close();
            database.close();

            // The cursor itself is the payload and is never closed here, so closing it falls to
            // whoever receives the message. With no handler, the cursor is not posted.
            if (this.owner.callbackHandler != null) {
                Message message = new Message();
                message.what = 4;
                message.obj = queriedCursor;
                this.owner.callbackHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            // A missing key is logged, and no message is sent.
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
