package tw.com.velrenia.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds an existing folder or file under "Android/data/{THIS_PACKAGE}" on the device's storage.
 *
 */
public class StorageLocator {
  /**
   * Finds "{folder}" in the external files dirs, on vfat volumes and in the default roots.
   * If {@code fileName} is null, the folder itself is looked up; otherwise the folder containing {@code fileName}.
   *
   * @param folder
   * @param fileName
   * @param context
   *
   * @return null if nothing is found.
   */
  public static String locate(String folder, String fileName, Context context) {
    // Search order is the external files dirs (API 19+ only), then vfat mounts, then the default
    // roots. The first hit wins.
    String dbPath = null;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      dbPath = locateInExternalFilesDirs (folder, fileName, context);

    if (dbPath == null)
      // Locate on mounted vfat volumes
      dbPath = locateInVolumeDirs (folder, fileName, context.getPackageName ());
    if (dbPath == null)
      // Locate in the default roots
      dbPath = locateInDefaultDirs (folder, fileName, context.getPackageName ());

    return dbPath;
  }

  /**
   * @param path
   * @return True for writable, false for errors.
   */
  public static boolean isWritablePath(String path) {
    // A null or empty path is false without touching the disk. Otherwise the check may create the
    // directory.
    return (path != null && path.length () > 0 && FileUtils.isWritableDir (path));
  }

  /**
   * Locates a sub-folder (usually, the reserved folder for DB data) at all external files dirs.
   *
   * @param subFolder
   * @param fileName
   * @param context
   * @return
   */
    @TargetApi (Build.VERSION_CODES.KITKAT)
    private static String locateInExternalFilesDirs(String subFolder, String fileName, Context context) {
        // Entries can be null for volumes that are currently unavailable, hence the skip below.
        File[] folders = context.getExternalFilesDirs(null);
        String path = null;

      /*
       * Iterates through all external dirs provided by Android 4.4+, starting from the end (last one).
       */
        for (int i = folders.length-1 ; i >= 0; i--) {
            if (folders[i] == null)
                continue;
            File directory;
            if( fileName == null ){
            directory = new File(folders[i].getAbsolutePath() + FileConstants.separator + subFolder);
            } else {
                directory = new File(folders[i].getAbsolutePath() + FileConstants.separator + subFolder,
                        fileName);
            }
            if (directory.exists()) {
                if( fileName == null ){
                    // Without a fileName this is the folder itself. With a fileName it is the
                    // file's parent, which is again the folder path.
                    path = directory.getAbsolutePath();
                } else {
                    path = directory.getParent();
                }
                break;
            }
        }

        return path;
    }

  /**
   * Locates "{folder}" at all writable data dirs of vfat mount points.
   * If {@code fileName} is null, the folder itself is looked up; otherwise the folder containing {@code fileName}.
   *
   * @param folder
   * @param fileName
   * @param packageName
   * @return
   */
  private static String locateInVolumeDirs(String folder, String fileName, String packageName) {
    // This runs the mount command on every call. Returned dirs end with a separator; File
    // collapses the doubled separator when joining.
    ArrayList<String> potentialForlders = FileUtils.findWritableDataDirs (FileUtils.mountPoints (), packageName);

    // Each volume is tried directly first, then through the nested package "files" folder, before
    // moving to the next volume.
    for (int i = 0; i < potentialForlders.size (); i++) {
      // First try new-style Android/data folders
      File directory;
      if( fileName == null ){
        directory = new File(potentialForlders.get(i) + FileConstants.separator + folder);
      } else {
        directory = new File(potentialForlders.get(i) + FileConstants.separator + folder, fileName);
      }
      if (directory.exists())
        return fileName == null ? directory.getAbsolutePath() : directory.getParent();

      // Fallback to old-style Android/data folders if nonexistent
      if( fileName == null){
        // The second candidate nests androidDataDir, the package name and "files" under the
        // volume's data dir.
        directory = new File(potentialForlders.get(i) + FileConstants.separator + FileConstants.androidDataDir + packageName
                + FileConstants.separator + "files" + FileConstants.separator + folder );
      } else {
        directory = new File(potentialForlders.get(i) + FileConstants.separator + FileConstants.androidDataDir + packageName
                + FileConstants.separator + "files" + FileConstants.separator + folder , fileName);
      }
      if (directory.exists())
        return fileName == null ? directory.getAbsolutePath() : directory.getParent();
    }

    return null;
  }

  /**
   * Locates "{folder}" at all default roots.
   * If {@code fileName} is null, the folder itself is looked up; otherwise the folder containing {@code fileName}.
   *
   * @param folder
   * @param fileName
   * @param packageName
   * @return
   */
  private static String locateInDefaultDirs(String folder, String fileName, String packageName) {
    // Roots are tried in array order. For each root the direct folder is checked before the nested
    // package "files" folder.
    for (int i=0; i<FileConstants.defaultRoots.length; i++) {
      // First try new-style Android/data folders.
      File directory;
      if( fileName == null ){
        directory = new File(FileConstants.defaultRoots[i] + FileConstants.separator + folder);
      } else {
        directory = new File(FileConstants.defaultRoots[i] + FileConstants.separator + folder, fileName);
      }
      if (directory.exists())
        return fileName == null ? directory.getAbsolutePath() : directory.getParent();

      // Fallback to old-style Android/data folders if nonexistent.
      if( fileName == null ){
        directory = new File(FileConstants.defaultRoots[i] + FileConstants.separator + FileConstants.androidDataDir + packageName
                + FileConstants.separator + "files" + FileConstants.separator + folder );
      } else {
        directory = new File(FileConstants.defaultRoots[i] + FileConstants.separator + FileConstants.androidDataDir + packageName
                + FileConstants.separator + "files" + FileConstants.separator + folder , fileName);
      }
      if (directory.exists())
        return fileName == null ? directory.getAbsolutePath() : directory.getParent();
    }

    return null;
  }
}
