// Stand-in for the BD-J platform API class javax.tv.service.Service, written for this project's stand-in player.
package javax.tv.service;

import javax.tv.locator.Locator;

public interface Service {

  public Locator getLocator();
}
