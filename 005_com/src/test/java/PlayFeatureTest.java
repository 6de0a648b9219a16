import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import bdstub.Record;

/** ENTER on Play in the top menu starts title 1: the warning cards, the feature, the copyright card, then title 0.
 * The FBI and MPAA cards play once: a second Play in the session goes straight to the feature. */
public class PlayFeatureTest {
  @BeforeClass
  public static void start() throws Exception {
    PlayerRun.start(3);
  }

  @Test
  public void playRunsCardsThenFeatureThenReturnsToTheTopMenu() throws Exception {
    int from = PlayerRun.mark();
    assertTrue(PlayerRun.playFeature() > 0);
    List events = Record.events();
    // Exact lines; a missing one gives -1 and breaks the ordering chain below.
    int title = events.indexOf("title 1 selected (bd://1)");
    int fbi = events.indexOf("playlist 00005");
    int mpaa = events.indexOf("playlist 00006");
    int feature = events.indexOf("playlist 00001");
    assertTrue(events.toString(), from <= title && title < fbi && fbi < mpaa && mpaa < feature);
    int copyright = PlayerRun.await("playlist 00004", feature, 20);
    assertTrue(copyright > 0);
    int home = PlayerRun.await("title 0 selected", copyright, 20);
    assertTrue(home > 0);
    int top = PlayerRun.await("playlist 00002", home, 20);
    assertTrue(top > 0);
    // Same settle time as playFeature before the menu takes ENTER.
    Thread.sleep(1500);
    PlayerRun.key(KeyEvent.VK_ENTER);
    // If the inner await fails, -1 makes the outer one search the whole record.
    int again = PlayerRun.await("playlist 00001", PlayerRun.await("title 1 selected", top, 10), 10);
    assertTrue(again > top);
    // Only lines between the top menu and the second feature, so the first run's cards don't
    // count.
    String second = Record.events().subList(top, again).toString();
    assertTrue(second, second.indexOf("playlist 00005") < 0 && second.indexOf("playlist 00006") < 0);
  }
}
