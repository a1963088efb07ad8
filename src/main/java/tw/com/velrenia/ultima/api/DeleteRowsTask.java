/*
 * Deletes rows from a caller-named table on a background thread, sharing the busy flag and pending
 * queue with the other dispatcher tasks. onPreExecute sets busy, and runNext clears it and
 * dispatches the oldest queued operation. Unlike the clear task, it posts no message when done.
 */
package tw.com.velrenia.ultima.api;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.pelnevan.PapagoJNI;

class DeleteRowsTask extends AsyncTask<String, Void, Long> {
    final RequestDispatcher owner;

    DeleteRowsTask(RequestDispatcher dispatcher) {
        this.owner = dispatcher;
    }

    @Override
    protected Long doInBackground(String... actions) {
        return deleteRows(actions);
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
     * The where clause is passed with no bound arguments, so any values must already be written
     * into it. A null clause deletes every row, and fewer than two strings throws
     * ArrayIndexOutOfBoundsException on the worker thread.
     */
    protected Long deleteRows(String... actions) {
        tw.com.velrenia.data.db.DatabaseHelper databaseHelper;
        SQLiteDatabase database;
        databaseHelper = new tw.com.velrenia.data.db.DatabaseHelper(PapagoJNI.mActivity);
        database = databaseHelper.getReadableDatabase();

        // actions[0] is the table, actions[1] the where clause
        database.delete(actions[0], actions[1], null);

        databaseHelper.close();
        database.close();
        return null;
    }

    /**
     * Same queue step as the other tasks: clear busy, then run and remove the head entry if there
     * is one.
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
