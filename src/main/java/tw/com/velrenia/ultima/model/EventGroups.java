/*
 * A serializable container of eight integer counters, each starting at 0, and seven separate
 * PaEvent lists, each starting empty. The class has no methods, so nothing ties the counters to
 * the list sizes.
 */
package tw.com.velrenia.ultima.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EventGroups implements Serializable
{

    public int priorityCount = 0;
    public int rank = 0;
    public int level = 0;
    public int score = 0;
    public int weight = 0;
    public int sequence = 0;
    public int index = 0;
    public int limit = 0;

    public ArrayList<PaEvent> nearbyEvents = new ArrayList<PaEvent>();
    public ArrayList<PaEvent> followedEvents = new ArrayList<PaEvent>();
    public ArrayList<PaEvent> recentEvents = new ArrayList<PaEvent>();
    public ArrayList<PaEvent> popularEvents = new ArrayList<PaEvent>();
    public ArrayList<PaEvent> hiddenEvents = new ArrayList<PaEvent>();
    public ArrayList<PaEvent> archivedEvents = new ArrayList<PaEvent>();
    public ArrayList<PaEvent> reportedEvents = new ArrayList<PaEvent>();

}
