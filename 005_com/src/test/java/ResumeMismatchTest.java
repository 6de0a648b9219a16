import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Header check: the same resume file on a player set to another country (PSR 19 = "CA") is refused and the
 * disc starts normally with the forced trailers title. */
public class ResumeMismatchTest {
  @After
  public void removeResumeFile() {
    DiscRun.RESUME_FILE.delete();
  }

  @Test
  public void resumeFileOfAnotherCountryIsIgnored() throws Exception {
    ResumeSessionTest.installResumeFile();
    // Set before start; the installed file's header names another country.
    System.setProperty("bd.psr.19", "0x4341");
    DiscRun.startAsIs();
    int trailers = DiscRun.await("title 87 selected", 0, 20000);
    assertTrue(trailers >= 0);
    // Title 1 would have been selected before the trailers title, so searching all lines suffices.
    assertEquals(-1, DiscRun.find("title 1 selected", 0));
    assertTrue(DiscRun.await("title 0 selected", trailers, 20000) > 0);
  }
}
