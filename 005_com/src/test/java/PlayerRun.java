import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.tv.xlet.Xlet;

import bdstub.BDPlayer;
import bdstub.Record;

/** Starts the disc as the start command does and drives it with remote keys; shared by the job tests. */
final class PlayerRun {
  static final String[] XLETS = {"com.aldavik.sdac.template.fd.StandardMenuXlet:7fff7379:4601",
      "com.aldavik.sdac.TitleBoundXlet:7fff7379:4602"};

  private PlayerRun() {
  }

  /** Short warning cards (1 s) and a feature of the given length in seconds, then the xlets start (title 86) as on a
   * first play of the disc: resume and bookmark files another test's session left in the player's storage are removed. */
  static Xlet[] start(int featureSeconds) throws Exception {
    // Must run before the xlets start; a leftover .rif sends title 86 straight to the feature.
    removeSavedFiles(new File("target/bdstorage/persistent"));
    // Durations are read when the player starts, so they are set first.
    System.setProperty("bd.playlist.00005.duration", "1");
    System.setProperty("bd.playlist.00006.duration", "1");
    System.setProperty("bd.playlist.00004.duration", "1");
    System.setProperty("bd.playlist.00001.duration", String.valueOf(featureSeconds));
    return BDPlayer.start(XLETS);
  }

  private static void removeSavedFiles(File dir) {
    // listFiles gives null for a missing directory; the loop then does nothing.
    File[] files = dir.listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      if (files[i].isDirectory()) {
        removeSavedFiles(files[i]);
      } else if (files[i].getName().endsWith(".rif") || files[i].getName().endsWith(".bif")) {
        files[i].delete();
      }
    }
  }

  /** Waits up to the given seconds for a record line starting with the prefix after line index from; its index or -1. */
  static int await(String prefix, int from, int seconds) throws InterruptedException {
    // Polls every 50 ms, so seconds x 20 polls: 30 s is 600.
    for (int t = 0; t < seconds * 20; t++) {
      List events = Record.events();
      // A negative from, such as a failed await's -1, searches from the first line.
      for (int i = Math.max(0, from); i < events.size(); i++) {
        // Prefix match: "playlist 00001" also matches "playlist 00001 mark 2".
        if (((String) events.get(i)).startsWith(prefix)) {
          return i;
        }
      }
      Thread.sleep(50);
    }
    return -1;
  }

  /** Index the next record line will get. */
  static int mark() {
    return Record.events().size();
  }

  /** Waits for the top menu (menu loop playing), then ENTER on its focused first button (Play); returns once the
   * feature playlist has started, with the index of its "start" line, or -1. */
  static int playFeature() throws InterruptedException {
    if (await("playlist 00002", 0, 30) < 0) {
      return -1;
    }
    // Marked after the settle pause and before ENTER, so only the feature this press starts
    // counts.
    Thread.sleep(1500);
    int from = mark();
    BDPlayer.key(KeyEvent.VK_ENTER);
    int feature = await("playlist 00001", from, 30);
    return feature < 0 ? -1 : await("start", feature, 10);
  }

  /** A remote key, then a pause for the xlet's 41 ms dispatch loop and its menu animations. */
  static void key(int code) throws InterruptedException {
    BDPlayer.key(code);
    Thread.sleep(700);
  }

  /** The fully bright one of the four root buttons (x 200-1600, y 920; top menu and pop-up menu), or -1. */
  static int rootFocus() {
    int found = -1;
    for (int i = 0; i < 4; i++) {
      // Samples x 300, 700, 1100, 1500 at y 950, inside each button.
      int rgb = pixel(300 + 400 * i, 950);
      // A button counts as focused when its brightest channel is at least 190.
      if (Math.max((rgb >> 16) & 0xff, Math.max((rgb >> 8) & 0xff, rgb & 0xff)) >= 190) {
        // More than one bright button gives -2; none gives -1.
        found = found < 0 ? i : -2;
      }
    }
    return found;
  }

  /** Opens the feature's pop-up menu unless it is open and moves its focus to the given root button; whether that
   * worked. */
  static boolean popupButton(int button) throws InterruptedException {
    // Only -1 opens the menu; -2 is taken as already open.
    if (rootFocus() == -1) {
      key(461);
    }
    // At most four LEFT presses, enough to cycle all four buttons when LEFT wraps.
    for (int i = 0; i < 4 && rootFocus() != button; i++) {
      key(KeyEvent.VK_LEFT);
    }
    return rootFocus() == button;
  }

  static int pixel(int x, int y) {
    // Alpha is dropped so only colours are compared.
    return BDPlayer.getScene().getScreenImage().getRGB(x, y) & 0xffffff;
  }
}
