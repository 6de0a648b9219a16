import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bdstub.Record;

public class SubtitleChoiceTest {

  @Test
  public void popupLanguagesSubtitlesTurnsOnFirstSubtitleStream() throws Exception {
    Disc.startToMainMenu();
    Disc.playFeature();
    // Checked first, so the line below can only come from the menu choice.
    assertFalse(Record.has("subtitle 1 on"));

    // the subtitle list opens on "Off" (row 3); Down wraps to English
    Disc.keys(461, VK_RIGHT, VK_DOWN, VK_ENTER, VK_DOWN, VK_ENTER, VK_DOWN, VK_ENTER);
    assertTrue(Record.events().toString(), Disc.waitFor("subtitle 1 on"));
  }
}
