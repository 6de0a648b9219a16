import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.Test;

/** Special features (the fourth root button), ENTER on the trailer plays it in title 2 with the feature's streams,
 * the VAM state goes to GPR 541 (its playlist); at its end the disc returns to the top menu. */
public class VamTest {
  @Test
  public void specialFeatureEntryPlaysTheVamInTitle2AndReturnsToTheMenu() throws Exception {
    // A 3 s VAM ends within the 10 s wait.
    System.setProperty("bd.playlist.00011.duration", "3");
    DiscRun.start();
    int menu = DiscRun.awaitTopMenu();
    // LEFT from Play wraps to the fourth button; the two ENTERs open special features and play the
    // trailer.
    DiscRun.keys(KeyEvent.VK_LEFT, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER);
    int title = DiscRun.await("title 2 selected", menu, 10000);
    assertTrue(title > 0);
    int vam = DiscRun.await("playlist 00011", title, 5000);
    assertTrue(vam > 0);
    assertTrue(DiscRun.await("audio 1", vam, 5000) > 0);
    // GPR 541 holds the VAM's playlist number, 11.
    assertTrue(DiscRun.await("GPR 541 = 11", vam, 5000) > 0);
    int end = DiscRun.await("end of playlist 00011", vam, 10000);
    assertTrue(end > 0);
    // A failed inner await gives -1, and the outer one then searches from the start.
    assertTrue(DiscRun.await("playlist 00002", DiscRun.await("title 0 selected", end, 10000), 10000) > 0);
  }
}
