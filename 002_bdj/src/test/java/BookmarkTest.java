import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;

import org.havi.ui.event.HRcEvent;
import org.junit.Test;

import bdstub.BDPlayer;

public class BookmarkTest {

  @Test
  public void greenKeyInThePopupAddsABookmarkToTheFeaturesFile() throws Exception {
    // A fresh directory, set before start, so the file below can only be this test's bookmark.
    File root = Files.createTempDirectory("bdpersistent").toFile(); // no bookmarks yet
    System.setProperty("dvb.persistent.root", root.getPath());
    BDPlayer.start(new String[] {"Main"});
    File file = new File(root, "7fff0001/4000/12345_bookmark0.txt");
    assertTrue(TopMenu.awaitHighlightOn(0));
    BDPlayer.key(KeyEvent.VK_ENTER);
    assertTrue(TopMenu.await("playlist 00010"));
    Thread.sleep(1500);

    BDPlayer.key(461);
    Thread.sleep(1000);
    BDPlayer.key(HRcEvent.VK_COLORED_KEY_1); // green: add bookmark
    // Polls up to 50 times 100 ms, about 5 s.
    for (int i = 0; i < 50 && !file.exists(); i++) {
      Thread.sleep(100);
    }

    BufferedReader in = new BufferedReader(new FileReader(file));
    long nanos = Long.parseLong(in.readLine());
    // Exactly one line: one bookmark.
    assertEquals(null, in.readLine());
    in.close();
    // 5400000000000 ns is 5400 s, 90 minutes.
    assertTrue("bookmark at " + nanos, nanos > 0 && nanos < 5400000000000L);
  }
}
