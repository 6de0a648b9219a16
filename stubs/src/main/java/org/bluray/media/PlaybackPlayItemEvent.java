/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.bluray.media;

import java.util.EventObject;

public class PlaybackPlayItemEvent extends EventObject {
  private final int playItem;

  public PlaybackPlayItemEvent(Object source, int playItem) {
    super(source);
    this.playItem = playItem;
  }

  public int getPlayItem() {
    return playItem;
  }
}
