/*
 * Reads two columns from every row of a table named in a JSON filter on a background thread and
 * posts them as a string array to the dispatcher's current handler. Like the insert task, it sets
 * busy before running; when done it clears busy and starts the oldest queued operation.
 */
package tw.com.velrenia.ultima.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Message;

import com.pelnevan.PapagoJNI;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.velrenia.data.db.TableDatabaseHelper;

class DetailQueryTask extends AsyncTask<JSONObject, Integer, Long> {

	final RequestDispatcher dispatcher;
	
	DetailQueryTask(RequestDispatcher parent) {
		dispatcher = parent;
	}
	
	@Override
	protected void onPreExecute() {
        dispatcher.busy=true;
		super.onPreExecute();
	}
	
	@Override
	protected Long doInBackground(JSONObject... filters) {
		return readRows(filters);
	}
	
	@Override
	protected void onPostExecute(Long result) {
		onQueryDone(result);
	}
	
	protected Long readRows(JSONObject... params) {
		try {
			TableDatabaseHelper mDatabaseHelper = new TableDatabaseHelper(PapagoJNI.mActivity);
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			// The filter must hold a "table" string and a "columns" value that is a String[]. A
			// missing key throws JSONException, which is caught below, so no message is sent.
			Cursor keys=db.query(params[0].getString("table"), (String[]) params[0].get("columns"),
					null, null, null, null, null);
			String[] keywords = new String[keys.getCount()];
			int rows=keys.getCount();
			if(rows!=0)
			{
				keys.moveToFirst();
				// rows are stored in reverse order
				for(int i=0;i<rows;i++)
				{
					// Each entry joins cursor columns 1 and 2 with two tabs; with 3 rows, for
					// example, the first row lands in keywords[2].
					keywords[rows-i-1]=keys.getString(1)+"\t\t"+keys.getString(2);
					keys.moveToNext();
				}        			
			}

			keys.close();
			mDatabaseHelper.close();
			db.close();
			
			if (dispatcher.callbackHandler != null) {
				Message msg = new Message();
				// what = 5 tags the message, and an empty table still posts a zero-length array.
				msg.what = 5;
				msg.obj = keywords;
				dispatcher.callbackHandler.sendMessage(msg);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected void onQueryDone(Long result) {
		super.onPostExecute(result);
        dispatcher.busy=false;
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
