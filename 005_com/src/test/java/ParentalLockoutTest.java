import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.Test;

/** Parental branch: a region A, US player whose parental level (PSR 13 = 1) is below the disc's (a copy with
 * startup.properties parental=3) gets the parental video and then nothing; the region check passes first. */
public class ParentalLockoutTest {
  @Test
  public void parentalLevelBelowTheDiscsLocksAfterTheParentalVideo() throws Exception {
    // A copy of the disc: in the named file, the first text is replaced by the second.
    DiscRun.discWith("disc-parental-3", new String[] {"88888/startup.properties", "parental=0", "parental=3"});
    // Set before start so the player boots with level 1.
    System.setProperty("bd.psr.13", "1");
    DiscRun.start();
    int video = DiscRun.await("playlist 00003", DiscRun.await("title 0 selected", 0, 30000), 30000);
    assertTrue(video > 0);
    assertTrue(DiscRun.await("start", video, 5000) > 0);
    DiscRun.keys(KeyEvent.VK_ENTER, KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
    // After the parental video and keys, neither playlist 00012 nor the menu loop (00002) may have
    // started.
    assertEquals(-1, DiscRun.find("playlist 00012", 0));
    assertEquals(-1, DiscRun.find("playlist 00002", 0));
  }
}
