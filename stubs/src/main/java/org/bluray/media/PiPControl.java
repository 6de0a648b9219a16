/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.bluray.media;

import org.dvb.media.VideoPresentationControl;

public interface PiPControl extends VideoPresentationControl {
  int getCurrentStreamNumber();

  void selectStreamNumber(int num) throws StreamNotAvailableException;

  boolean getDisplay();

  void setDisplay(boolean on);

  boolean getFullScreen();
}
