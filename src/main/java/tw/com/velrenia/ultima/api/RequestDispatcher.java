/*
 * Runs one database operation at a time as an AsyncTask and queues the rest. DetailInsertTask and
 * DetailQueryTask set busy in onPreExecute, which execute runs on the calling thread, so a
 * dispatch made right after one of them is queued. The finishing task clears busy and replays the
 * oldest queued operation through dispatch.
 */
package tw.com.velrenia.ultima.api;

import android.content.ContentValues;
import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequestDispatcher {

	boolean busy = false; 
	/**
	 * Handler of the operation now running. The query task posts its result here, and the field is
	 * replaced each time an operation starts.
	 */
	Handler callbackHandler= null;
	/**
	 * First-in, first-out list of operations that arrived while busy; the finishing task starts
	 * the head and then removes it.
	 */
	ArrayList<QueuedOperation> pending = new ArrayList<QueuedOperation>();
	private boolean async;
	
	public RequestDispatcher(boolean always_async) {
		this.async = always_async;
	}

	public void insertDetails(ArrayList<ContentValues> details) {
		dispatch(2, details, null, null, null, null);
	}
	
	public void queueStrings(String table, String where) {
		dispatch(1, null, table, where, null, null);
	}

	public void queueStringWithHandler(String table, Handler handler) {
		dispatch(0, null, table, null, null, handler);
	}
	
	public void fetchJson(JSONObject query, Handler handler) {
		dispatch(4, null, null, null, query, handler);
	}

	public void sendJson(JSONObject query, Handler handler) {
		dispatch(3, null, null, null, query, handler);
	}
	
	public void updateJson(JSONObject query, Handler handler) {
		dispatch(6, null, null, null, query, handler);
	}
	
	public void queryJson(JSONObject query, Handler handler) {
		dispatch(5, null, null, null, query, handler);
	}
	
	/**
	 * Action codes: 0 ClearFindTablesTask, 1 DeleteRowsTask, 2 DetailInsertTask, 3
	 * SaveKeywordTask, 4 QueryCursorTask, 5 DetailQueryTask, 6 FetchKeywordTask. An unknown code
	 * starts nothing and leaves busy unchanged.
	 */
	final void dispatch(int action, ArrayList<ContentValues> details,  String table, String where, JSONObject query, Handler handler){
		if (!busy) { 
			// run now, reporting to this operation's own handler, also when replayed from pending
			callbackHandler = handler;
			switch (action) {
				case 0: 
					new ClearFindTablesTask(this).execute(table, where);
					break;
				case 1:
					new DeleteRowsTask(this).execute(table, where);
					break;
				case 2:
					new DetailInsertTask(this).execute(details);
					break;
				case 3:
					new SaveKeywordTask(this).execute(query);
					break;
				case 4:
					new QueryCursorTask(this).execute(query);
					break;
				case 5:
					new DetailQueryTask(this).execute(query);
					break;
				case 6:
					new FetchKeywordTask(this).execute(query);
					break;
				default: break;
			}
		}
		else {
			// add to queue
			QueuedOperation op = new QueuedOperation(this);
			op.action = action;
			op.values = details;
			op.table = table;
			op.where = where;
			op.params = query;
			op.handler = handler;
			pending.add(op);
		}
	}
}
