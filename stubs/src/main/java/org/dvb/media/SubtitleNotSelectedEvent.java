/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleNotSelectedEvent extends EventObject {
  public SubtitleNotSelectedEvent(Object source) {
    super(source);
  }
}
