import static java.awt.event.KeyEvent.VK_6;
import static java.awt.event.KeyEvent.VK_7;
import static java.awt.event.KeyEvent.VK_9;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HiddenScreenTest {

  @Test
  public void keys7669OnMainMenuShowHiddenScreen() throws Exception {
    Disc.startToMainMenu();

    Disc.keys(VK_7, VK_6, VK_6, VK_9);
    assertEquals(0xFF000000, Disc.pixel(Disc.PLAY_X, Disc.PLAY_Y)); // menu gone: black screen with the version lines
    assertEquals(0xFF000000, Disc.pixel(10, 10));
  }
}
