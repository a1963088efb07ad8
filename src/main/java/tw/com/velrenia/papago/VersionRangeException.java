/*
 * A checked exception that keeps a message plus lower and upper long bounds; getLower() returns
 * the lower one.
 */
package tw.com.velrenia.papago;

public class VersionRangeException extends Exception {

    public VersionRangeException(String message, long lower, long upper) {
        super(message);
        lower_ = lower;
        upper_ = upper;
    }

    public long getLower() {
        return lower_;
    }

    private final long lower_;
    private final long upper_;
}
