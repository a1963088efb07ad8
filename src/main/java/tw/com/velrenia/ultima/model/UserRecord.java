/*
 * A serializable user profile with counts, speed, times, visibility, a message and two coordinate
 * pairs. copy makes a field-by-field duplicate that shares the two Date objects. toUpaUsers
 * converts the record into a UPAUSERS whose fields are strings, formatting the dates through
 * PapagoJNI.sdf_timezone_utc.
 */
package tw.com.velrenia.ultima.model;

import com.pelnevan.PapagoJNI;

import java.io.Serializable;
import java.util.Date;

import tw.com.velrenia.data.ultima.v20131201.UPAUSERS;

public class UserRecord implements Serializable
{

    public String gid = "";
    public String name = "";
    public String profileIconId = "";
    public int thanksCount = 0;
    public int receivedThanksCount = 0;
    public int speed = 0;
    public Date createTime = new Date();
    public Date lastUpdateTime = new Date();
    public boolean visible = true;
    public String motd = "";
    public long lx = 0;
    public long ly = 0;
    public long snapLx = 0;
    public long snapLy = 0;

    @Override
    public Object clone()
    {
        return copy();
    }

    public UserRecord copy()
    {
        UserRecord result = new UserRecord();
        result.gid = this.gid;
        result.name = this.name;
        result.profileIconId = this.profileIconId;
        result.thanksCount = this.thanksCount;
        result.receivedThanksCount = this.receivedThanksCount;
        result.speed = this.speed;
        result.createTime = this.createTime;
        result.lastUpdateTime = this.lastUpdateTime;
        result.visible = this.visible;
        result.motd = this.motd;
        result.lx = this.lx;
        result.ly = this.ly;
        result.snapLx = this.snapLx;
        result.snapLy = this.snapLy;
        return result;
    }

    public UPAUSERS toUpaUsers()
    {
        UPAUSERS result = new UPAUSERS();
        result.gid = this.gid;
        result.name = this.name;
        result.profile_icon_id = this.profileIconId;
        // Counts, speed and coordinates become decimal strings; for example, a thanksCount of 12
        // gives "12".
        result.thankscount = String.valueOf(this.thanksCount);
        result.getthankscount = String.valueOf(this.receivedThanksCount);
        result.speed = String.valueOf(speed);
        try
        {
            // If either format call throws, both times are replaced by the current time, including
            // one that had formatted successfully.
            result.createtime = PapagoJNI.sdf_timezone_utc.format(this.createTime);
            result.lastupdatetime = PapagoJNI.sdf_timezone_utc.format(this.lastUpdateTime);
        } catch (Exception ex)
        {
            result.createtime = PapagoJNI.sdf_timezone_utc.format(new Date());
            result.lastupdatetime = PapagoJNI.sdf_timezone_utc.format(new Date());
        }
        // The boolean is sent as a flag string, so a hidden user is sent with visible "0".
        if (visible)
        {
            result.visible = "1";
        } else
        {
            result.visible = "0";
        }
        result.motd = this.motd;
        result.lx = String.valueOf(lx);
        result.ly = String.valueOf(ly);
        result.snaplx = String.valueOf(snapLx);
        result.snaply = String.valueOf(snapLy);

        return result;
    }

}
