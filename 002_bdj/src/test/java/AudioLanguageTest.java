import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class AudioLanguageTest {

  /**
   * Each key is followed by 1 s so the menu can settle before the next one.
   */
  private static void key(int code) throws InterruptedException {
    BDPlayer.key(code);
    Thread.sleep(1000);
  }

  @Test
  public void frenchChosenInTheAudioMenuIsPlayedWithTheFeature() throws Exception {
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    key(KeyEvent.VK_RIGHT); // Languages
    key(KeyEvent.VK_ENTER); // Audio, Subtitles
    key(KeyEvent.VK_ENTER); // English, French
    key(KeyEvent.VK_RIGHT);
    // Scanning from 960 skips the first 600-pixel slot of the row.
    int x = TopMenu.focusedLabelX(960);
    assertTrue("focused label at x " + x, x >= 1200 && x < 1400); // the second of two labels on 1200 pixels from x 360
    key(KeyEvent.VK_ENTER); // French; back in the language list
    key(KeyEvent.VK_DOWN); // close it
    key(KeyEvent.VK_LEFT); // Play Movie
    // Cleared so the stream events below come from starting the feature.
    Record.clear();

    BDPlayer.key(KeyEvent.VK_ENTER);

    assertTrue(Record.events().toString(), TopMenu.await("playlist 00010"));
    assertTrue(Record.events().toString(), TopMenu.await("audio 2"));
    assertTrue(Record.events().toString(), TopMenu.await("subtitle 2 off")); // French subtitles, hidden
  }
}
