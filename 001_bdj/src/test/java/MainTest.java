import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.tv.xlet.Xlet;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class MainTest {

  @Test
  public void startSelectsDiscTitleZero() throws Exception {
    // BDPlayer.start returns the started xlets in order, so index 0 must be the Main instance that
    // the test compares against.
    Xlet[] xlets = BDPlayer.start(new String[] {"Main"});

    assertSame(Main.instance, xlets[0]);
    assertTrue(Record.events().toString(), Record.has("title 0 selected (bd://0)"));
  }

  @Test
  public void tuneToUsesHexTitleAndFailsWithoutContext() throws Exception {
    Main main = (Main) BDPlayer.start(new String[] {"Main"})[0];

    assertTrue(main.tuneTo(26));
    assertEquals("title 26 selected (bd://1a)", Record.events().get(Record.events().size() - 1));
    // Before initXlet there is no context to get a service context for.
    assertFalse(new Main().tuneTo(1));
  }
}
