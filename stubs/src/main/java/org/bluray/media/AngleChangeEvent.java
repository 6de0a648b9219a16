/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.bluray.media;

import java.util.EventObject;

public class AngleChangeEvent extends EventObject {
  public AngleChangeEvent(Object source) {
    super(source);
  }
}
