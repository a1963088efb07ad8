/*
 * Wraps a logical path string: create() builds an instance, toString() returns the path, and
 * exists2() logs it and always reports true. create() and exists2() assert that enableTesting()
 * ran first, which only takes effect when Java assertions are enabled.
 */
package tw.com.velrenia.papago;

import tw.com.velrenia.util.Logger;

public class VersionedDirFile {
    
    private static boolean enabled = false;

    public static void enableTesting(String message) {
        enabled = true;
    }
    
    private VersionedDirFile(String logical) {
        logicalPath = logical;
    }
    
    public static VersionedDirFile create(String logical) {
        assert(enabled);                    
        return new VersionedDirFile(logical);
    }
    
    public boolean exists2() {
        Logger.log("IMapVersionedDirReaderFile::exists", "exists() - logical = " + getLogicalPath());
        assert(enabled);        
        return true;
    }

    public String getLogicalPath() {
        return logicalPath;
    }

    private final String logicalPath;
    
    @Override
    public String toString() {
        return getLogicalPath();
    }
}
