import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class CommentaryAudioTest {

  /**
   * Each key is followed by 1 s so the menus can settle.
   */
  private static void key(int code) throws InterruptedException {
    BDPlayer.key(code);
    Thread.sleep(1000);
  }

  @Test
  public void commentaryOnIsTheAudioOfTheFeatureAfterwards() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    for (int i = 1; i <= 3; i++) {
      BDPlayer.key(KeyEvent.VK_RIGHT);
      assertTrue(TopMenu.awaitHighlightOn(i));
    }
    key(KeyEvent.VK_ENTER); // special features: "COMMENTARY_1" first
    key(KeyEvent.VK_ENTER); // commentary menu, opens on Off
    // The commentary menu opens on Off, so one step left reaches On.
    key(KeyEvent.VK_LEFT);
    key(KeyEvent.VK_ENTER); // On: menus close, focus back on Play Movie
    assertTrue(TopMenu.awaitHighlightOn(0));
    // Cleared so the audio event comes from starting the feature.
    Record.clear();

    BDPlayer.key(KeyEvent.VK_ENTER);

    assertTrue(Record.events().toString(), TopMenu.await("playlist 00010"));
    assertTrue(Record.events().toString(), TopMenu.await("audio 3")); // engComm1
  }
}
