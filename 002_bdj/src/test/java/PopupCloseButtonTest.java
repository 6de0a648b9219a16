import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;

import bdstub.BDPlayer;

public class PopupCloseButtonTest {

  @Test
  public void enterOnTheCloseButtonClosesThePopUpMenu() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    BDPlayer.key(KeyEvent.VK_ENTER);
    assertTrue(TopMenu.await("playlist 00010"));
    // Lets the feature settle before the pop-up key.
    Thread.sleep(1500);

    BDPlayer.key(461); // pop-up menu; focus starts on its close button
    Thread.sleep(1000);
    assertTrue(((Menu) Resource.get("MenuPUMain")).isOpen());
    BDPlayer.key(KeyEvent.VK_ENTER); // close button

    Thread.sleep(1500);
    assertTrue(!((Menu) Resource.get("MenuPUMain")).isOpen()); // well before the 10 s pop-up timeout
  }
}
