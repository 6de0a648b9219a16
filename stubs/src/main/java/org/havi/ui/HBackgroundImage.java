// Stand-in for the BD-J platform API class org.havi.ui.HBackgroundImage, written for this project's stand-in player.
package org.havi.ui;

import java.net.URL;

public class HBackgroundImage {

  private final URL url;

  public HBackgroundImage(URL url) {
    this.url = url;
  }

  public String toString() {
    return "HBackgroundImage " + url;
  }
}
