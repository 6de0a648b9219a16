import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import com.draratro.spe.bdj.utility.Settings;

import bdstub.Record;
import stubservers.BdLiveStandIn;

public class BdLiveCheckTest {

  /** A disc copy whose network settings point at the stand-in, with the given files added. */
  static void disc(BdLiveStandIn server, String... files) throws Exception {
    // Two extra slots in front of the caller's files hold the network settings as one path and
    // content pair, which is the layout Disc.copy reads. For one added file the array has length
    // 4.
    String[] all = new String[files.length + 2];
    all[0] = "BDMV/JAR/00000/network.xml";
    all[1] = "<network><bd-live><enabled>true</enabled><server>http://127.0.0.1:" + server.getPort()
        + "/bdlive</server><timeout>3000</timeout></bd-live></network>\n";
    System.arraycopy(files, 0, all, 2, files.length);
    // The title reads its disc from this property, so it must be set before Disc.startToMainMenu.
    System.setProperty("bluray.vfs.root", Disc.copy(all).getPath());
  }

  @Test
  public void startChecksServerWithBothHandshakePhasesAndKeepsContentAlreadyBound() throws Exception {
    BdLiveStandIn server = BdLiveStandIn.start(0, Files.createTempDirectory("bdlive").toFile());
    disc(server, "BDMV/JAR/00001/bd_bound.xml", "<bound/>\n");
    Disc.startToMainMenu();
    // The server is stopped once the menu shows, so the requests below are the ones start-up sent.
    server.stop();

    List<String> requests = server.requests();
    // Exactly the two handshake requests: with content already bound, nothing is downloaded.
    assertEquals(requests.toString(), 2, requests.size());
    assertTrue(requests.get(0).startsWith("protocol_version=1&verbid=501&version=1&"));
    assertTrue(requests.get(1).startsWith("protocol_version=1&verbid=502&challenge_digest="));
    assertTrue(Settings.serverReady && Settings.downloadedContentFound && Settings.bdLiveReady);
    // No vfs line means the disc was not rebound.
    assertFalse(Record.has("vfs"));
  }
}
