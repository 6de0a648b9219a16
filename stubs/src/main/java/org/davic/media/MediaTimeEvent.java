/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.davic.media;

import java.util.EventObject;

public class MediaTimeEvent extends EventObject {
  public MediaTimeEvent(Object source) {
    super(source);
  }
}
