import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.media.TimeEventVideo;

import bdstub.BDPlayer;
import bdstub.Record;

public class ResumeTest {

  /** Writes a value and its check value (value XOR seed), as the xlet saves them. */
  private static void save(int reg, int value, int seed) {
    RegisterAccess.getInstance().setGPR(reg, value);
    RegisterAccess.getInstance().setGPR(reg + 1, value ^ seed);
  }

  @Test
  public void titleJumpBackToTheFeatureResumesItWithoutTheStartPlaylists() throws Exception {
    int seed = 0x1234567;
    RegisterAccess.getInstance().setGPR(10, seed);
    RegisterAccess.getInstance().setGPR(11, seed ^ 12345); // project number
    for (int reg = 12; reg <= 46; reg += 2) {
      save(reg, 0, seed);
    }
    save(12, 12345, seed);
    save(26, 1, seed); // back to the feature
    save(30, 1, seed); // came back from a title jump
    Record.clear();

    BDPlayer.start(new String[] {"Main"});

    assertTrue(Record.events().toString(), TopMenu.await("playlist 00010"));
    assertFalse(Record.has("playlist 00030"));

    // A video asked to play from a position starts there (nanoseconds, as the resume timecode).
    Record.clear();
    new TimeEventVideo("bd://PLAYLIST:00010", BDJApp.getInstance().getXletContext()).playFromPosition(1250000000);
    assertTrue(Record.events().toString(), TopMenu.await("mediatime 1.25"));
  }
}
