import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_LEFT;
import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

import bdstub.Record;

public class SoundToggleTest {

  @Test
  public void soundButtonTurnsMenuClicksOff() throws Exception {
    Disc.startToMainMenu();

    Disc.keys(VK_LEFT, VK_ENTER); // to the sound button ("select" click), toggle ("activate" click)
    Disc.keys(VK_DOWN);           // would click "select" with sounds on
    // Only the clicks before the toggle count: one select and one activate. The Down afterwards
    // adds no "sound 01".
    assertEquals(Record.events().toString(), 1, Collections.frequency(Record.events(), "sound 01"));
    assertEquals(1, Collections.frequency(Record.events(), "sound 02"));
  }
}
