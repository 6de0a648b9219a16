// Stand-in for the BD-J platform API class org.havi.ui.HGraphicsConfigTemplate, written for this project's stand-in player.
package org.havi.ui;

public class HGraphicsConfigTemplate extends HScreenConfigTemplate {

  public HGraphicsConfigTemplate() {
  }
}
