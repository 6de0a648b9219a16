// Stand-in for the BD-J platform API class org.havi.ui.HBackgroundConfigTemplate, written for this project's stand-in player.
package org.havi.ui;

public class HBackgroundConfigTemplate extends HScreenConfigTemplate {

  public static final int STILL_IMAGE = 0x0B;

  public HBackgroundConfigTemplate() {
  }
}
