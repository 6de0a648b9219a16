import static java.awt.event.KeyEvent.VK_6;
import static java.awt.event.KeyEvent.VK_7;
import static java.awt.event.KeyEvent.VK_9;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bdstub.BDPlayer;

public class HiddenScreenTest {

  @Test
  public void keys7669OnMainMenuShowHiddenScreen() throws Exception {
    Disc.startToMainMenu();

    Disc.keys(VK_7, VK_6, VK_6, VK_9);
    assertEquals(0xFF000000, Disc.pixel(Disc.PLAY_X, Disc.PLAY_Y)); // menu gone: black screen with the version lines
    assertEquals(0xFF000000, Disc.pixel(10, 10));
    // the second line (x 200, baseline 240) shows the project number after "Project "
    int x = 200 + BDPlayer.getScene().getGraphics().getFontMetrics().stringWidth("Project ");
    // The number starts one "Project " width right of x 200. Any non-black pixel in the 40 by 15
    // box from y 226 to the baseline counts.
    boolean number = false;
    for (int i = x; i < x + 40; i++) {
      for (int y = 226; y < 241; y++) {
        number |= Disc.pixel(i, y) != 0xFF000000;
      }
    }
    assertTrue("no project number", number);
  }
}
