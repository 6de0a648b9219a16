// Stand-in for the BD-J platform API class org.bluray.vfs.VFSManager, written for this project's stand-in player.
package org.bluray.vfs;

import bdstub.Record;

/** Records each update request; the new file system is PREPARED shortly after it is asked for. */
public class VFSManager {

  public static final int STABLE = 1;
  public static final int PREPARING = 2;
  public static final int PREPARED = 3;
  public static final int UPDATING = 4;

  private static final VFSManager instance = new VFSManager();

  private int state = STABLE;

  private VFSManager() {
  }

  public static VFSManager getInstance() {
    return instance;
  }

  public synchronized int getState() {
    return state;
  }

  /**
   * Never throws or reads the files, unlike BD-J.
   */
  public void requestUpdating(String manifestFile, String signatureFile, boolean initBindingUnitArea)
      throws PreparingFailedException {
    Record.add("vfs requestUpdating " + manifestFile + " " + signatureFile + " " + initBindingUnitArea);
    synchronized (this) {
      state = PREPARING;
    }
    Thread t = new Thread("vfs-prepare") {
      public void run() {
        try {
          Thread.sleep(200);
        } catch (InterruptedException e) {
          // prepare now
        }
        synchronized (VFSManager.this) {
          state = PREPARED;
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }
}
