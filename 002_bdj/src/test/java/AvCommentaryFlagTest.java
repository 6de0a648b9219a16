import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class AvCommentaryFlagTest {

  private static void key(int code) throws InterruptedException {
    BDPlayer.key(code);
    Thread.sleep(1000);
  }

  @Test
  public void commentaryToggleInAnExtrasListIsSavedWithTheResumeRegisters() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    for (int i = 1; i <= 3; i++) {
      BDPlayer.key(KeyEvent.VK_RIGHT);
      assertTrue(TopMenu.awaitHighlightOn(i));
    }
    // The three right presses below reach AV_1 at index 3.
    key(KeyEvent.VK_ENTER); // special features: COMMENTARY_1, #av1, ~5, AV_1
    for (int i = 0; i < 3; i++) {
      key(KeyEvent.VK_RIGHT);
    }
    // A brightness count, not a text read; a tenth of it is the tolerance later.
    int firstLabel = TopMenu.labelPixels(440, 610); // "Commentary"
    key(KeyEvent.VK_ENTER); // AV_1 list: #av1, @Comm1
    key(KeyEvent.VK_RIGHT);
    key(KeyEvent.VK_ENTER); // commentary 1 on
    key(KeyEvent.VK_DOWN); // back to the special features list
    assertEquals("first label", firstLabel, TopMenu.labelPixels(440, 610), firstLabel / 10); // still "Commentary"
    key(KeyEvent.VK_LEFT); // ~5
    Record.clear();

    // The expected 1073741824 is 1 << 30: only flag 1 is set, in the bit just below flag 0's.
    BDPlayer.key(KeyEvent.VK_ENTER);

    assertTrue(Record.events().toString(), TopMenu.await("title 10 selected"));
    // flag 1 of 32, packed with flag 0 in bit 31, as the restore after the title jump reads it back
    assertTrue(Record.events().toString(), Record.has("GPR 48 = 1073741824"));
  }
}
