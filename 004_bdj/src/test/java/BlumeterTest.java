import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.media.Player;

import org.junit.Test;

import com.draratro.spe.bdj.media.PlayerManager;

public class BlumeterTest {
  /** A point on the blu-meter's fast-forward icon (menu/MenuBlumeter.xml). */
  private static final int FF_X = 1390, FF_Y = 910;

  @Test
  public void fastForwardShowsBlumeterUntilNormalSpeed() throws Exception {
    Disc.startToMainMenu();
    Disc.playFeature();
    Player feature = PlayerManager.getPlayer("Feature").getMediaPlayer();
    assertEquals(0, Disc.pixel(FF_X, FF_Y));

    feature.setRate(8.0f); // the viewer fast-forwards with the player's own key
    Thread.sleep(2000);
    assertTrue(Disc.pixel(FF_X, FF_Y) != 0);

    feature.setRate(1.0f);
    Thread.sleep(2500);
    assertEquals(0, Disc.pixel(FF_X, FF_Y));
  }
}
