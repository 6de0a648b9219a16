/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.dvb.media;

import java.util.EventObject;

public class SubtitleSelectedEvent extends EventObject {
  public SubtitleSelectedEvent(Object source) {
    super(source);
  }
}
