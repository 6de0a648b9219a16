// Stand-in for the BD-J platform API class org.havi.ui.HPermissionDeniedException, written for this project's stand-in player.
package org.havi.ui;

public class HPermissionDeniedException extends Exception {

  public HPermissionDeniedException() {
    super();
  }

  public HPermissionDeniedException(String message) {
    super(message);
  }
}
