import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;

/** Reading: with the resume file of an earlier session that ended in the feature, title 86 goes straight back to
 * the feature (title 1) instead of the forced trailers. */
public class ResumeSessionTest {
  /**
   * Shared with ResumeMismatchTest and ResumeOnReturnTest; mkdirs covers a storage folder not yet
   * created.
   */
  static void installResumeFile() throws Exception {
    DiscRun.RESUME_FILE.getParentFile().mkdirs();
    // A missing resource gives null, and Files.copy then throws.
    InputStream in = ResumeSessionTest.class.getResourceAsStream("/feature-session.rif");
    // Replaces any file left by an earlier session.
    Files.copy(in, DiscRun.RESUME_FILE.toPath(), StandardCopyOption.REPLACE_EXISTING);
    in.close();
  }

  @After
  public void removeResumeFile() {
    DiscRun.RESUME_FILE.delete();
  }

  @Test
  public void resumeFileTakesTheDiscBackToTheFeature() throws Exception {
    installResumeFile();
    DiscRun.startAsIs();
    int feature = DiscRun.await("title 1 selected", 0, 20000);
    assertTrue(feature > 0);
    // The forced trailers title must never be selected on this start.
    assertEquals(-1, DiscRun.find("title 87 selected", 0));
    assertTrue(DiscRun.await("playlist 00001", feature, 10000) > 0);
  }
}
