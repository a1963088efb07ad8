/*
 * A serializable holder for users, pending users, events and a summary text pair. The lists start
 * empty rather than null, and getEventIndexByID does a linear search of eventList.
 */
package tw.com.velrenia.ultima.model;

import java.io.Serializable;
import java.util.ArrayList;

import tw.com.velrenia.ultima.model2.UserWithMileage;

public class EventBundle implements Serializable
{

    public ArrayList<UserWithMileage> userList = new ArrayList<UserWithMileage>();
    public ArrayList<UserWithMileage> pendingUserList = new ArrayList<UserWithMileage>();

    public ArrayList<PaEvent> eventList = new ArrayList<PaEvent>();

    public TextPair summary = new TextPair();

    /**
     * Position in eventList of the event with this paeventid, or -1 when none has it.
     */
    public int getEventIndexByID(String paeventid)
    {
        for (int i = 0; i < eventList.size(); i++)
        {
            // A null argument matches nothing and gives -1. When ids repeat, the first match wins.
            if (eventList.get(i).paeventid.equals(paeventid))
            {
                return i;
            }
        }
        return -1;
    }

}
