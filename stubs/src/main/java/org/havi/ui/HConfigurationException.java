// Stand-in for the BD-J platform API class org.havi.ui.HConfigurationException, written for this project's stand-in player.
package org.havi.ui;

public class HConfigurationException extends Exception {

  public HConfigurationException() {
    super();
  }

  public HConfigurationException(String message) {
    super(message);
  }
}
