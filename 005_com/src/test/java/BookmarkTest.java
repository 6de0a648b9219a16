import static org.junit.Assert.assertTrue;

import java.util.List;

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
    Thread.sleep(2000);
    PlayerRun.key(461);
    PlayerRun.key(404);
    Thread.sleep(3000);
    assertTrue(PlayerRun.popupButton(2));
    PlayerRun.key(10);
    PlayerRun.key(39);
    PlayerRun.key(10);
    int from = PlayerRun.mark();
    PlayerRun.key(10);
    int seek = PlayerRun.await("mediatime ", from, 5);
    assertTrue(seek > 0);
    double seconds = Double.parseDouble(((String) Record.events().get(seek)).substring(10));
    System.out.println("SEEK " + seconds);
    assertTrue(seconds > 1.5 && seconds < 4.5);
  }
}
