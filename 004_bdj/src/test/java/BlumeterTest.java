import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bdstub.BDPlayer;

public class BlumeterTest {
  /** A point on the blu-meter's fast-forward icon (menu/MenuBlumeter.xml). */
  private static final int FF_X = 1390, FF_Y = 910;

  @Test
  public void fastForwardShowsBlumeterUntilNormalSpeed() throws Exception {
    Disc.startToMainMenu();
    Disc.playFeature();
    // A zero ARGB pixel means nothing is drawn there, so the meter is hidden during normal play.
    assertEquals(0, Disc.pixel(FF_X, FF_Y));

    BDPlayer.key(417); // the viewer fast-forwards
    // Gives the meter time to appear. The later sleep gives it time to go away.
    Thread.sleep(2000);
    assertTrue(Disc.pixel(FF_X, FF_Y) != 0);

    BDPlayer.key(415);
    Thread.sleep(2500);
    assertEquals(0, Disc.pixel(FF_X, FF_Y));
  }
}
