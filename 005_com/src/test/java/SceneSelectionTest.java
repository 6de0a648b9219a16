import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In the feature, pop-up menu, third button (search), ENTER opens scene selection; RIGHT steps to the next chapter
 * and ENTER jumps there (mark = preview index x 2). The timeline (x 260, 1400 wide, y 720) marks the chapters of the
 * 90-minute feature (0, 30 and 60 minutes) with dots after the first: at a third and two thirds of its width.
 */
public class SceneSelectionTest {
  @BeforeClass
  public static void start() throws Exception {
    PlayerRun.start(600);
    assertTrue(PlayerRun.playFeature() > 0);
  }

  @Test
  public void sceneSelectionJumpsTheFeatureToTheChosenChapter() throws Exception {
    Thread.sleep(1000);
    assertTrue(PlayerRun.popupButton(2));
    PlayerRun.key(KeyEvent.VK_ENTER);
    PlayerRun.key(KeyEvent.VK_ENTER);
    assertTrue(PlayerRun.pixel(731, 725) != PlayerRun.pixel(700, 725));
    assertTrue(PlayerRun.pixel(1197, 725) != PlayerRun.pixel(1160, 725));
    int from = PlayerRun.mark();
    PlayerRun.key(KeyEvent.VK_RIGHT);
    PlayerRun.key(KeyEvent.VK_ENTER);
    assertTrue(PlayerRun.await("playlist 00001 mark 2", from, 5) > 0);
  }
}
