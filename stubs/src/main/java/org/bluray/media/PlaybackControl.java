/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.bluray.media;

import javax.media.Control;

public interface PlaybackControl extends Control {
  void addPlaybackControlListener(PlaybackListener listener);

  void removePlaybackControlListener(PlaybackListener listener);

  void skipToMark(int mark);

  void skipToNextMark(int type);

  void skipToPreviousMark(int type);
}
