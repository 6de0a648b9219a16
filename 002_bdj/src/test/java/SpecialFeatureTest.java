import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class SpecialFeatureTest {

  @Test
  public void specialFeatureEntryPlaysItsAddedValuePlaylist() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    for (int i = 1; i <= 3; i++) {
      BDPlayer.key(KeyEvent.VK_RIGHT);
      assertTrue(TopMenu.awaitHighlightOn(i));
    }
    Record.clear();

    BDPlayer.key(KeyEvent.VK_ENTER); // special features: "COMMENTARY_1", "#av1" (Extra), "~5"
    Thread.sleep(1000);
    BDPlayer.key(KeyEvent.VK_RIGHT);
    Thread.sleep(1000);
    BDPlayer.key(KeyEvent.VK_ENTER);

    assertTrue(Record.events().toString(), TopMenu.await("playlist 00050"));
  }
}
