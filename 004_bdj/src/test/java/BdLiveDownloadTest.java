import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import com.draratro.spe.bdj.utility.Settings;

import bdstub.Record;
import stubservers.BdLiveStandIn;

public class BdLiveDownloadTest {

  @Test
  public void startDownloadsTheOfferedContentIntoBindingUnitAndBindsIt() throws Exception {
    File content = Files.createTempDirectory("bdlive").toFile();
    String[] names = {"mani.xml", "mani.sf", "faq.txt"};
    for (int i = 0; i < names.length; i++) {
      Files.write(new File(content, names[i]).toPath(), ("content " + i + "\n").getBytes("UTF-8"));
    }
    // Set before the title starts, like the disc root.
    System.setProperty("bluray.bindingunit.root", Files.createTempDirectory("bu").toString());
    BdLiveStandIn server = BdLiveStandIn.start(0, content);
    BdLiveCheckTest.disc(server);
    Disc.startToMainMenu();
    server.stop();

    List<String> requests = server.requests();
    // Seven requests in all; the third, after the two handshake phases, starts the download.
    assertEquals(requests.toString(), 7, requests.size());
    assertTrue(requests.get(2).startsWith("protocol_version=1&verbid=101&"));
    // The directory is downloadRoot, discId, contentId with a trailing separator, so file names
    // join directly, as in the vfs line below.
    String dir = Settings.downloadRoot + Settings.discId + File.separator + Settings.contentId + File.separator;
    assertEquals(java.util.Arrays.toString(new File(dir).list()), names.length, new File(dir).list().length);
    for (int i = 0; i < names.length; i++) {
      assertArrayEquals(Files.readAllBytes(new File(content, names[i]).toPath()), Files.readAllBytes(new File(dir, names[i]).toPath()));
    }
    // Binding names mani.xml, then mani.sf, from that same directory.
    assertTrue(Record.events().toString(), Record.has("vfs requestUpdating " + dir + "mani.xml " + dir + "mani.sf false"));
    assertTrue(Settings.bdLiveReady && Settings.serverReady);
  }
}
