/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package javax.tv.xlet;

public class XletStateChangeException extends Exception {
  public XletStateChangeException() {
  }

  public XletStateChangeException(String message) {
    super(message);
  }
}
