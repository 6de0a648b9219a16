import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import bdstub.Record;

/**
 * From the top menu: search (third button), ENTER opens scene selection, RIGHT and ENTER pick the next chapter; the
 * feature title then starts after its cards at that chapter's mark (preview index x 2) instead of the saved time.
 */
public class SceneFromTopMenuTest {
  @BeforeClass
  public static void start() throws Exception {
    PlayerRun.start(600);
  }

  @Test
  public void chapterPickedInTheTopMenuStartsTheFeatureThere() throws Exception {
    // No playFeature here: the test stays in the top menu.
    assertTrue(PlayerRun.await("playlist 00002", 0, 30) > 0);
    Thread.sleep(1500);
    // Up to four RIGHT presses to reach the third button (index 2).
    for (int i = 0; i < 4 && PlayerRun.rootFocus() != 2; i++) {
      PlayerRun.key(KeyEvent.VK_RIGHT);
    }
    assertTrue(PlayerRun.rootFocus() == 2);
    // The two ENTERs go through search into scene selection.
    PlayerRun.key(KeyEvent.VK_ENTER);
    PlayerRun.key(KeyEvent.VK_ENTER);
    // Marked before the chapter choice so only its title 1 counts.
    int from = PlayerRun.mark();
    PlayerRun.key(KeyEvent.VK_RIGHT);
    PlayerRun.key(KeyEvent.VK_ENTER);
    int title = PlayerRun.await("title 1 selected", from, 10);
    assertTrue(title > 0);
    int feature = PlayerRun.await("playlist 00001", title, 20);
    // The line right after the playlist line must be mark 2, preview index 1 x 2, with no seek to
    // a saved time between.
    assertTrue(Record.events().toString(), feature > 0 && "playlist 00001 mark 2".equals(Record.events().get(feature)));
  }
}
