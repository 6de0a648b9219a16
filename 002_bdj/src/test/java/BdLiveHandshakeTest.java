import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.utility.SettingsManager;

import bdstub.BDPlayer;
import bdstub.Record;
import stubservers.BdLiveStandIn002;

public class BdLiveHandshakeTest {

  @Test
  public void startSendsHandshakePhase1AndEndsInTheFailureForTheHiddenSalt() throws Exception {
    // Started before the player because the handshake is sent at start, with no key pressed.
    BdLiveStandIn002 server = BdLiveStandIn002.start(BdLiveStandIn002.DEFAULT_PORT);
    try {
      BDPlayer.start(new String[] {"Main"});
      assertTrue(TopMenu.awaitHighlightOn(0));

      assertTrue(Record.events().toString(), Record.has("bd-live server: verb 501 {protocol_version=1, verbid=501"));
      // The phase 2 key needs the salt hidden in ProtocolStrings: the client stops before verb 502.
      assertFalse(Record.events().toString(), Record.has("bd-live server: verb 502"));
      // Phase 1 alone must not mark BD-Live as available.
      assertFalse(SettingsManager.bdLiveAvailable);
      assertEquals(1, ((ArrayTexture) Resource.get("$texBDLive")).getIndex()); // icon: no BD-Live
    } finally {
      // Stopped in finally so the port is free for the next test even when an assert fails.
      server.stop();
    }
  }
}
