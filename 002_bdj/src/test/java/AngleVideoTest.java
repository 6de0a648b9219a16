import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

/**
 * Walks the special features list to its angle entry, then checks that arrows step through three
 * angles with wrap-around.
 */
public class AngleVideoTest {

  @Test
  public void angleEntryPlaysItsVideoArrowsChangeTheAnglePopUpKeyGoesBack() throws Exception {
    // Set before start so the player gives playlist 00080 three angles.
    System.setProperty("bd.playlist.00080.angles", "3");
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    for (int i = 1; i <= 3; i++) {
      BDPlayer.key(KeyEvent.VK_RIGHT);
      assertTrue(TopMenu.awaitHighlightOn(i));
    }
    // Cleared so the playlist 00080 event must come from this entry.
    Record.clear();

    BDPlayer.key(KeyEvent.VK_ENTER); // special features: "COMMENTARY_1", "#av1", "~5", "AV_1", "#info1", "#ang1" (Angles), ...
    for (int i = 0; i < 5; i++) {
      Thread.sleep(1000);
      BDPlayer.key(KeyEvent.VK_RIGHT);
    }
    Thread.sleep(1000);
    BDPlayer.key(KeyEvent.VK_ENTER);
    assertTrue(Record.events().toString(), TopMenu.await("playlist 00080"));
    Thread.sleep(1000);

    BDPlayer.key(KeyEvent.VK_RIGHT);
    assertTrue(Record.events().toString(), TopMenu.await("angle 2"));
    Thread.sleep(300);
    BDPlayer.key(KeyEvent.VK_LEFT);
    Thread.sleep(300);
    BDPlayer.key(KeyEvent.VK_LEFT);
    assertTrue(Record.events().toString(), TopMenu.await("angle 3")); // wraps from 1 to the last angle

    // Cleared so the menu video event below is recorded after the pop-up key, not at startup.
    Record.clear();
    BDPlayer.key(461); // pop-up key: back to the menu video
    assertTrue(Record.events().toString(), TopMenu.await("playlist 00020"));
  }
}
