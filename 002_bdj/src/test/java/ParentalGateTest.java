import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class ParentalGateTest {

  @Test
  public void parentalLevelBelowTheDiscsGetsTheParentalPlaylist() throws Exception {
    RegisterAccess.getInstance().setPSR(19, 0x5555); // parental check armed
    RegisterAccess.getInstance().setPSR(13, 3); // below settings.parental-level 8

    // A 1 s playlist ends soon; set before start.
    System.setProperty("bd.playlist.00041.duration", "1");
    BDPlayer.start(new String[] {"Main"});

    assertTrue(Record.events().toString(), TopMenu.await("end of playlist 00041"));
    // Gives the player time to go on; the menu video must still not have started.
    Thread.sleep(1000);
    assertFalse(Record.has("playlist 00020"));
  }
}
