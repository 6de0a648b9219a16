import static java.awt.event.KeyEvent.VK_ENTER;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PopupCloseTest {

  @Test
  public void popupKeyAgainOrCloseButtonClosesPopupMainMenu() throws Exception {
    Disc.startToMainMenu();
    Disc.playFeature();

    // The same key opens the pop-up and then closes it. Each keys call waits a second before the
    // check.
    Disc.keys(461);
    assertTrue(Disc.mainMenuShown());
    Disc.keys(461);
    assertFalse(Disc.mainMenuShown());

    Disc.keys(461);
    assertTrue(Disc.mainMenuShown());
    Disc.keys(VK_ENTER); // the pop-up opens on its Close button
    assertFalse(Disc.mainMenuShown());
  }
}
