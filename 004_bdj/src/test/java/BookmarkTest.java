import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.havi.ui.event.HRcEvent;
import org.junit.Test;

public class BookmarkTest {
  /** Inside the "Bookmark added" label (menu/MenuPopup.xml). */
  private static final int LABEL_X = 150, LABEL_Y = 92;

  @Test
  public void greenKeyDuringFeatureStoresBookmark() throws Exception {
    File file = new File(System.getProperty("dvb.persistent.root", "target/bdstorage/persistent"), "7fff0001/4000/bookmarks0.txt");
    file.delete();
    Disc.startToMainMenu();
    Disc.playFeature();

    Thread green = new Thread(() -> bdstub.BDPlayer.key(HRcEvent.VK_COLORED_KEY_1)); // green, on a key thread of the player
    green.start();
    boolean shown = false;
    // Polls for about one second (50 times 20 ms) while the key thread runs, because the label
    // shows only briefly.
    for (int i = 0; i < 50 && !shown; i++) {
      shown = Disc.pixel(LABEL_X, LABEL_Y) != 0;
      Thread.sleep(20);
    }
    // After join the key has been handled, so the label must be gone and the file written.
    green.join();
    assertTrue("no 'Bookmark added'", shown);
    assertEquals(0, Disc.pixel(LABEL_X, LABEL_Y)); // gone after its second
    assertTrue(file.exists());
    BufferedReader in = new BufferedReader(new FileReader(file));
    long time = Long.parseLong(in.readLine());
    in.close();
    // Nanoseconds, and under 60 s because the feature has only just started.
    assertTrue(time > 0 && time < 60000000000L);
    // The file was deleted first, so one line means one bookmark.
    assertEquals(1, Disc.bookmarks(file));
  }
}
