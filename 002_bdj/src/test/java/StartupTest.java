import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class StartupTest {

  @Test
  public void startPlaysStartPlaylistThenMenuVideoAndOpensTopMenu() throws Exception {
    BDPlayer.start(new String[] {"Main"});

    assertTrue(Record.events().toString(), TopMenu.await("playlist 00020"));
    List events = Record.events();
    // The start playlist must end before the menu video begins.
    assertTrue(events.toString(), events.indexOf("end of playlist 00030") < events.indexOf("playlist 00020"));
    assertTrue(TopMenu.awaitHighlightOn(0));
  }
}
