// Stand-in for the BD-J platform API class org.havi.ui.HVideoConfigTemplate, written for this project's stand-in player.
package org.havi.ui;

public class HVideoConfigTemplate extends HScreenConfigTemplate {

  public HVideoConfigTemplate() {
  }
}
