// Stand-in for the BD-J platform API class org.bluray.storage.StorageManager, written for this project's stand-in player.
package org.bluray.storage;

import java.io.File;

/** The binding-unit data area is the folder the player names in bluray.bindingunit.root. */
public class StorageManager {

  private static final StorageManager instance = new StorageManager();

  private StorageManager() {
  }

  public static StorageManager getInstance() {
    return instance;
  }

  public DataAreaInfo getBindingunitDataAreaInfo() {
    return new DataAreaInfo() {
      public long getFreeSpace() {
        String root = System.getProperty("bluray.bindingunit.root");
        return root == null ? 0 : new File(root).getUsableSpace();
      }
    };
  }
}
