// Stand-in for the BD-J platform API class org.havi.ui.HScreenConfiguration, written for this project's stand-in player.
package org.havi.ui;

import java.awt.Dimension;

public abstract class HScreenConfiguration {

  HScreenConfiguration() {
  }

  /** The stand-in player's planes are all full HD. */
  public Dimension getPixelResolution() {
    return new Dimension(1920, 1080);
  }
}
