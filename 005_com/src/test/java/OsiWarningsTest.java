import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.havi.ui.event.HRcEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import bdstub.BDPlayer;

/**
 * GREEN in the feature's pop-up menu shows the "bookmark added" counter (digits from x 1620, y 60); once the
 * feature holds maximum-bookmarks (10), GREEN shows the max-bookmarks warning (a translucent panel at 1500, 60) instead.
 */
public class OsiWarningsTest {
  @BeforeClass
  public static void start() throws Exception {
    PlayerRun.start(600);
    assertTrue(PlayerRun.playFeature() > 0);
  }

  /**
   * Top byte of the ARGB pixel, 0 where nothing is drawn; the unsigned shift keeps opaque
   * positive, e.g. 0xff102030 >>> 24 = 255.
   */
  private static int alpha(int x, int y) {
    return BDPlayer.getScene().getScreenImage().getRGB(x, y) >>> 24;
  }

  @Test
  public void greenShowsTheCounterAndAtTheMaximumTheWarning() throws Exception {
    Thread.sleep(1000);
    PlayerRun.key(461);
    // With the pop-up just opened and no GREEN yet, the counter's pixel must still be transparent.
    assertEquals(0, alpha(1630, 70));
    // Ten presses reach the maximum of 10; each must show the counter and not the warning.
    for (int i = 0; i < 10; i++) {
      PlayerRun.key(HRcEvent.VK_COLORED_KEY_1);
      assertEquals(0xff, alpha(1630, 70));
      assertEquals(0, alpha(1505, 100));
    }
    // The eleventh press is over the maximum; the panel is translucent, so any nonzero alpha
    // counts.
    PlayerRun.key(HRcEvent.VK_COLORED_KEY_1);
    Thread.sleep(300);
    assertTrue(alpha(1505, 100) > 0);
  }
}
