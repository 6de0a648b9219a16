// Stand-in for the BD-J platform API class org.dvb.ui.FontNotAvailableException, written for this project's stand-in player.
package org.dvb.ui;

public class FontNotAvailableException extends Exception {

  public FontNotAvailableException() {
    super();
  }

  public FontNotAvailableException(String message) {
    super(message);
  }
}
