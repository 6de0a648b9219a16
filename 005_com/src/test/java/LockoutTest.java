import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.Test;

/** A region B player (PSR 20 = 2) with a region A copy of the disc (startup.properties regions=A) gets the
 * region-check video, then no menu at all. */
public class LockoutTest {
  @Test
  public void regionLockoutPlaysTheRegionVideoAndLocksTheDisc() throws Exception {
    // Narrows the disc's regions to A alone, so a region B player (PSR 20 = 2) fails the check.
    DiscRun.discWith("disc-region-a", new String[] {"88888/startup.properties", "regions=A,B,C", "regions=A"});
    System.setProperty("bd.psr.20", "2");
    DiscRun.start();
    int video = DiscRun.await("playlist 00012", DiscRun.await("title 0 selected", 0, 30000), 30000);
    assertTrue(video > 0);
    assertTrue(DiscRun.await("start", video, 5000) > 0);
    // The keys that would open, play or pop up the menu on a normal disc must lead to no menu loop
    // and no feature title.
    DiscRun.keys(KeyEvent.VK_ENTER, KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER, 461);
    assertEquals(-1, DiscRun.find("playlist 00002", 0));
    assertEquals(-1, DiscRun.find("title 1 selected", 0));
  }
}
