/*
 * A serializable pair of strings that both start empty. clone and copy each return a new pair
 * holding the same two strings.
 */
package tw.com.velrenia.ultima.model;

import java.io.Serializable;

public class TextPair implements Serializable
{

    public String first = "";
    public String second = "";

    @Override
    public Object clone()
    {
        return copy();
    }

    public TextPair copy()
    {
        TextPair result = new TextPair();
        result.first = this.first;
        result.second = this.second;
        return result;
    }

}
