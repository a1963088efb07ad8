package tw.com.velrenia.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

/**
 * Helps lookup a location with required free space.
 *
 */
public class StorageSpaceLocator {

  /**
   * @param requiredSizeInBytes
   * @param context
   * @return null for errors or required free space unmet.
   */
  public static String locateWithSpace(long requiredSizeInBytes, Context context) {
    // Uses the same order as StorageLocator.locate. Returns the first writable candidate with
    // strictly more free bytes than required, or null.
    String dbPath = null;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      dbPath = findExternalWithSpace (requiredSizeInBytes, context);

    if( dbPath == null )
      // Look on mounted vfat volumes
      dbPath = findVolumeWithSpace (context.getPackageName (), requiredSizeInBytes);
    if (dbPath == null)
      // Look in the default roots
      dbPath = findDefaultWithSpace (context.getPackageName (), requiredSizeInBytes);

    return dbPath;
  }

  /**
   * @param requiredSize
   * @param context
   * @return
   */
    @TargetApi (Build.VERSION_CODES.KITKAT)
    private static String findExternalWithSpace(long requiredSize, Context context) {
        File[] folders = context.getExternalFilesDirs(null);

      /*
       * Iterates through all external dirs provided by Android 4.4+, starting from the end (last one).
       */
        for (int i = folders.length-1 ; i >= 0; i--) {
            if (folders[i] == null)
                continue;
            String candidate = folders[i].getAbsolutePath();
            // A volume with exactly requiredSize bytes free is rejected. isWritableDir runs first
            // and creates the directory, so availableBytesAt does not see a missing path.
            if ( FileUtils.isWritableDir(candidate) && FileUtils.availableBytesAt(candidate) > requiredSize )
              return candidate;
        }

        return null;
    }

  /**
   * @param packageName
   * @param requiredSize
   * @return
   */
  private static String findVolumeWithSpace(String packageName, long requiredSize) {
    ArrayList<String> potentialForlders = FileUtils.findWritableDataDirs (FileUtils.mountPoints (), packageName);

    for (int i = 0; i < potentialForlders.size (); i++) {
      // A directory whose path contains the package name is used as is. Otherwise the nested
      // package "files" folder is appended.
      String directory = potentialForlders.get (i).contains (packageName) ? potentialForlders.get (i) :
          (potentialForlders.get (i) + FileConstants.separator + FileConstants.androidDataDir + packageName + FileConstants.separator + "files");
      if ( FileUtils.isWritableDir(directory) && FileUtils.availableBytesAt (directory) > requiredSize)
        return directory;
    }

    return null;
  }

  private static String findDefaultWithSpace(String packageName, long requiredSize) {
    for (int i=0; i<FileConstants.defaultRoots.length; i++) {
      // Missing roots are skipped so that isWritableDir's mkdirs does not create them.
      if (!new File(FileConstants.defaultRoots[i]).exists())
        continue;

      String directory = FileConstants.defaultRoots[i] + FileConstants.separator + FileConstants.androidDataDir + packageName
          + FileConstants.separator + "files";
      if ( FileUtils.isWritableDir(directory) && FileUtils.availableBytesAt (directory) > requiredSize)
        return directory;
    }

    return null;
  }
}
