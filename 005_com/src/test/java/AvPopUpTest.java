import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.Test;

/** Fast forward during a VAM shows the AV pop-up's Blu-meter (its end timecode at 1560,980); the pop-up key
 * opens the AV pop-up on the last used menu (special features); UP closes that panel, LEFT moves to the root's
 * "feature" button and ENTER starts the feature in title 1. */
public class AvPopUpTest {
  @Test
  public void popUpDuringTheVamLeadsToTheFeature() throws Exception {
    // A long VAM keeps title 2 playing while the pop-up is used.
    System.setProperty("bd.playlist.00011.duration", "120");
    System.setProperty("bd.playlist.00005.duration", "1");
    System.setProperty("bd.playlist.00006.duration", "1");
    DiscRun.start();
    int menu = DiscRun.awaitTopMenu();
    DiscRun.keys(KeyEvent.VK_LEFT, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER);
    int vam = DiscRun.await("playlist 00011", DiscRun.await("title 2 selected", menu, 10000), 5000);
    assertTrue(vam > 0);
    Thread.sleep(1500);
    // Fast forward (417) brings up the Blu-meter. A point inside its end timecode, drawn at
    // 1560,980, has to be white.
    DiscRun.keys(417);
    assertEquals(0xffffff, PlayerRun.pixel(1565, 990));
    DiscRun.keys(461, KeyEvent.VK_UP, KeyEvent.VK_LEFT);
    // Neither UP nor LEFT may change the title. Only the ENTER that follows starts title 1.
    assertEquals(-1, DiscRun.find("title", vam));
    DiscRun.keys(KeyEvent.VK_ENTER);
    int feature = DiscRun.await("title 1 selected", vam, 10000);
    assertTrue(feature > 0);
    assertTrue(DiscRun.await("playlist 00001", feature, 10000) > 0);
  }
}
