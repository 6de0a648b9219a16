/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.bluray.media;

import org.davic.media.AudioLanguageControl;

public interface AudioControl extends AudioLanguageControl {
  int getCurrentStreamNumber();

  int[] listAvailableStreamNumbers();

  void selectStreamNumber(int num) throws StreamNotAvailableException;
}
