/*
 * Extends UserRecord with mileage, a string visibility, a tag, a GroupedLabel and two text fields,
 * and is built either empty or from a UPAUSERS server model. The UPAUSERS constructor parses the
 * string counts, coordinates and times. toUpaUsers writes them back as strings together with
 * visibility and mileage, so those fields make a round trip. copy is redirected to
 * copyWithMileage, so copies keep the added fields.
 */
package tw.com.velrenia.ultima.model2;

import com.pelnevan.PapagoJNI;

import java.util.Date;

import tw.com.velrenia.data.ultima.v20131201.UPAUSERS;
import tw.com.velrenia.ultima.model.UserRecord;

public class UserWithMileage extends UserRecord
{
    
    /**
     * Never null after either constructor: the UPAUSERS constructor maps a null mileage to "".
     */
    public String mileage;
    /**
     * Holds the server's visible string as it is, and toUpaUsers sends this field. The inherited
     * boolean visible is not updated from it. It is null after the no-argument constructor.
     */
    public String visibility;
    public String tag;
    public GroupedLabel extras;
    /** Account e-mail and together status; no server field fills them, so they stay "". */
    public String email = "";
    public String togetherStatus = "";
    
    @Override
    public UserWithMileage copy()
    {
        return copyWithMileage ();
    }
    
    /**
     * Unlike mileage and tag, visibility is left null here.
     */
    public UserWithMileage ()
    {
        super ();
        mileage = "";
        tag = "";
        extras = new GroupedLabel ();
    }
    
    public UserWithMileage (UPAUSERS model)
    {
        super ();      
        tag = "";
        extras = new GroupedLabel ();
        this.gid = model.gid;
        this.name = model.name;
        this.profileIconId = model.profile_icon_id;
        // Integer.valueOf and Long.valueOf throw NumberFormatException on a null or non-numeric
        // string, and nothing here catches it. Each count, speed and coordinate field must
        // therefore hold a decimal number; for example, thankscount "7" gives 7.
        this.thanksCount = Integer.valueOf (model.thankscount);
        this.receivedThanksCount = Integer.valueOf (model.getthankscount);
        this.speed = Integer.valueOf (model.speed);
        try
        {
            // A failed parse of either time sets both times to now. So if createtime is valid and
            // lastupdatetime is not, the parsed createTime is overwritten as well.
            this.createTime = PapagoJNI.sdf_timezone_utc.parse (model.createtime);
            this.lastUpdateTime = PapagoJNI.sdf_timezone_utc.parse (model.lastupdatetime);
        } catch (Exception ex)
        {
            this.createTime = new Date ();
            this.lastUpdateTime = new Date ();
        }
        this.visibility = model.visible;
        this.motd = model.motd;
        this.lx = Long.valueOf (model.lx);
        this.ly = Long.valueOf (model.ly);
        this.snapLx = Long.valueOf (model.snaplx);
        this.snapLy = Long.valueOf (model.snaply);
        if (model.mileage == null)
        {
            this.mileage = "";
        } else
        {
            this.mileage = model.mileage;
        }
    }
    
    /**
     * Does the same conversion as UserRecord.toUpaUsers, except that visible comes from the
     * visibility string instead of the boolean, and mileage is included.
     */
    @Override
    public UPAUSERS toUpaUsers()
    {
        UPAUSERS result = new UPAUSERS();
        result.gid = this.gid;
        result.name = this.name;
        result.profile_icon_id = this.profileIconId;
        result.thankscount = String.valueOf(this.thanksCount);
        result.getthankscount = String.valueOf(this.receivedThanksCount);
        result.speed = String.valueOf(speed);
        try
        {
            result.createtime = PapagoJNI.sdf_timezone_utc.format(this.createTime);
            result.lastupdatetime = PapagoJNI.sdf_timezone_utc.format(this.lastUpdateTime);
        } catch (Exception ex)
        {
            result.createtime = PapagoJNI.sdf_timezone_utc.format(new Date());
            result.lastupdatetime = PapagoJNI.sdf_timezone_utc.format(new Date());
        }
        result.visible = this.visibility;
        result.motd = this.motd;
        result.lx = String.valueOf(lx);
        result.ly = String.valueOf(ly);
        result.snaplx = String.valueOf(snapLx);
        result.snaply = String.valueOf(snapLy);
        result.mileage = this.mileage;
        
        return result;
    }

    /**
     * Copies the UserRecord fields together with visibility, mileage, tag and extras. The extras
     * object and the Date objects are shared rather than duplicated. The inherited visible
     * boolean, email and togetherStatus are not copied and keep their defaults.
     */
    public UserWithMileage copyWithMileage ()
    {
        UserWithMileage result = new UserWithMileage ();
        result.gid = this.gid;
        result.name = this.name;
        result.profileIconId = this.profileIconId;
        result.thanksCount = this.thanksCount;
        result.receivedThanksCount = this.receivedThanksCount;
        result.speed = this.speed;
        result.createTime = this.createTime;
        result.lastUpdateTime = this.lastUpdateTime;
        result.visibility = this.visibility;
        result.motd = this.motd;
        result.lx = this.lx;
        result.ly = this.ly;
        result.snapLx = this.snapLx;
        result.snapLy = this.snapLy;
        result.mileage = this.mileage;
        result.tag = this.tag;
        result.extras = this.extras;
        return result;
    }
    
}
