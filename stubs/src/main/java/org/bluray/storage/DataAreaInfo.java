// Stand-in for the BD-J platform API class org.bluray.storage.DataAreaInfo, written for this project's stand-in player.
package org.bluray.storage;

public interface DataAreaInfo {

  public long getFreeSpace();
}
