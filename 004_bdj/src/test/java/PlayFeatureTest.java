import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class PlayFeatureTest {

  @Test
  public void enterOnPlayStartsTheFeature() throws Exception {
    Disc.start();
    assertTrue(Disc.waitForMainMenu());
    // Keys are not taken until the opening animation has ended.
    Thread.sleep(Disc.SETTLE_MS);

    BDPlayer.key(KeyEvent.VK_ENTER);
    assertTrue(Record.events().toString(), Disc.waitFor("playlist 00001"));
  }
}
