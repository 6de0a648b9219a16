// Stand-in for the BD-J platform API class org.havi.ui.HVideoConfiguration, written for this project's stand-in player.
package org.havi.ui;

public class HVideoConfiguration extends HScreenConfiguration {

  HVideoConfiguration() {
  }
}
