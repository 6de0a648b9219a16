import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * When the feature starts, its audio stream is patched from the player's audio language preference (PSR 16); here
 * the player prefers French ("fra"), the feature's second audio stream.
 */
public class StreamPatchingTest {
  @BeforeClass
  public static void start() throws Exception {
    // Set before the player starts so the feature sees French as the preference.
    System.setProperty("bd.psr.16", "0x667261");
    PlayerRun.start(600);
  }

  @Test
  public void featureStartsWithThePreferredAudioLanguage() throws Exception {
    int start = PlayerRun.playFeature();
    assertTrue(start > 0);
    // The lines are already recorded, so a 1 s wait is enough.
    int feature = PlayerRun.await("playlist 00001", 0, 1);
    int audio = PlayerRun.await("audio ", feature, 1);
    // The audio stream must be patched before the feature's start line.
    assertTrue(audio > 0 && audio < start);
    // The first audio line after the feature must be stream 2.
    assertTrue(PlayerRun.await("audio 2", feature, 1) == audio);
  }
}
