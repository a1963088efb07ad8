/*
 * Writes a batch of detail rows into the FindDetail table on a background thread for
 * RequestDispatcher. It holds the dispatcher's busy flag from onPreExecute until onPostExecute and
 * then starts the oldest queued operation, so dispatcher work runs one operation at a time.
 */
package tw.com.velrenia.ultima.api;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.pelnevan.PapagoJNI;

import java.util.ArrayList;

import tw.com.velrenia.data.db.DatabaseHelper;

class DetailInsertTask extends AsyncTask<ArrayList<ContentValues>, Integer, Long> {

	final RequestDispatcher dispatcher;
	
	DetailInsertTask(RequestDispatcher parent) {
		dispatcher = parent;
	}
	
	@Override
	protected void onPreExecute() {
        dispatcher.busy=true;
		super.onPreExecute();
	}

	@Override
	protected Long doInBackground(ArrayList<ContentValues>... details) {
		return insertRows(details);
	}

	@Override
	protected void onPostExecute(Long result) {
		onInsertDone(result);
	}
	
	protected Long insertRows(ArrayList<ContentValues>... details) {
		final DatabaseHelper mDbHelper = new DatabaseHelper(PapagoJNI.mActivity);
        final SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // Only the first list passed to execute is written, and each ContentValues becomes one
        // row.
        for(int i=0;i<details[0].size();i++)
		{ 
            db.insert("FindDetail", "", details[0].get(i));
		}
		mDbHelper.close();
		db.close();
		return null;
	}
	
	protected void onInsertDone(Long res) {
		super.onPostExecute(res);
        dispatcher.busy=false;
		// busy is already false here, so dispatch runs the queued operation at once instead of
		// queuing it again; the operation is removed only after it has started.
		if(dispatcher.pending.size()!=0) {
			QueuedOperation next = dispatcher.pending.get(0);
			dispatcher.dispatch(next.action,
					next.values,
					next.table,
					next.where,
					next.params,
					next.handler);
			dispatcher.pending.remove(0);
		}
	}

}
