import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/** With items: the BD-Live server lists one Live Extras item, so the Live Extras menu opens on "what's new";
 * RIGHT moves to the item and ENTER writes its content descriptor to GPR 1105-1108 (4 bytes each, little-endian) and
 * opens the portal on it. */
public class LiveExtrasItemTest {
  @Test
  public void itemDescriptorGoesToThePortalRegisters() throws Exception {
    String image = new File("target/classes/BDMV/JAR/04001/menu/trailer_n.png").toURI().toString();
    File catalog = new File("target/bdlive-catalog.properties");
    FileWriter w = new FileWriter(catalog);
    // The descriptor's first four bytes are 01 02 03 04 and its last four are 00 00 00 ff.
    w.write("item.0.descriptor=01020304-0000-0000-0000-0000000000ff\n");
    // One image serves every state, both plain and starred.
    for (String state : new String[] {"normal", "selected", "activated"}) {
      w.write("item.0." + state + "=" + image + "\nitem.0." + state + "-starred=" + image + "\n");
    }
    w.close();
    System.setProperty("bd.bdlive.catalog", catalog.getAbsolutePath());
    DiscRun.discWith("disc-live-extras", LiveExtrasTest.LIVE_EXTRAS_DISC);
    DiscRun.start();
    int menu = DiscRun.awaitTopMenu();
    DiscRun.keys(KeyEvent.VK_LEFT, KeyEvent.VK_ENTER);
    // With an item listed, ENTER opens the Live Extras menu instead of the portal.
    assertEquals(-1, DiscRun.find("bdlive portal", menu));
    DiscRun.keys(KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
    int portal = DiscRun.await("bdlive portal 01020304-0000-0000-0000-0000000000ff", menu, 5000);
    assertTrue(portal > 0);
    // Bytes 01 02 03 04 read little-endian give 0x04030201 = 67305985.
    assertTrue(DiscRun.find("GPR 1105 = 67305985", menu) > 0);
    // Bytes 00 00 00 ff read little-endian give 0xff000000 = -16777216.
    assertTrue(DiscRun.find("GPR 1108 = -16777216", menu) > 0);
  }
}
