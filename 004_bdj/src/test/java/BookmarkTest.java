import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.junit.Test;

public class BookmarkTest {

  @Test
  public void greenKeyDuringFeatureStoresBookmark() throws Exception {
    File file = new File(System.getProperty("dvb.persistent.root", "target/bdstorage/persistent"), "7fff0001/4000/bookmarks0.txt");
    file.delete();
    Disc.startToMainMenu();
    Disc.playFeature();

    Disc.keys(404); // green
    assertTrue(file.exists());
    BufferedReader in = new BufferedReader(new FileReader(file));
    long time = Long.parseLong(in.readLine());
    in.close();
    assertTrue(time > 0 && time < 60000000000L);
    assertEquals(1, Disc.bookmarks(file));
  }
}
