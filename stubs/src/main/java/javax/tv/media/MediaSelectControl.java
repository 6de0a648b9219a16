/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package javax.tv.media;

import javax.media.Control;

public interface MediaSelectControl extends Control {
  void addMediaSelectListener(MediaSelectListener listener);

  void removeMediaSelectListener(MediaSelectListener listener);
}
