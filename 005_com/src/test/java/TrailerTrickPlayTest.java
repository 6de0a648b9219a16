import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.Test;

/** A disc with a forced trailer (title 87): FF doubles the rate, PAUSE stops, PLAY resumes, NEXT skips to the
 * next mark; when the trailer ends the disc goes to the top menu. */
public class TrailerTrickPlayTest {
  @Test
  public void trickPlayKeysDriveTheForcedTrailer() throws Exception {
    // A disc copy with the forced-trailer name in its settings.
    DiscRun.discWithSetting("disc-forced-trailer", "<forced-trailer-names>Trailer</forced-trailer-names>");
    System.setProperty("bd.playlist.00011.duration", "30");
    // Marks at 0 and 28 s of a 30 s trailer.
    System.setProperty("bd.playlist.00011.marks", "0,28");
    System.setProperty("bd.playlist.00011.uomask", "trickplay"); // the title does its own trick play
    DiscRun.start();
    int trailer = DiscRun.await("start", DiscRun.await("playlist 00011", DiscRun.await("title 87 selected", 0, 20000), 20000), 5000);
    assertTrue(trailer > 0);
    // Lets the trailer start before the first key.
    Thread.sleep(500);
    DiscRun.keys(417);
    int ff = DiscRun.await("rate 2.0", trailer, 3000);
    assertTrue(ff > 0);
    DiscRun.keys(417);
    // A second press doubles again, 2.0 to 4.0, searched after the first.
    assertTrue(DiscRun.await("rate 4.0", ff, 3000) > 0);
    DiscRun.keys(KeyEvent.VK_PAUSE);
    int pause = DiscRun.await("rate 0.0", ff, 3000);
    assertTrue(pause > 0);
    DiscRun.keys(415);
    assertTrue(DiscRun.await("rate 1.0", pause, 3000) > 0);
    DiscRun.keys(425);
    // The skip lands at 28 s, leaving 2 s, so the end comes well within 15 s.
    int end = DiscRun.await("end of playlist 00011", pause, 15000);
    assertTrue(end > 0);
    assertTrue(DiscRun.await("title 0 selected", end, 10000) > 0);
  }
}
