import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class RegionGateTest {

  @Test
  public void playerOfAnotherRegionGetsTheRegionPlaylistAndNoMenu() throws Exception {
    RegisterAccess.getInstance().setPSR(20, 0x02); // region B; the disc allows region A only

    // A 1 s playlist ends soon; set before start.
    System.setProperty("bd.playlist.00040.duration", "1");
    BDPlayer.start(new String[] {"Main"});

    assertTrue(Record.events().toString(), TopMenu.await("end of playlist 00040"));
    // Gives the player time to go on; neither the start playlist nor the menu video may follow.
    Thread.sleep(1000);
    assertFalse(Record.has("playlist 00030"));
    assertFalse(Record.has("playlist 00020"));
  }
}
