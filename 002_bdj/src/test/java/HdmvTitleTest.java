import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class HdmvTitleTest {

  @Test
  public void specialFeatureTitleEntrySavesTheResumeRegistersAndJumpsToTitle10() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    for (int i = 1; i <= 3; i++) {
      BDPlayer.key(KeyEvent.VK_RIGHT);
      assertTrue(TopMenu.awaitHighlightOn(i));
    }
    // Cleared so the title and register events come from this entry.
    Record.clear();

    BDPlayer.key(KeyEvent.VK_ENTER); // special features: "COMMENTARY_1", "#av1", "~5" (Bonus)
    // Two presses from index 0 reach "~5" at index 2, the 2 saved in GPR 34.
    for (int i = 0; i < 2; i++) {
      Thread.sleep(1000);
      BDPlayer.key(KeyEvent.VK_RIGHT);
    }
    Thread.sleep(1000);
    BDPlayer.key(KeyEvent.VK_ENTER);

    assertTrue(Record.events().toString(), TopMenu.await("title 10 selected"));
    assertTrue(Record.events().toString(), Record.has("GPR 1000 = 5"));
    assertTrue(Record.events().toString(), Record.has("GPR 26 = 3")); // return to the special features page
    assertTrue(Record.events().toString(), Record.has("GPR 34 = 2")); // ... at its third entry
    assertTrue(Record.events().toString(), Record.has("GPR 12 = 12345")); // project number for the resume check
  }
}
