// Stand-in for the BD-J platform API class org.bluray.vfs.PreparingFailedException, written for this project's stand-in player.
package org.bluray.vfs;

public class PreparingFailedException extends Exception {

  public PreparingFailedException() {
    super();
  }

  public PreparingFailedException(String message) {
    super(message);
  }
}
