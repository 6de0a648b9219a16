import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import bdstub.Record;

public class ResumeTest {
  private static final int SEED = 1000;
  private static final int RESUME_KEY = 4660; // settings.resume-key

  /** Stores a resume value as the title does: the value, then the value XOR the seed. */
  private static void save(int gpr, int value) {
    RegisterAccess.getInstance().setGPR(gpr, value);
    // Check copy: value 1 is stored with 1 ^ 1000 = 1001.
    RegisterAccess.getInstance().setGPR(gpr + 1, value ^ SEED);
  }

  @Test
  public void returnFromTitleJumpResumesFeatureWithoutStartPlaylists() throws Exception {
    // The seed and its check copy against the resume key go in GPR 10 and 11.
    RegisterAccess.getInstance().setGPR(10, SEED);
    RegisterAccess.getInstance().setGPR(11, SEED ^ RESUME_KEY);
    // All pairs from 12 to 46 are zeroed with valid check copies, so values left by earlier tests
    // do not count.
    for (int gpr = 12; gpr <= 46; gpr += 2) {
      save(gpr, 0);
    }
    save(12, 1);  // settings.version
    save(18, 30000000); // resume time (low half, ns): 0.03 s
    save(26, 1);  // start-up status 1: back to the feature
    save(30, 1);  // jump request
    Disc.start();

    assertTrue(Record.events().toString(), Disc.waitFor("playlist 00001"));
    assertTrue(Disc.waitFor("mediatime 0.03"));
    // On resume the start playlist is skipped.
    assertFalse(Record.has("playlist 00004"));
  }
}
