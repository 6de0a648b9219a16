import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bdstub.Record;

public class FeatureEndTest {

  @Test
  public void endOfFeatureReturnsToMenuVideoAndMainMenu() throws Exception {
    // A 3 s feature, so its end comes well inside the wait below.
    System.setProperty("bd.playlist.00001.duration", "3");
    Disc.startToMainMenu();
    Disc.playFeature();

    assertTrue(Record.events().toString(), Disc.waitFor("playlist 00002"));
    // The menu video must start only after the feature ends.
    assertTrue(Disc.indexOf("end of playlist 00001") < Disc.indexOf("playlist 00002"));
    assertTrue(Disc.waitForMainMenu());
  }
}
