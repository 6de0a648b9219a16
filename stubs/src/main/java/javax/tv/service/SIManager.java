// Stand-in for the BD-J platform API class javax.tv.service.SIManager, written for this project's stand-in player.
package javax.tv.service;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;

import org.bluray.ti.Title;

public class SIManager {

  protected SIManager() {
  }

  public static SIManager createInstance() {
    return new SIManager();
  }

  /** Every service on a disc is a title; the title keeps the locator it was asked for. */
  public Service getService(final Locator locator) throws InvalidLocatorException, SecurityException {
    return new Title() {
      public Locator getLocator() {
        return locator;
      }

      public String toString() {
        return "Title " + locator;
      }
    };
  }
}
