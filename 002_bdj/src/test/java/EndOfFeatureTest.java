import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class EndOfFeatureTest {

  @Test
  public void endOfTheFeatureGoesBackToTheMenuVideoAndTopMenu() throws Exception {
    // A 2 s feature ends well inside the 20 s the waits below allow; set before start to take
    // effect.
    System.setProperty("bd.playlist.00010.duration", "2");
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    Record.clear();

    BDPlayer.key(KeyEvent.VK_ENTER);

    assertTrue(Record.events().toString(), TopMenu.await("end of playlist 00010"));
    assertTrue(Record.events().toString(), TopMenu.await("playlist 00020"));
    assertTrue(TopMenu.awaitHighlightOn(0));
  }
}
