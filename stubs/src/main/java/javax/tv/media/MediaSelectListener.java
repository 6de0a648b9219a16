/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package javax.tv.media;

import java.util.EventListener;

public interface MediaSelectListener extends EventListener {
  void selectionComplete(MediaSelectEvent event);
}
