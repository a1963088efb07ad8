/*
 * Static file helpers for locating app data on device storage. deleteRecursively removes a tree
 * depth-first, and findExistingFile prefers the folder that StorageLocator finds before falling
 * back to writablePath. availableBytes measures free space through StatFs. The lines from
 * mountPoints feed findWritableDataDirs, which keeps vfat mounts whose Android/data/{appName}/
 * path passes isWritableDir's probe-file write.
 */
package tw.com.velrenia.storage;

import android.content.Context;
import android.os.StatFs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import tw.com.velrenia.util.Logger;

/**
 * Avoids common mistakes of handling files, especially filenames/dirnames and error processing.
 */
public class FileUtils {

  static private byte[] buffer = null;

    /**
     * Also called "rm -rf"
     * @param fileOrDirectory
     * @return result of deleting {@code fileOrDirectory} itself
     */
  public static boolean deleteRecursively(File fileOrDirectory) {
    // Children are deleted first because File.delete refuses a non-empty directory. Their results
    // are ignored, so only the top entry's deletion is reported.
    if (fileOrDirectory.isDirectory()) {
      for (File child : fileOrDirectory.listFiles())
        deleteRecursively(child);
    }
    return fileOrDirectory.delete();
  }

  public static String findExistingFile(String fileName, String folder, String writablePath, Context context) {
    // A file found in the located folder wins; locate runs a second time to build that path.
    if( StorageLocator.locate (folder, fileName, context) != null) {
      File fileInDbFolder = new File(StorageLocator.locate (folder, fileName, context)
          + FileConstants.separator +fileName);
      if (fileInDbFolder.exists()) {
        return fileInDbFolder.getPath();
      }
    }

    // Fallback is writablePath, folder and fileName joined by the separator; null if it does not
    // exist.
    File fileInDbFolder = new File(writablePath + FileConstants.separator + folder + FileConstants.separator + fileName);
    return fileInDbFolder.exists() ? fileInDbFolder.getPath() : null;
  }

  /**
   * @param path
   * @return Zero means the path does not exist.
   */
  public static long availableBytes(File path) {
    if( !path.exists () )
      return 0;

    StatFs stat = new StatFs(path.getPath ());
    long blockSize = stat.getBlockSize ();
    // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
    // 4096000.
    long availableSize = stat.getAvailableBlocks () * blockSize;
    Logger.log ("AnyFileUtils::getAvaiableSizeInBytes", path.getAbsolutePath() + " = " + availableSize);

    return availableSize;
  }

  /**
   * @param path
   * @return Zero means the path does not exist.
   */
  public static long availableBytesAt(String path) {
    File file = new File(path);
    if( !file.exists () )
      return 0;

    long availableSize = availableBytes(file);
    Logger.log ("AnyFileUtils::getAvaiableSizeInBytes", file.getAbsolutePath() + " = " + availableSize);
    return availableSize;
  }

  /**
   * Runs "mount" and returns its output lines.
   *
   * @return One mount entry per line, or null on failure.
   */
  public static String[] mountPoints() {
    String[] list = null;
    try {
      // A process builder will combine error+output streams.
      ProcessBuilder processBuilder = new ProcessBuilder();
      Process process = processBuilder.command("mount")
      .redirectErrorStream(true)
      .start();

      // Output is read only after mount exits, in 1024-byte chunks appended until read returns -1.
      process.waitFor ();
      InputStream is = process.getInputStream();
      byte[] buf = new byte[1024];
      String std = "";
      int count;
      while( (count = is.read (buf)) != -1 )
        std += new String (buf, 0, count);

      is.close();

      // One element per line. Any exception is printed and leaves list null, which is then
      // returned.
      return std.split("\n");
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return list;
  }

  public static ArrayList<String> findWritableDataDirs(String[] mountPoints, String appName) {
    ArrayList<String> paths = new ArrayList<String>();
    if (null == mountPoints || 0 == mountPoints.length)
      return paths;

    for (int i = 0; i < mountPoints.length; i++) {
      // Any line containing "vfat" qualifies, and column 1 is the mount path. A line "dev /mnt/sd
      // vfat rw" yields /mnt/sd, Android, data and appName, each followed by the separator.
      if (-1 != mountPoints[i].indexOf("vfat") ) {

        // Format: [device] [path] [type] [options] ...
        String[] columns = mountPoints[i].split("\\s");
        String dbFolder = columns[1] + FileConstants.separator + "Android" + FileConstants.separator + "data" + FileConstants.separator + appName + FileConstants.separator;
        if (isWritableDir(dbFolder))
          paths.add(dbFolder);
      }
    }
    return paths;
  }

  public static Boolean isWritableDir(String path) {
    Boolean writable = false;
    File dir = new File(path);
    // Missing directories are created first, so this check can leave new empty folders behind.
    if (!dir.exists())
      dir.mkdirs();

    try {
      File file = new File(path, "writetest");
      BufferedWriter buf = new BufferedWriter(new FileWriter(file));
      buf.write("Yes, I can write");
      buf.close();
      writable = true;
    } catch (IOException e) {
      // not writable
    } finally {
      // The probe file is removed in finally, whether or not the write succeeded.
      File file = new File(path, "writetest");
      if (file.exists())
        file.delete();
    }

    return writable;
  }
}
