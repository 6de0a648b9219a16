import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.draratro.spe.bdj.secondscreen.JargonControls;
import com.jargon.talk.bdstandard.PlaybackStatus;

/** The second-screen app, through the handler the menu xlet opened the Jargon session with, reads the playback
 * status (the menu loop, playlist 2) and asks for title 5: the disc stores 5 in GPR 599 and goes through the HDMV
 * shutdown title 90. */
public class SecondScreenTest {
  @Test
  public void secondScreenJumpGoesThroughTheHdmvTitle() throws Exception {
    DiscRun.start();
    int menu = DiscRun.awaitTopMenu();
    // The session must already be open before the handler is asked for status.
    assertTrue(DiscRun.find("jargon open", 0) >= 0);
    PlaybackStatus status = JargonControls.getInstance().getPlaybackStatus();
    // Playlist 2 is the menu loop, so the status reflects the top menu.
    assertEquals(2, status.playlistid);
    JargonControls.getInstance().onJumpTitle(5);
    // Searched from the menu; the GPR write must precede the title 90 selection.
    int gpr = DiscRun.await("GPR 599 = 5", menu, 5000);
    assertTrue(gpr > 0);
    assertTrue(DiscRun.await("title 90 selected", gpr, 5000) > 0);
  }
}
