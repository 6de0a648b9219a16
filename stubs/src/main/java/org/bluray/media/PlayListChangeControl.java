/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.bluray.media;

import javax.media.ClockStartedError;
import javax.media.Control;
import javax.tv.locator.InvalidLocatorException;

import org.bluray.net.BDLocator;

public interface PlayListChangeControl extends Control {
  void selectPlayList(BDLocator locator) throws InvalidPlayListException, InvalidLocatorException, ClockStartedError;

  BDLocator getCurrentPlayList();
}
