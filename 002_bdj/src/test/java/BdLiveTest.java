import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;

import bdstub.BDPlayer;
import bdstub.Record;
import stubservers.BdLiveStandIn002;

public class BdLiveTest {

  @Test
  public void bdLiveEntryConnectsAndShowsTheFailureMessage() throws Exception {
    // Started before the player so the entry finds it listening; stopped in finally to free the
    // port.
    BdLiveStandIn002 server = BdLiveStandIn002.start(BdLiveStandIn002.DEFAULT_PORT);
    try {
      BDPlayer.start(new String[] {"Main"});
      assertTrue(TopMenu.awaitHighlightOn(0));
      for (int i = 1; i <= 3; i++) {
        BDPlayer.key(KeyEvent.VK_RIGHT);
        assertTrue(TopMenu.awaitHighlightOn(i));
      }
      BDPlayer.key(KeyEvent.VK_ENTER); // special features: "COMMENTARY_1", "#av1", "~5", "AV_1", "#info1", "#ang1", "BDLIVE"
      // Six presses from index 0 reach BDLIVE at index 6.
      for (int i = 0; i < 6; i++) {
        Thread.sleep(1000);
        BDPlayer.key(KeyEvent.VK_RIGHT);
      }
      Thread.sleep(1000);
      // Startup also sends verb 501, so the record is cleared to make this one come from the
      // entry.
      Record.clear();
      BDPlayer.key(KeyEvent.VK_ENTER);

      assertTrue(Record.events().toString(), TopMenu.await("bd-live server: verb 501"));
      // Gives the failed handshake time to update the status menu.
      Thread.sleep(1500);
      assertTrue(((Menu) Resource.get("MenuAOSpecialFeatures6")).isOpen()); // its status menu is open
      assertEquals(2, ((ArrayTexture) Resource.get("$texBDLiveErrorMessages")).getIndex()); // "failure"
    } finally {
      server.stop();
    }
  }
}
