/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.bluray.media;

import java.util.EventObject;

public class PlaybackMarkEvent extends EventObject {
  private final int mark;

  public PlaybackMarkEvent(Object source, int mark) {
    super(source);
    this.mark = mark;
  }

  public int getMark() {
    return mark;
  }
}
