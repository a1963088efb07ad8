package tw.com.velrenia;

/**
 * Resource IDs of the core library.
 */
public final class ResourceIds {
    /**
     * These are literal values rather than R references, so they do not follow regenerated
     * resources.
     */
    public static final int hello = 2131492877;
    public static final int app_name = 2131492878;
    public static final int NoNamePOI = 2131492879;
}
