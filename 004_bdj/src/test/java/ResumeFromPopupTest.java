import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import bdstub.Record;

public class ResumeFromPopupTest {

  @Test
  public void playInPopupContinuesFeatureWhereItWas() throws Exception {
    Disc.startToMainMenu();
    Disc.playFeature();
    // Cleared so that indexOf finds the resumed playlist line, not the first start.
    Record.clear();

    Disc.keys(461, VK_RIGHT, VK_ENTER); // pop-up, Right to Play, Enter
    assertTrue(Disc.waitFor("mediatime"));
    List events = Record.events();
    String line = (String) events.get(Disc.indexOf("playlist 00001") + 1);
    // The line right after the playlist gives the resume time. It is over 3 s because playFeature
    // already waited SETTLE_MS.
    assertTrue(events.toString(), line.startsWith("mediatime ") && Double.parseDouble(line.substring(10)) > 3);
  }
}
