/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.bluray.media;

public class InvalidAngleException extends Exception {
  public InvalidAngleException() {
  }

  public InvalidAngleException(String message) {
    super(message);
  }
}
