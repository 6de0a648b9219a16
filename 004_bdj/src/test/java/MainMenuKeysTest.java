import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class MainMenuKeysTest {

  @Test
  public void downMovesFocusAndEnterOpensLanguagesMenu() throws Exception {
    Disc.start();
    assertTrue(Disc.waitForMainMenu());
    Thread.sleep(Disc.SETTLE_MS);

    BDPlayer.key(KeyEvent.VK_DOWN);
    assertTrue(Record.events().toString(), Disc.waitFor("sound 01")); // "select": focus on Languages
    // Down plays only the select sound. The sub_select sound must wait until the Languages list is
    // open.
    assertFalse(Record.has("sound 04"));

    BDPlayer.key(KeyEvent.VK_ENTER);
    assertTrue(Disc.waitFor("sound 02")); // "activate": Languages opens and takes the focus
    // Half a second for Languages to take the focus before the next key.
    Thread.sleep(500);
    BDPlayer.key(KeyEvent.VK_DOWN);
    assertTrue(Record.events().toString(), Disc.waitFor("sound 04")); // "sub_select" in the Languages list
    // None of these keys may start the feature.
    assertFalse(Record.has("playlist 00001"));
  }
}
