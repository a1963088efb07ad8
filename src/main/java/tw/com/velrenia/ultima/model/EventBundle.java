package tw.com.velrenia.ultima.model;

import java.io.Serializable;
import java.util.ArrayList;

import tw.com.velrenia.ultima.model2.UserWithMileage;

/**
 * Every list and the summary are created up front, so a new bundle holds no nulls.
 */
public class EventBundle implements Serializable
{

    public ArrayList<UserWithMileage> userList = new ArrayList<UserWithMileage>();
    public ArrayList<UserWithMileage> pendingUserList = new ArrayList<UserWithMileage>();

    public ArrayList<PaEvent> eventList = new ArrayList<PaEvent>();

    public TextPair summary = new TextPair();

}
