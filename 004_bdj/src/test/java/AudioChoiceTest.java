import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bdstub.Record;

public class AudioChoiceTest {

  @Test
  public void popupLanguagesAudioSwitchesFeatureToSecondAudioStream() throws Exception {
    Disc.startToMainMenu();
    Disc.playFeature();
    assertFalse(Record.has("audio 2"));

    // pop-up (on Close), Right to Play, Down to Languages, Enter, Enter on Audio, Down to French, Enter
    Disc.keys(461, VK_RIGHT, VK_DOWN, VK_ENTER, VK_ENTER, VK_DOWN, VK_ENTER);
    // If nothing arrives within 15 s, the message lists what the title recorded instead.
    assertTrue(Record.events().toString(), Disc.waitFor("audio 2"));
  }
}
