import static org.junit.Assert.assertTrue;

import javax.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import bdstub.BDPlayer;

import com.draratro.spe.bdj.media.VideoManager;

/**
 * J11: pausing the feature shows the Blu-meter (the scene-selection style timeline panel at 200, 420); keys pressed while
 * paused keep it, and playing on hides it. PAUSE and PLAY are handled by the player itself (the stand-in player has no
 * trick-play keys), so the test sets the feature player's rate as the player would.
 */
public class TimelineTest {
  @BeforeClass
  public static void start() throws Exception {
    PlayerRun.start(600);
    assertTrue(PlayerRun.playFeature() > 0);
  }

  private static boolean blumeterShown() {
    return BDPlayer.getScene().getScreenImage().getRGB(210, 430) >>> 24 != 0;
  }

  private static boolean await(boolean shown) throws InterruptedException {
    for (int t = 0; t < 100 && blumeterShown() != shown; t++) {
      Thread.sleep(100);
    }
    return blumeterShown() == shown;
  }

  @Test
  public void pauseShowsTheBlumeterAndPlayHidesIt() throws Exception {
    Thread.sleep(3000);
    assertTrue(!blumeterShown());
    Player feature = (Player) VideoManager.getInstance().getCurrentVideo().getPlayer();
    feature.setRate(0f);
    assertTrue(await(true));
    PlayerRun.key(39);
    assertTrue(blumeterShown());
    feature.setRate(1f);
    assertTrue(await(false));
  }
}
