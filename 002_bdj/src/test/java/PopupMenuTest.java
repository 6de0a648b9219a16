import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class PopupMenuTest {

  @Test
  public void popupMainMenuSavesTheResumeRegistersAndReturnsToTheTopMenu() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    BDPlayer.key(KeyEvent.VK_ENTER);
    assertTrue(TopMenu.await("playlist 00010"));
    Thread.sleep(1500);
    Record.clear();

    BDPlayer.key(461); // pop-up menu; focus starts on its close button
    Thread.sleep(1000);
    // From the close button, one step right reaches "Main Menu".
    BDPlayer.key(KeyEvent.VK_RIGHT);
    Thread.sleep(1000);
    BDPlayer.key(KeyEvent.VK_ENTER); // "Main Menu"

    assertTrue(Record.events().toString(), TopMenu.await("playlist 00020"));
    assertTrue(Record.events().toString(), Record.has("GPR 36 = 0")); // feature version kept for resume
    // GPR 16 holds the high half and GPR 18 the low one; the mask keeps a negative low half from
    // spreading its sign bits into the high half.
    long resume = ((long) RegisterAccess.getInstance().getGPR(16) << 32)
        | (RegisterAccess.getInstance().getGPR(18) & 0xFFFFFFFFL);
    // 3000000000 ns is 3 s.
    assertTrue("resume time " + resume, resume >= 3000000000L); // the feature played about 3.5 s
    assertTrue(TopMenu.awaitHighlightOn(0));
  }
}
