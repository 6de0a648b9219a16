import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class TitleChangeHookTest {

  @Test
  public void reachingTitle0SelectsTitle1() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    Record.clear();

    int[] code = {KeyEvent.VK_9, KeyEvent.VK_1, KeyEvent.VK_1}; // VFS unbind: jumps to title 0
    for (int i = 0; i < code.length; i++) {
      BDPlayer.key(code[i]);
      Thread.sleep(300);
    }

    assertTrue(Record.events().toString(), TopMenu.await("title 1 selected"));
    List events = Record.events();
    assertTrue(events.toString(), events.indexOf("title 0 selected (bd://0)") < events.indexOf("title 1 selected (bd://1)"));
  }
}
