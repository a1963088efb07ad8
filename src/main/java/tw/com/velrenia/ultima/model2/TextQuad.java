/*
 * A serializable group of four strings, each starting as an empty string.
 */
package tw.com.velrenia.ultima.model2;

import java.io.Serializable;

public class TextQuad implements Serializable
{

    public String first = "";
    public String second = "";
    public String third = "";
    public String fourth = "";

}
