/*
 * Holds the arguments of one deferred dispatch call while it waits in the owner's pending list.
 * Each task's runNext passes action, values, table, where, params and handler to dispatch in that
 * order.
 */
package tw.com.velrenia.ultima.api;

import android.content.ContentValues;
import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONObject;

class QueuedOperation {
    final RequestDispatcher owner;
    int action;
    ArrayList<ContentValues> values;
    String table;
    String where;
    JSONObject params;
    Handler handler;

    /**
     * Every default is an empty value except the handler, which starts null.
     */
    public QueuedOperation(RequestDispatcher dispatcher) {
        this.owner = dispatcher;

        this.action = 0;
        this.values = new ArrayList<ContentValues>();
        this.table = "";
        this.where = "";
        this.params = new JSONObject();
        this.handler = null;
    }
}
