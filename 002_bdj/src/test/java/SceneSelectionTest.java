import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class SceneSelectionTest {

  @Test
  public void secondChapterStartsTheFeatureAtItsMark() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    BDPlayer.key(KeyEvent.VK_RIGHT);
    assertTrue(TopMenu.awaitHighlightOn(1));
    BDPlayer.key(KeyEvent.VK_RIGHT);
    assertTrue(TopMenu.awaitHighlightOn(2));
    Record.clear();

    // Two presses from index 0 reach scene selection at index 2.
    BDPlayer.key(KeyEvent.VK_ENTER); // scene selection opens on chapter 1
    Thread.sleep(1000);
    BDPlayer.key(KeyEvent.VK_RIGHT);
    Thread.sleep(1000);
    // One step right from chapter 1 gives chapter 2, recorded as mark 1.
    BDPlayer.key(KeyEvent.VK_ENTER);

    assertTrue(Record.events().toString(), TopMenu.await("playlist 00010 mark 1"));
  }
}
