import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class PlayMovieTest {

  @Test
  public void enterOnPlayMoviePlaysTheFeatureWithItsDefaultStreams() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    // Cleared so the events come from starting the feature.
    Record.clear();

    BDPlayer.key(KeyEvent.VK_ENTER);

    assertTrue(Record.events().toString(), TopMenu.await("playlist 00010"));
    assertTrue(Record.events().toString(), TopMenu.await("subtitle 1 off"));
  }
}
