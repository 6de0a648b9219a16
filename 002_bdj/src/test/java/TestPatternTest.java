import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class TestPatternTest {

  @Test
  public void serviceCode7669OnTheTopMenuPlaysTheTestPatternThenTheMenuVideo() throws Exception {
    // A 1 s test pattern ends soon; set before start.
    System.setProperty("bd.playlist.00060.duration", "1");
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    Record.clear();

    // Keys are 300 ms apart, one digit at a time.
    int[] code = {KeyEvent.VK_7, KeyEvent.VK_6, KeyEvent.VK_6, KeyEvent.VK_9};
    for (int i = 0; i < code.length; i++) {
      BDPlayer.key(code[i]);
      Thread.sleep(300);
    }

    assertTrue(Record.events().toString(), TopMenu.await("end of playlist 00060"));
    assertTrue(Record.events().toString(), TopMenu.await("playlist 00020"));
  }
}
