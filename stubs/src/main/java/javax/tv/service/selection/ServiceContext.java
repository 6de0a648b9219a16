/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package javax.tv.service.selection;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;

public interface ServiceContext {
  void select(Locator[] components)
      throws InvalidLocatorException, InvalidServiceComponentException, SecurityException;

  ServiceContentHandler[] getServiceContentHandlers() throws SecurityException;
}
