import static org.junit.Assert.assertTrue;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

public class ResumeCheckTest {

  @Test
  public void resumeRegistersOfAnotherProjectAreIgnored() throws Exception {
    // GPR 10 holds the seed and GPR 11 the project number XOR seed.
    int seed = 0x1234567;
    RegisterAccess.getInstance().setGPR(10, seed);
    RegisterAccess.getInstance().setGPR(11, seed ^ 54321); // another project number
    RegisterAccess.getInstance().setGPR(30, 1);
    // A valid check value, so only the project number differs from ResumeTest.
    RegisterAccess.getInstance().setGPR(31, 1 ^ seed);

    BDPlayer.start(new String[] {"Main"});

    // The resume is refused: startup plays the start playlist and the menu video again.
    assertTrue(Record.events().toString(), TopMenu.await("end of playlist 00030"));
    assertTrue(Record.events().toString(), TopMenu.await("playlist 00020"));
  }
}
