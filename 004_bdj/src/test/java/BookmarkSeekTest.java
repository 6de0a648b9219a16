import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import bdstub.Record;

public class BookmarkSeekTest {

  @Test
  public void sceneSelectionDownThenEnterPlaysFromStoredBookmark() throws Exception {
    // Same path the title stores bookmarks under. The persistent root falls back to the local
    // target directory.
    File file = new File(System.getProperty("dvb.persistent.root", "target/bdstorage/persistent"), "7fff0001/4000/bookmarks0.txt");
    file.getParentFile().mkdirs();
    FileWriter w = new FileWriter(file);
    // Written in nanoseconds, so the title should report mediatime 90 after the seek.
    w.write("90000000000\n"); // 90 s
    w.close();
    Disc.startToMainMenu();

    // Right to Scene Selection, Enter, Down into the bookmarks, Enter
    Disc.keys(VK_RIGHT, VK_ENTER, VK_DOWN, VK_ENTER);
    assertTrue(Record.events().toString(), Disc.waitFor("playlist 00001"));
    assertTrue(Record.events().toString(), Disc.waitFor("mediatime 90"));
  }
}
