/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.bluray.media;

import org.dvb.media.SubtitlingEventControl;

public interface SubtitlingControl extends SubtitlingEventControl {
  int getCurrentStreamNumber();

  int[] listAvailableStreamNumbers();

  void selectStreamNumber(int num) throws StreamNotAvailableException;

  boolean isPipSubtitleMode();
}
