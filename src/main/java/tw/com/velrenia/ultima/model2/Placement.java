/*
 * A serializable TextQuad address plus description text, both non-null from construction.
 */
package tw.com.velrenia.ultima.model2;

import java.io.Serializable;

public class Placement implements Serializable
{

    public TextQuad address = new TextQuad();
    public String description = "";

}
