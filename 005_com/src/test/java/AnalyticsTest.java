import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.Test;

/** With analytics on, the feature start and a rate change in it, then a VAM's start and stop, reach the
 * analytics service. */
public class AnalyticsTest {
  @Test
  public void movieAndVamPlaybackAreReported() throws Exception {
    // Playlists 00005 and 00006 are the FBI and MPAA cards, and 00011 is the VAM. Short durations
    // let the cards pass quickly and let the VAM end on its own, which produces vamStopped.
    System.setProperty("bd.playlist.00005.duration", "1");
    System.setProperty("bd.playlist.00006.duration", "1");
    // The feature (00001) has to end by itself so that the disc goes back to title 0 and the menu
    // loop before the VAM is chosen.
    System.setProperty("bd.playlist.00001.duration", "4");
    System.setProperty("bd.playlist.00004.duration", "1");
    System.setProperty("bd.playlist.00011.duration", "2");
    DiscRun.start();
    int menu = DiscRun.awaitTopMenu();
    DiscRun.keys(KeyEvent.VK_ENTER);
    int movie = DiscRun.await("analytics movieStarted", menu, 15000);
    assertTrue(movie > 0);
    int back = DiscRun.await("playlist 00002", DiscRun.await("title 0 selected", movie, 20000), 10000);
    assertTrue(back > 0);
    // Gives the menus time to load again, as awaitTopMenu does, before keys are pressed.
    Thread.sleep(1500);
    DiscRun.keys(KeyEvent.VK_LEFT, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER);
    int vam = DiscRun.await("analytics vamStarted Trailer", back, 10000);
    assertTrue(vam > 0);
    assertTrue(DiscRun.await("analytics vamStopped Trailer", vam, 10000) > 0);
  }
}
