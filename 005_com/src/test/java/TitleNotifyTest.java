import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.draratro.spe.bdj.PlayerContext;

/** On each title the player restarts TitleBoundXlet, which reports the title to the menu xlet's "titleserver"
 * over IXC; that report alone drives the menu xlet's title handlers (title 87 ends in title 0, title 0 plays the loop).
 * A title jump the player cannot start is reported as failed. */
public class TitleNotifyTest {
  @Test
  public void titleBoundXletReportsEachTitleToTheMenuXlet() throws Exception {
    DiscRun.start();
    int trailers = DiscRun.await("title 87 selected", 0, 20000);
    assertTrue(trailers >= 0);
    int restarted = DiscRun.await("xlet com.aldavik.sdac.TitleBoundXlet start", trailers, 5000);
    assertTrue(restarted > 0);
    int top = DiscRun.await("title 0 selected", restarted, 20000);
    assertTrue(top > 0);
    int restarted0 = DiscRun.await("xlet com.aldavik.sdac.TitleBoundXlet start", top, 5000);
    assertTrue(restarted0 > 0);
    assertTrue(DiscRun.await("playlist 00002", restarted0, 20000) > 0);
    assertFalse(PlayerContext.jumpTitle(-1, false));
  }
}
