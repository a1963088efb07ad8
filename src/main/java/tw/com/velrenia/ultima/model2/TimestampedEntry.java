/*
 * A serializable titled text whose timestamp is set at construction to the current time, formatted
 * by PapagoJNI.sdf_timezone_utc with "Z" appended.
 */
package tw.com.velrenia.ultima.model2;

import com.pelnevan.PapagoJNI;

import java.io.Serializable;
import java.util.Date;

public class TimestampedEntry implements Serializable
{

    public String title = "";
    public String body = "";
    public String timestamp = PapagoJNI.sdf_timezone_utc.format(new Date()) + "Z";

}
