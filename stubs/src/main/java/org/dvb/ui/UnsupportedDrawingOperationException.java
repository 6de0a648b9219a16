// Stand-in for the BD-J platform API class org.dvb.ui.UnsupportedDrawingOperationException, written for this project's stand-in player.
package org.dvb.ui;

public class UnsupportedDrawingOperationException extends Exception {

  public UnsupportedDrawingOperationException() {
    super();
  }

  public UnsupportedDrawingOperationException(String message) {
    super(message);
  }
}
