import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.BeforeClass;
import org.junit.Test;

/** Pop-up menu, second button (languages), ENTER on audio, then a language button changes the audio stream. */
public class AudioLanguageTest {
  @BeforeClass
  public static void start() throws Exception {
    PlayerRun.start(600);
    assertTrue(PlayerRun.playFeature() > 0);
  }

  @Test
  public void audioMenuSelectsTheStream() throws Exception {
    Thread.sleep(1000);
    // Button index 1 is the second button, which is languages.
    assertTrue(PlayerRun.popupButton(1));
    PlayerRun.key(KeyEvent.VK_ENTER);
    PlayerRun.key(KeyEvent.VK_ENTER);
    // Marked after the menu opens, so only "audio 2" records caused by the language button count.
    int from = PlayerRun.mark();
    PlayerRun.key(KeyEvent.VK_RIGHT);
    PlayerRun.key(KeyEvent.VK_ENTER);
    assertTrue(PlayerRun.await("audio 2", from, 5) > 0);
  }
}
