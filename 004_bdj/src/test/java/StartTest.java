import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bdstub.Record;

public class StartTest {

  @Test
  public void startPlaysStartPlaylistThenMenuVideoAndShowsMainMenu() throws Exception {
    // Nothing is drawn before start.
    assertFalse(Disc.mainMenuShown());
    Disc.start();

    assertTrue(Record.events().toString(), Disc.waitFor("playlist 00003"));
    assertTrue(Disc.waitForMainMenu());
    // The start playlist ends before the menu video begins. The region and parental playlists
    // never play.
    assertTrue(Disc.indexOf("end of playlist 00004") < Disc.indexOf("playlist 00003"));
    assertFalse(Record.has("playlist 00005"));
    assertFalse(Record.has("playlist 00006"));
  }
}
