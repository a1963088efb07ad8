/*
 * A serializable label paired with a Placement, both non-null from construction.
 */
package tw.com.velrenia.ultima.model2;

import java.io.Serializable;

public class GroupedLabel implements Serializable
{

    public Placement placement = new Placement();
    public String label = "";

}
