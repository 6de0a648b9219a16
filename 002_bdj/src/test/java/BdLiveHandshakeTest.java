/*
 * Boots the disc's Main xlet against a local BD-Live server and checks that the handshake sends
 * only its first verb, leaves BD-Live marked unavailable and shows the matching icon frame. A
 * second test parses a small reply document and checks that tag search reaches nested elements.
 * The server starts before the boot and is stopped in the finally block, so a failed assertion
 * still frees its port.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.junit.Test;
import org.w3c.dom.Element;

import com.draratro.spe.bdj.parser.BdjDocumentCreator;

import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.utility.SettingsManager;

import bdstub.BDPlayer;
import bdstub.Record;
import stubservers.BdLiveStandIn002;

public class BdLiveHandshakeTest {

  @Test
  public void startSendsHandshakePhase1AndEndsInTheFailureForTheHiddenSalt() throws Exception {
    BdLiveStandIn002 server = BdLiveStandIn002.start(BdLiveStandIn002.DEFAULT_PORT);
    try {
      BDPlayer.start(new String[] {"Main"});
      // The top menu's first highlight is the point after which the boot's record and settings are
      // checked.
      assertTrue(TopMenu.awaitHighlightOn(0));

      assertTrue(Record.events().toString(), Record.has("bd-live server: verb 501 {protocol_version=1, verbid=501"));
      // The phase 2 key needs the salt hidden in ProtocolStrings: the client stops before verb 502.
      assertFalse(Record.events().toString(), Record.has("bd-live server: verb 502"));
      assertFalse(SettingsManager.bdLiveAvailable);
      assertEquals(1, ((ArrayTexture) Resource.get("$texBDLive")).getIndex()); // icon: no BD-Live
    } finally {
      server.stop();
    }
  }

  @Test
  public void serverReplyElementsNestedUnderOtherTagsAreFound() throws Exception {
    Element root = new BdjDocumentCreator(new InputStreamReader(new ByteArrayInputStream(
        "<reply><result><status>1</status></result><status>2</status></reply>".getBytes("ISO-8859-1")), "ISO-8859-1"), false).getRoot();

    // One status sits under result and one directly under reply; the count of 2 shows the search
    // descends, and document order puts the nested one first, which the next line checks through
    // its text 1.
    assertEquals(2, root.getElementsByTagName("status").getLength());
    assertEquals("1", root.getElementsByTagName("status").item(0).getFirstChild().getNodeValue());
  }
}
