import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In the feature the pop-up key opens the pop-up menu (the root bar of four buttons at y 920, over a dark bar from
 * y 880), which closes itself after popup-menu-normal-timeout (10 s); its first button returns to the top menu (title 0).
 */
public class PopupMenuTest {
  @BeforeClass
  public static void start() throws Exception {
    PlayerRun.start(600);
    assertTrue(PlayerRun.playFeature() > 0);
  }

  private static boolean barShown() {
    // With the bar closed both points show the same video colour; the bar makes them differ.
    return PlayerRun.pixel(100, 1000) != PlayerRun.pixel(100, 100);
  }

  @Test
  public void popupKeyOpensTheMenuWhichTimesOutAndItsFirstButtonGoesToTheTopMenu() throws Exception {
    Thread.sleep(1000);
    assertTrue(!barShown());
    PlayerRun.key(461);
    assertTrue(barShown());
    // Up to 13 s (130 x 100 ms), beyond the 10 s timeout plus the key's 700 ms pause.
    for (int t = 0; t < 130 && barShown(); t++) {
      Thread.sleep(100);
    }
    assertTrue(!barShown());
    PlayerRun.key(461);
    assertTrue(barShown());
    for (int i = 0; i < 4 && PlayerRun.rootFocus() != 0; i++) {
      PlayerRun.key(KeyEvent.VK_LEFT);
    }
    assertEquals(0, PlayerRun.rootFocus());
    // Marked before ENTER so only the title 0 from this press counts.
    int from = PlayerRun.mark();
    PlayerRun.key(KeyEvent.VK_ENTER);
    assertTrue(PlayerRun.await("title 0 selected", from, 10) > 0);
    // Searched from the mark, not the title line, since the loop may log either way.
    assertTrue(PlayerRun.await("playlist 00002", from, 20) > 0);
  }
}
