/*
 * Forwards local-storage calls to PapagoJNI.ULCR. Each method either passes its arguments straight
 * through or packs a table name, a columns array and a selection or keyword into a JSONObject.
 * That object goes to a ULCR method together with the Handler given at construction. No query text
 * is built here, and a JSONException while packing is only printed, so that call is not forwarded.
 */
package tw.com.velrenia.ultima.api;

import android.content.ContentValues;
import android.os.Handler;

import com.pelnevan.PapagoJNI;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UltimaLocalCache implements Serializable {

    private boolean enabled;
    private Handler handler;

    public UltimaLocalCache(Handler handler) {
        this.handler = handler;
        this.enabled = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void insertRows(ArrayList<ContentValues> rows) {
        PapagoJNI.ULCR.insertDetails(rows);
    }

    public void execLocal(String query, String customerId) {
        PapagoJNI.ULCR.queueStrings(query, customerId);
    }

    /**
     * The orderBy argument is sent under "selection", the same key that searchLocal and countLocal
     * use for a column name.
     */
    public void queryLocal(String table, String[] columns, String orderBy) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("table", table);
            jobj.put("columns", columns);
            jobj.put("selection", orderBy);
            PapagoJNI.ULCR.fetchJson(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same object as countLocal. The two differ only in the ULCR method called:
     * sendJson here, updateJson there.
     */
    public void searchLocal(String table, String[] columns, String searchColumn, String keyword) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("table", table);
            jobj.put("columns", columns);
            jobj.put("selection", searchColumn);
            jobj.put("keyword", keyword);
            PapagoJNI.ULCR.sendJson(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes handlerId as the string argument, with the stored handler alongside it; no table name
     * is sent.
     */
    public void clearTable(String handlerId) {
        PapagoJNI.ULCR.queueStringWithHandler(handlerId, handler);
    }

    public void queryDistinct(String table, String[] columns) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("table", table);
            jobj.put("columns", columns);
            PapagoJNI.ULCR.queryJson(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void countLocal(String table, String[] columns, String column, String keyword) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("table", table);
            jobj.put("columns", columns);
            jobj.put("selection", column);
            jobj.put("keyword", keyword);
            PapagoJNI.ULCR.updateJson(jobj, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
