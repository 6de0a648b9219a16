import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.After;
import org.junit.Test;

import com.draratro.spe.bdj.ui.menus.MenuResume;

/** Back in the feature with a saved state (the fixture of an earlier session), the video waits paused at the
 * saved time under the "Resume?" dialog; ENTER on its first button (yes) restarts the player there. */
public class ResumeOnReturnTest {
  @After
  public void removeResumeFile() {
    DiscRun.RESUME_FILE.delete();
  }

  @Test
  public void yesPlaysOnFromTheSavedTime() throws Exception {
    ResumeSessionTest.installResumeFile();
    DiscRun.startAsIs();
    int feature = DiscRun.await("playlist 00001", DiscRun.await("title 1 selected", 0, 20000), 10000);
    // The first rate 0.0 after the feature starts is the pause under the dialog.
    int paused = DiscRun.await("rate 0.0", feature, 5000);
    assertTrue(feature > 0 && paused > 0);
    assertTrue(DiscRun.find("mediatime 4.963", feature) > 0);
    // Gives the dialog time to open over the paused video.
    Thread.sleep(1500);
    assertTrue(MenuResume.isOpen());
    // Marked before ENTER so the stop and restart found are this press's.
    int from = DiscRun.size();
    DiscRun.keys(KeyEvent.VK_ENTER);
    // The paused player is stopped and started again at the saved time (clock stop is allowed on this disc).
    int stop = DiscRun.await("stop", from, 5000);
    assertTrue(stop > 0);
    // Searched from the stop, so this is the restart's mediatime, not the earlier pause's.
    int restart = DiscRun.await("mediatime 4.963", stop, 5000);
    assertTrue(restart > 0 && DiscRun.await("start", restart, 5000) > 0);
    assertFalse(MenuResume.isOpen());
  }
}
