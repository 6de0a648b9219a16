// Stand-in for the BD-J platform API class org.bluray.ti.Disc, written for this project's stand-in player.
package org.bluray.ti;

public interface Disc {

  public String getId();
}
