import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class SpecialFeatureTest {

  @Test
  public void specialFeatureEntryPlaysItsAddedValuePlaylistAndReturnsToItsPage() throws Exception {
    // Set before start; a 3 s extra ends within the 20 s wait.
    System.setProperty("bd.playlist.00050.duration", "3");
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    for (int i = 1; i <= 3; i++) {
      BDPlayer.key(KeyEvent.VK_RIGHT);
      assertTrue(TopMenu.awaitHighlightOn(i));
    }
    // Cleared so the menu video event below comes after the extra.
    Record.clear();

    BDPlayer.key(KeyEvent.VK_ENTER); // special features: "COMMENTARY_1", "#av1" (Extra), "~5"
    Thread.sleep(1000);
    BDPlayer.key(KeyEvent.VK_RIGHT);
    Thread.sleep(1000);
    BDPlayer.key(KeyEvent.VK_ENTER);

    assertTrue(Record.events().toString(), TopMenu.await("playlist 00050"));
    assertTrue(Record.events().toString(), TopMenu.await("playlist 00020")); // the extra ended: menu video
    int x = TopMenu.focusedLabelX(0);
    // The page is drawn again with "Extra" focused: the second of seven labels on 1200 pixels from x 360.
    assertTrue("focused label at x " + x, x >= 600 && x < 700);
  }
}
