import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pop-up menu, fourth button (special features), RIGHT to the commentary toggle, LEFT onto its "on" half and ENTER
 * switches the feature to the director's commentary audio (stream 3) and closes the menus; the pop-up key then opens
 * the pop-up menu again.
 */
public class CommentaryToggleTest {
  @BeforeClass
  public static void start() throws Exception {
    PlayerRun.start(600);
    assertTrue(PlayerRun.playFeature() > 0);
  }

  @Test
  public void toggleOnSwitchesToTheCommentaryAudio() throws Exception {
    Thread.sleep(1000);
    // Index 3 is the fourth button, which is special features.
    assertTrue(PlayerRun.popupButton(3));
    PlayerRun.key(KeyEvent.VK_ENTER);
    PlayerRun.key(KeyEvent.VK_RIGHT);
    int from = PlayerRun.mark();
    PlayerRun.key(KeyEvent.VK_LEFT);
    PlayerRun.key(KeyEvent.VK_ENTER);
    assertTrue(PlayerRun.await("audio 3", from, 5) > 0);
    // -1 means the menus are closed. After the pop-up key (461), focus is back on the first root
    // button, 0.
    assertTrue(PlayerRun.rootFocus() == -1);
    PlayerRun.key(461);
    assertTrue(PlayerRun.rootFocus() == 0);
  }
}
