import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;

public class TopMenuKeysTest {

  @Test
  public void arrowKeysMoveTheFocusAlongTheTopMenu() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));

    // Each move waits until the highlight has settled on the new button.
    BDPlayer.key(KeyEvent.VK_RIGHT);
    assertTrue(TopMenu.awaitHighlightOn(1));
    BDPlayer.key(KeyEvent.VK_RIGHT);
    assertTrue(TopMenu.awaitHighlightOn(2));
    BDPlayer.key(KeyEvent.VK_LEFT);
    assertTrue(TopMenu.awaitHighlightOn(1));
  }
}
