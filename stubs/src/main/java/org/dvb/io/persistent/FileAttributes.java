// Stand-in for the BD-J platform API class org.dvb.io.persistent.FileAttributes, written for this project's stand-in player.
package org.dvb.io.persistent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The attributes of each file are kept in memory for the run; a new file gives the application read/write. */
public class FileAttributes {

  private static final Map stored = new HashMap();

  private FileAccessPermissions permissions;

  private FileAttributes(FileAccessPermissions permissions) {
    this.permissions = permissions;
  }

  public FileAccessPermissions getPermissions() {
    return permissions;
  }

  public void setPermissions(FileAccessPermissions permissions) {
    this.permissions = permissions;
  }

  public static FileAttributes getFileAttributes(File f) throws IOException {
    String key = key(f);
    synchronized (stored) {
      FileAccessPermissions p = (FileAccessPermissions) stored.get(key);
      if (p == null) {
        p = new FileAccessPermissions(false, false, false, false, true, true);
      }
      return new FileAttributes(p);
    }
  }

  public static void setFileAttributes(FileAttributes p, File f) throws IOException {
    String key = key(f);
    synchronized (stored) {
      stored.put(key, p.getPermissions());
    }
  }

  private static String key(File f) throws IOException {
    if (!f.exists()) {
      throw new FileNotFoundException(f.getPath());
    }
    return f.getCanonicalPath();
  }
}
