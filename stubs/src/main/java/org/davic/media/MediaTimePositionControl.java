/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.davic.media;

import javax.media.Control;
import javax.media.Time;

public interface MediaTimePositionControl extends Control {
  Time setMediaTimePosition(Time mediaTime);
}
