/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package javax.tv.service.selection;

public class ServiceContextException extends Exception {
  public ServiceContextException() {
  }

  public ServiceContextException(String message) {
    super(message);
  }
}
