/* Stand-in: part of this project's stand-in Blu-ray player (stubs/), not of any real player. */
package bdstub;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.selection.InvalidServiceComponentException;
import javax.tv.service.selection.ServiceContentHandler;

import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

import bdstub.media.Playback;

/** The player's one service context: selecting a bd:// title records it as the title now playing. */
public class PlayerServiceContext implements TitleContext {
  public static final PlayerServiceContext INSTANCE = new PlayerServiceContext();

  private int currentTitle = -1;

  /**
   * Posts no ServiceContextEvent, unlike JavaTV, where a selection ends with NormalContentEvent or
   * SelectionFailedEvent.
   */
  public void select(Locator[] components)
      throws InvalidLocatorException, InvalidServiceComponentException, SecurityException {
    if (components == null || components.length == 0 || !(components[0] instanceof BDLocator)
        || ((BDLocator) components[0]).getTitleNumber() < 0) {
      throw new InvalidLocatorException("not a bd:// title locator");
    }
    selectTitle(((BDLocator) components[0]).getTitleNumber(), components[0].toExternalForm());
  }

  public void start(Title title, boolean startMode) throws SecurityException {
    try {
      select(new Locator[] {title.getLocator()});
    } catch (Exception e) {
      throw new IllegalArgumentException("not a disc title: " + title);
    }
  }

  void selectTitle(int title, String locator) {
    currentTitle = title;
    Record.add("title " + title + " selected (" + locator + ")");
    BDPlayer.titleSelected(title);
  }

  public int getCurrentTitle() {
    return currentTitle;
  }

  /** The title's player, once a playlist is playing. */
  public ServiceContentHandler[] getServiceContentHandlers() {
    return new ServiceContentHandler[] {(ServiceContentHandler) Playback.titlePlayer()};
  }
}
