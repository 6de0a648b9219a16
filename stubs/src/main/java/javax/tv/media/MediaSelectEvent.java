/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package javax.tv.media;

import java.util.EventObject;

import javax.media.Controller;

public class MediaSelectEvent extends EventObject {
  public MediaSelectEvent(Controller source) {
    super(source);
  }
}
