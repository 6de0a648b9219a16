import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import bdstub.Record;

public class ParentalTest {

  @Test
  public void playerBelowDiscParentalLevelGetsParentalPlaylistAndNoMenu() throws Exception {
    // Set before start, since the title checks the level on starting.
    RegisterAccess.getInstance().setPSR(13, 8); // the disc needs level 12
    System.setProperty("bd.playlist.00006.duration", "1");
    Disc.start();

    assertTrue(Record.events().toString(), Disc.waitFor("end of playlist 00006"));
    // A second after the parental playlist for anything else to appear.
    Thread.sleep(1000);
    assertFalse(Record.has("playlist 00004"));
    assertFalse(Disc.mainMenuShown());
  }
}
