/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package javax.tv.service.selection;

public class InvalidServiceComponentException extends ServiceContextException {
  public InvalidServiceComponentException(String message) {
    super(message);
  }
}
