/*
 * Holds a directory prefix and the separator that SuffixTimestampFilter expects before a
 * timestamp; both are mutable statics.
 */
package tw.com.velrenia.papago;

public class ImapUpdateConfig {
    
    public static String dirPrefix = "iMapUpdate";
    public static String separator = ".....";    
}
