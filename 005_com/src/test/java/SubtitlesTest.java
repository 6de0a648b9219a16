import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pop-up menu, second button (languages), RIGHT to subtitles, ENTER; in the subtitle menu (Off, English) RIGHT and
 * ENTER turn the English subtitles on, and again RIGHT and ENTER turn them off.
 */
public class SubtitlesTest {
  @BeforeClass
  public static void start() throws Exception {
    PlayerRun.start(600);
    assertTrue(PlayerRun.playFeature() > 0);
  }

  @Test
  public void subtitleMenuTurnsTheStreamOnAndOff() throws Exception {
    Thread.sleep(1000);
    assertTrue(PlayerRun.popupButton(1));
    // ENTER, RIGHT, ENTER reach the subtitle menu with Off focused.
    PlayerRun.key(KeyEvent.VK_ENTER);
    PlayerRun.key(KeyEvent.VK_RIGHT);
    PlayerRun.key(KeyEvent.VK_ENTER);
    int from = PlayerRun.mark();
    // RIGHT from Off to English.
    PlayerRun.key(KeyEvent.VK_RIGHT);
    PlayerRun.key(KeyEvent.VK_ENTER);
    int on = PlayerRun.await("subtitle 1 on", from, 5);
    assertTrue(on > 0);
    // popupButton reopens the pop-up if the choice closed it.
    assertTrue(PlayerRun.popupButton(1));
    PlayerRun.key(KeyEvent.VK_ENTER);
    PlayerRun.key(KeyEvent.VK_RIGHT);
    PlayerRun.key(KeyEvent.VK_ENTER);
    PlayerRun.key(KeyEvent.VK_RIGHT);
    PlayerRun.key(KeyEvent.VK_ENTER);
    // Searched from the on line so the earlier state cannot satisfy it.
    assertTrue(PlayerRun.await("subtitle 1 off", on, 5) > 0);
  }
}
