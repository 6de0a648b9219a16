import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import bdstub.Record;

public class RegionTest {

  @Test
  public void playerOfOtherRegionGetsRegionPlaylistAndNoMenu() throws Exception {
    RegisterAccess.getInstance().setPSR(20, 2); // region B; the disc allows A only
    // A 1 s playlist, so its end comes quickly.
    System.setProperty("bd.playlist.00005.duration", "1");
    Disc.start();

    assertTrue(Record.events().toString(), Disc.waitFor("end of playlist 00005"));
    Thread.sleep(1000);
    // After the region playlist, neither the start playlist nor the menu video plays.
    assertFalse(Record.has("playlist 00004"));
    assertFalse(Record.has("playlist 00003"));
    assertFalse(Disc.mainMenuShown());
  }
}
