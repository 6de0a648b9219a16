/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.davic.media;

import javax.media.Controller;
import javax.media.RestartingEvent;
import javax.media.Time;

public class MediaTimePositionChangedEvent extends RestartingEvent {
  public MediaTimePositionChangedEvent(Controller from, int previous, int current, int target, Time mediaTime) {
    super(from, previous, current, target, mediaTime);
  }
}
