import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import org.havi.ui.event.HRcEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import bdstub.Record;

/**
 * GREEN in the feature's pop-up menu bookmarks the current time; pop-up, search (third button), RIGHT to the
 * bookmarks, ENTER opens them and ENTER plays the feature from the bookmark.
 */
public class BookmarkTest {
  @BeforeClass
  public static void start() throws Exception {
    PlayerRun.start(600);
    assertTrue(PlayerRun.playFeature() > 0);
  }

  @Test
  public void greenBookmarksTheTimeAndTheBookmarkMenuPlaysFromIt() throws Exception {
    // Waits about two seconds into the feature, so the bookmark falls within the 1.5 to 4.5 window
    // checked below.
    Thread.sleep(2000);
    PlayerRun.key(461);
    PlayerRun.key(HRcEvent.VK_COLORED_KEY_1);
    Thread.sleep(3000);
    assertTrue(PlayerRun.popupButton(2));
    PlayerRun.key(KeyEvent.VK_ENTER);
    PlayerRun.key(KeyEvent.VK_RIGHT);
    PlayerRun.key(KeyEvent.VK_ENTER);
    int from = PlayerRun.mark();
    PlayerRun.key(KeyEvent.VK_ENTER);
    int seek = PlayerRun.await("mediatime ", from, 5);
    assertTrue(seek > 0);
    // "mediatime " is 10 characters long, so the seconds value starts at index 10.
    double seconds = Double.parseDouble(((String) Record.events().get(seek)).substring(10));
    System.out.println("SEEK " + seconds);
    assertTrue(seconds > 1.5 && seconds < 4.5);
  }
}
