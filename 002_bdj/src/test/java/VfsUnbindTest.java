import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class VfsUnbindTest {

  @Test
  public void serviceCode911UnbindsTheVfsAndJumpsToTitle0WhichTheTitleChangeHookTurnsIntoTitle1() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    // Cleared so every title event below comes from the service code.
    Record.clear();

    // Keys are 300 ms apart, one digit at a time.
    int[] code = {KeyEvent.VK_9, KeyEvent.VK_1, KeyEvent.VK_1};
    for (int i = 0; i < code.length; i++) {
      BDPlayer.key(code[i]);
      Thread.sleep(300);
    }

    assertTrue(Record.events().toString(), TopMenu.await("title 1 selected"));
    assertTrue(Record.events().toString(), Record.has("vfs requestUpdating null null false"));
    assertTrue(Record.events().toString(), Record.has("GPR 26 = 2"));
    List events = Record.events();
    // The first check also fails when title 0 was never recorded, since indexOf then gives -1.
    assertTrue(events.toString(), events.indexOf("title 0 selected (bd://0)") >= 0
        && events.indexOf("title 0 selected (bd://0)") < events.indexOf("title 1 selected (bd://1)"));
  }
}
