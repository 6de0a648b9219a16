import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

import bdstub.BDPlayer;

/** Key 0 turns on the xlet's log and its file copy, debug.txt in the org's binding-unit storage area; then
 * 7-6-6-9-1 opens the debug overlay, whose green header line sits at the top left of the screen. */
public class DebugLogTest {
  private static int greenPixels() {
    BufferedImage screen = BDPlayer.getScene().getScreenImage();
    int n = 0;
    for (int y = 10; y < 40; y++) {
      for (int x = 90; x < 700; x++) {
        int rgb = screen.getRGB(x, y);
        // Counts pixels with green above 150 and red below 100, which is the green header text.
        if (((rgb >> 8) & 0xff) > 150 && ((rgb >> 16) & 0xff) < 100) {
          n++;
        }
      }
    }
    return n;
  }

  @Test
  public void keyZeroStartsTheDebugFileAndTheSequenceOpensTheOverlay() throws Exception {
    File log = new File("target/bdstorage/bindingunit/7fff7379/debug.txt");
    // Deleted first, so the existence checks below reflect only what key 0 creates.
    log.delete();
    DiscRun.start();
    DiscRun.awaitTopMenu();
    assertTrue(!log.exists());
    DiscRun.keys(KeyEvent.VK_0, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT);
    // Polls for up to 50 × 100 ms = 5 s while the file stays empty.
    for (int i = 0; i < 50 && log.length() == 0; i++) {
      Thread.sleep(100);
    }
    assertTrue(log.length() > 0);
    assertTrue(greenPixels() == 0);
    DiscRun.keys(KeyEvent.VK_7, KeyEvent.VK_6, KeyEvent.VK_6, KeyEvent.VK_9, KeyEvent.VK_1, KeyEvent.VK_RIGHT);
    assertTrue(greenPixels() > 100);
  }
}
