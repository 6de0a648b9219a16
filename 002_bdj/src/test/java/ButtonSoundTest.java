import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class ButtonSoundTest {

  @Test
  public void soundIconOnTheTopMenuSwitchesTheButtonSoundsOff() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    // Cleared so the select sound counted comes from this move.
    Record.clear();
    BDPlayer.key(KeyEvent.VK_RIGHT);
    assertTrue(TopMenu.awaitHighlightOn(1));
    assertTrue(Record.events().toString(), Record.has("sound 01")); // "select"

    BDPlayer.key(KeyEvent.VK_UP); // to the sound icon
    Thread.sleep(500);
    BDPlayer.key(KeyEvent.VK_ENTER); // sounds off
    Thread.sleep(500);
    // Cleared after switching off, so any event from here on fails the empty-list check.
    Record.clear();
    BDPlayer.key(KeyEvent.VK_DOWN);
    Thread.sleep(500);
    BDPlayer.key(KeyEvent.VK_RIGHT);
    assertTrue(TopMenu.awaitHighlightOn(2));

    // No sound and no other event for the two moves.
    assertEquals("[]", Record.events().toString());
  }
}
