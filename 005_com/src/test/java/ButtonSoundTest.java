import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.Test;

/** The disc's button sounds (settings button-sound-names/ids) are loaded at start: in the top menu, search, scenes,
 * ENTER on a scene plays "activate", sound id 1, as the feature starts there. */
public class ButtonSoundTest {
  @Test
  public void enterOnASceneInTheTopMenuPlaysTheActivateSound() throws Exception {
    DiscRun.start();
    int menu = DiscRun.awaitTopMenu();
    DiscRun.keys(KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER);
    // Taken after the navigation keys, so sounds from those presses cannot match.
    int from = DiscRun.size();
    DiscRun.keys(KeyEvent.VK_ENTER);
    int sound = DiscRun.await("sound 01", from, 3000);
    assertTrue(sound > 0);
    assertTrue(DiscRun.await("title 1 selected", from, 5000) > 0);
  }
}
