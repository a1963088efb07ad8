/*
 * Empties the FindKeyword and FindDetail tables on a background thread, then posts what 0 to the
 * owner's callback handler and starts the next queued request. onPreExecute marks the owning
 * RequestDispatcher busy on the main thread before the work runs. runNext clears that flag
 * afterwards and hands the oldest pending operation to dispatch, so queued requests run one after
 * another. The string arguments are accepted but never read.
 */
package tw.com.velrenia.ultima.api;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Message;

import com.pelnevan.PapagoJNI;

class ClearFindTablesTask extends AsyncTask<String, Void, Long> {
    final RequestDispatcher owner;

    ClearFindTablesTask(RequestDispatcher dispatcher) {
        this.owner = dispatcher;
    }

    @Override
    protected Long doInBackground(String... actions) {
        return clearTables(actions);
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
     * Each table sits behind its own helper: FindKeyword is reached through TableDatabaseHelper
     * and FindDetail through DatabaseHelper. A null where clause makes delete remove every row.
     */
    protected Long clearTables(String... actions) {
        tw.com.velrenia.data.db.TableDatabaseHelper keywordDatabaseHelper;
        SQLiteDatabase keywordDatabase;
        keywordDatabaseHelper = new tw.com.velrenia.data.db.TableDatabaseHelper(PapagoJNI.mActivity);
        keywordDatabase = keywordDatabaseHelper.getReadableDatabase();
        keywordDatabase.delete("FindKeyword", null, null);

        tw.com.velrenia.data.db.DatabaseHelper detailDatabaseHelper;
        SQLiteDatabase detailDatabase;
        detailDatabaseHelper = new tw.com.velrenia.data.db.DatabaseHelper(
                PapagoJNI.mActivity);
        detailDatabase = detailDatabaseHelper.getReadableDatabase();
        detailDatabase.delete("FindDetail", null, null);

        detailDatabaseHelper.close();
        detailDatabase.close();
        keywordDatabaseHelper.close();
        keywordDatabase.close();

        // The message is sent from the worker thread and delivered on the handler's own looper;
        // with no handler the tables are still cleared but no message goes out.
        if (this.owner.callbackHandler != null) {
            Message message = new Message();
            message.what = 0;
            this.owner.callbackHandler.sendMessage(message);
        }
        return null;
    }

    /**
     * Runs on the main thread after the work; busy is cleared before dispatch so the next
     * operation can start.
     */
    protected void runNext(Long result) {
        super.onPostExecute(result);
        this.owner.busy = false;

        // The queue is first in, first out: the head entry's fields go to dispatch, and the entry
        // is removed only after dispatch returns.
        if (this.owner.pending.size() != 0) {
            this.owner.dispatch(this.owner.pending.get(0).action, this.owner.pending.get(0).values, this.owner.pending.get(0).table, this.owner.pending.get(0).where, this.owner.pending.get(0).params, this.owner.pending.get(0).handler);
            this.owner.pending.remove(0);
        }
    }
}
