import static java.awt.event.KeyEvent.VK_1;
import static java.awt.event.KeyEvent.VK_9;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bdstub.Record;

public class UnbindTest {

  @Test
  public void keys911WithBoundContentUnbindAndAskForMenuOnRestart() throws Exception {
    // The disc copy adds second-key-mode 1 and an existing bd_bound.xml, so the 9, 1, 1 keys find
    // bound content.
    String settings = Disc.read("BDMV/JAR/00000/settings.xml")
        .replace("</settings>", "  <second-key-mode>1</second-key-mode>\n</settings>");
    System.setProperty("bluray.vfs.root", Disc.copy("BDMV/JAR/00000/settings.xml", settings,
        "BDMV/JAR/00001/bd_bound.xml", "<bound/>\n").getPath());
    Disc.startToMainMenu();

    Disc.keys(VK_9, VK_1, VK_1);
    assertTrue(Record.events().toString(), Disc.waitFor("vfs requestUpdating null null false"));
    // Start-up status 2 is stored for the next start.
    assertTrue(Record.has("GPR 26 = 2"));
  }
}
