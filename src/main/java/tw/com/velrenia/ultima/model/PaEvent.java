/*
 * A serializable record of one event: its id, type, two coordinate pairs, photo URL, place text,
 * route fields, counts held as strings, message, reporter and creation time. clone builds the copy
 * field by field instead of calling Object.clone.
 */
package tw.com.velrenia.ultima.model;

import android.view.View;

import java.io.Serializable;
import java.util.Date;

public class PaEvent implements Serializable
{

    /**
     * A fixed serialVersionUID keeps stored or sent instances readable after changes that leave
     * the fields compatible.
     */
    private static final long serialVersionUID = -5962304411740124043L;

    public String paeventid = "";
    public String type = "";
    public long lx = 0;
    public long ly = 0;
    public long snaplx = 0;
    public long snaply = 0;
    public String photo_url = "";
    public String city = "";
    public String town = "";
    public String address = "";
    public String pathid = "";
    public String direction = "";
    public String heading = "";
    public String getthankscount = "";
    public String message = "";
    public String reporterid = "";
    public String reportername = "";
    public java.util.Date createtime = new Date();
    public String commentscount = "";
    /** Marker view last tapped for this event; not serialized. */
    public transient View eventlayerclass;

    @Override
    public PaEvent clone()
    {
        // The copy shares the createtime Date object with this instance, so changing that Date
        // through one changes the other. eventlayerclass is not copied and stays null in the copy.
        PaEvent result = new PaEvent();

        result.paeventid = this.paeventid;
        result.type = this.type;
        result.lx = this.lx;
        result.ly = this.ly;
        result.snaplx = this.snaplx;
        result.snaply = this.snaply;
        result.photo_url = this.photo_url;
        result.city = this.city;
        result.town = this.town;
        result.address = this.address;
        result.pathid = this.pathid;
        result.direction = this.direction;
        result.heading = this.heading;
        result.getthankscount = this.getthankscount;
        result.message = this.message;
        result.reporterid = this.reporterid;
        result.reportername = this.reportername;
        result.createtime = this.createtime;
        result.commentscount = this.commentscount;

        return result;
    }

}
