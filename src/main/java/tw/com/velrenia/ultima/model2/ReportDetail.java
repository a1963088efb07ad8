/*
 * A serializable report made of a title, a note, two CountedLabel ends and a Placement, each
 * created non-null at construction.
 */
package tw.com.velrenia.ultima.model2;

import java.io.Serializable;

public class ReportDetail implements Serializable
{

    public String title = "";

    public CountedLabel origin = new CountedLabel();
    public CountedLabel destination = new CountedLabel();

    public String note = "";

    public Placement placement = new Placement();

}
