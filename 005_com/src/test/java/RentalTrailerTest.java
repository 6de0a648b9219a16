import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rental rule: on a rental disc the forced trailers run in title 85 and NEXT may not skip them (FF still works). */
public class RentalTrailerTest {
  @Test
  public void nextIsBlockedInRentalTrailers() throws Exception {
    // Two edits: the rental flag N to Y, and the forced-trailer name inserted after the settings
    // tag.
    DiscRun.discWith("disc-rental-trailer", new String[] {
        "99999/config.xml", "<Rental>N</Rental>", "<Rental>Y</Rental>",
        "04001/settings.xml", "<settings>", "<settings>\n<forced-trailer-names>Trailer</forced-trailer-names>"});
    System.setProperty("bd.playlist.00011.duration", "30");
    // Mark 1 is at 28 s of 30; within the test's few seconds only a skip could log it.
    System.setProperty("bd.playlist.00011.marks", "0,28");
    System.setProperty("bd.playlist.00011.uomask", "trickplay"); // the title does its own trick play
    DiscRun.start();
    int trailer = DiscRun.await("start", DiscRun.await("playlist 00011", DiscRun.await("title 85 selected", 0, 20000), 20000), 5000);
    assertTrue(trailer > 0);
    // Lets the trailer play before the keys arrive.
    Thread.sleep(500);
    // The second key must still raise the rate to 2.0; the first must not reach mark 1.
    DiscRun.keys(425, 417);
    assertTrue(DiscRun.await("rate 2.0", trailer, 3000) > 0);
    assertEquals(-1, DiscRun.find("playlist 00011 mark 1", trailer));
  }
}
