import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import bdstub.BDPlayer;

/**
 * Pausing the feature shows the Blu-meter (the scene-selection style timeline panel at 200, 420); keys pressed while
 * paused keep it, and playing on hides it. PAUSE and PLAY are handled by the player itself.
 */
public class TimelineTest {
  @BeforeClass
  public static void start() throws Exception {
    PlayerRun.start(600);
    assertTrue(PlayerRun.playFeature() > 0);
  }

  private static boolean blumeterShown() {
    // Nonzero alpha just inside the panel's corner at 200, 420.
    return BDPlayer.getScene().getScreenImage().getRGB(210, 430) >>> 24 != 0;
  }

  private static boolean await(boolean shown) throws InterruptedException {
    // Up to 10 s (100 x 100 ms).
    for (int t = 0; t < 100 && blumeterShown() != shown; t++) {
      Thread.sleep(100);
    }
    return blumeterShown() == shown;
  }

  @Test
  public void pauseShowsTheBlumeterAndPlayHidesIt() throws Exception {
    // Three seconds into the feature nothing may cover the panel's pixel yet.
    Thread.sleep(3000);
    assertTrue(!blumeterShown());
    PlayerRun.key(KeyEvent.VK_PAUSE);
    assertTrue(await(true));
    // A key while paused must leave the panel up, checked after the key's 700 ms pause.
    PlayerRun.key(KeyEvent.VK_RIGHT);
    assertTrue(blumeterShown());
    // Must play on; the panel is then awaited to disappear.
    PlayerRun.key(415);
    assertTrue(await(false));
  }
}
