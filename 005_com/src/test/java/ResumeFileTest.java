import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;

import javax.tv.xlet.Xlet;

import org.junit.After;
import org.junit.Test;

import com.draratro.spe.bdj.patching.fox.resume.ByteArrayCopier;

/** Writing: the menu xlet destroyed while the feature plays (disc eject) leaves a 101-byte resume file in
 * persistent storage: "RIF", region A, menu language "eng" reversed, the disc's resume version (2), then title 1
 * with the playing flag and playlist 1. ByteArrayCopier.copyInto puts a whole source array at the offset. */
public class ResumeFileTest {
  @After
  public void removeResumeFile() {
    DiscRun.RESUME_FILE.delete();
  }

  @Test
  public void destroyDuringTheFeatureWritesTheResumeFile() throws Exception {
    System.setProperty("bd.playlist.00005.duration", "1");
    System.setProperty("bd.playlist.00006.duration", "1");
    Xlet[] xlets = DiscRun.start();
    int menu = DiscRun.awaitTopMenu();
    DiscRun.keys(KeyEvent.VK_ENTER);
    assertTrue(DiscRun.await("start", DiscRun.await("playlist 00001", menu, 15000), 5000) > 0);
    Thread.sleep(1500);
    xlets[0].destroyXlet(true);
    byte[] b = Files.readAllBytes(DiscRun.RESUME_FILE.toPath());
    assertEquals(101, b.length);
    assertEquals("RIF", new String(b, 0, 3, "US-ASCII"));
    assertEquals(1, b[3]);
    assertEquals("gne", new String(b, 4, 3, "US-ASCII"));
    assertEquals(2, b[25]);
    assertEquals(1, ((b[27] & 0xff) << 8) | (b[28] & 0xff));
    assertEquals(0x80, b[29] & 0x80);
  }

  @Test
  public void copyIntoCopiesTheWholeSourceAtTheOffset() {
    assertArrayEquals(new byte[] {0, 0, 1, 2, 3}, ByteArrayCopier.copyInto(new byte[5], 2, new byte[] {1, 2, 3}));
  }
}
