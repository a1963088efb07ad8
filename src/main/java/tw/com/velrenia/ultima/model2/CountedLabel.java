/*
 * A serializable pair of integer counts with a label and a description, all zero or empty at the
 * start.
 */
package tw.com.velrenia.ultima.model2;

import java.io.Serializable;

public class CountedLabel implements Serializable
{

    public int count = 0;
    public int total = 0;

    public String label = "";
    public String description = "";

}
