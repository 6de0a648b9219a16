// Stand-in for the BD-J platform API class org.dvb.ui.FontFormatException, written for this project's stand-in player.
package org.dvb.ui;

public class FontFormatException extends Exception {

  public FontFormatException() {
    super();
  }

  public FontFormatException(String message) {
    super(message);
  }
}
