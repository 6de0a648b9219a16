import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PopupMenuTest {

  @Test
  public void popupKeyOpensPopupMainMenuWhichClosesWhenIdle() throws Exception {
    Disc.startToMainMenu();
    Disc.playFeature();
    // The pop-up is closed once the feature plays.
    assertFalse(Disc.mainMenuShown());

    Disc.keys(461);
    // Extra time for the pop-up to be drawn.
    Thread.sleep(1000);
    assertTrue(Disc.mainMenuShown()); // the pop-up main menu has the same layout
    Thread.sleep(6000); // settings.popup-menu-timeout is 5 s
    assertFalse(Disc.mainMenuShown());
  }
}
