import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;

import org.junit.Test;

import bdstub.BDPlayer;

public class BluMeterTest {

  @Test
  public void fastForwardOpensTheBluMeterAndNormalSpeedClosesIt() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    BDPlayer.key(KeyEvent.VK_ENTER);
    assertTrue(TopMenu.await("playlist 00010"));
    // Lets the feature settle before keys are sent.
    Thread.sleep(1500);
    Menu bluMeter = (Menu) Resource.get("MenuBluMeter");

    BDPlayer.key(417); // the viewer fast-forwards
    Thread.sleep(1000);
    assertTrue(bluMeter.isOpen());

    // After this key the meter must be closed within 3 s.
    BDPlayer.key(415);
    Thread.sleep(3000);
    assertFalse(bluMeter.isOpen());
  }
}
