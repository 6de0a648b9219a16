/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.davic.net;

public class InvalidLocatorException extends Exception {
  public InvalidLocatorException() {
  }

  public InvalidLocatorException(String message) {
    super(message);
  }
}
