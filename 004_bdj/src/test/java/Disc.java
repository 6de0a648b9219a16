import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import bdstub.BDPlayer;
import bdstub.Record;

/** Starting the title as the player does, and waiting for what it shows. */
final class Disc {
  /** Where the main menu's Play button is drawn (menu/MenuRoot.xml). */
  static final int PLAY_X = 350, PLAY_Y = 330;
  /** Time for the menu's opening animation, after which keys are taken. */
  static final int SETTLE_MS = 3000;

  private Disc() {
  }

  static void start() throws Exception {
    BDPlayer.start(new String[] {"Main"});
  }

  /** Waits up to 15 s for a record line starting with prefix. */
  static boolean waitFor(String prefix) throws InterruptedException {
    // 150 polls of 100 ms. The final check after the loop still counts a line recorded during the
    // last sleep.
    for (int i = 0; i < 150 && !Record.has(prefix); i++) {
      Thread.sleep(100);
    }
    return Record.has(prefix);
  }

  /** Waits up to 15 s for the Play button to be drawn. */
  static boolean waitForMainMenu() throws InterruptedException {
    for (int i = 0; i < 150 && !mainMenuShown(); i++) {
      Thread.sleep(100);
    }
    return mainMenuShown();
  }

  static boolean mainMenuShown() {
    // Any non-zero ARGB counts as drawn; undrawn screen pixels are 0.
    return pixel(PLAY_X, PLAY_Y) != 0;
  }

  /** ARGB of the screen at x, y. */
  static int pixel(int x, int y) {
    // Reads the composed screen each call, so the value follows the latest draw.
    BufferedImage screen = BDPlayer.getScene().getScreenImage();
    return screen.getRGB(x, y);
  }

  /** Starts the title and waits until the main menu takes keys. */
  static void startToMainMenu() throws Exception {
    start();
    if (!waitForMainMenu()) {
      throw new AssertionError("no main menu: " + Record.events());
    }
    // Keys sent during the opening animation are not taken, so the wait comes after the Play
    // button appears.
    Thread.sleep(SETTLE_MS);
  }

  /** Remote keys, one a second. */
  static void keys(int... codes) throws InterruptedException {
    for (int i = 0; i < codes.length; i++) {
      BDPlayer.key(codes[i]);
      // One second per key lets each menu change settle; a test sending n keys takes n seconds.
      Thread.sleep(1000);
    }
  }

  /** From the main menu: Enter on Play, then waits for the feature and its pop-up menu. */
  static void playFeature() throws Exception {
    keys(KeyEvent.VK_ENTER);
    if (!waitFor("playlist 00001")) {
      throw new AssertionError("no feature: " + Record.events());
    }
    Thread.sleep(SETTLE_MS);
  }

  /** Lines of a bookmark file. */
  static int bookmarks(java.io.File file) throws java.io.IOException {
    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.FileReader(file));
    int n = 0;
    while (in.readLine() != null) {
      n++;
    }
    in.close();
    return n;
  }

  /** A copy of the disc (target/classes) with files added or replaced: path, content, path, content ... */
  static java.io.File copy(String... files) throws java.io.IOException {
    java.nio.file.Path from = new java.io.File("target/classes").toPath();
    java.nio.file.Path to = java.nio.file.Files.createTempDirectory("disc004");
    try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(from)) {
      // Casting to Iterable lets the loop call the copy methods that throw IOException. The try
      // closes the walk.
      for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) all::iterator) {
        java.nio.file.Path q = to.resolve(from.relativize(p).toString());
        // Files.walk lists a directory before its contents, so the directory exists before files
        // are copied into it.
        if (java.nio.file.Files.isDirectory(p)) {
          java.nio.file.Files.createDirectories(q);
        } else {
          java.nio.file.Files.copy(p, q);
        }
      }
    }
    // Path and content pairs; a trailing path without content is ignored. Files.write truncates,
    // so an added file replaces the copied one.
    for (int i = 0; i + 1 < files.length; i += 2) {
      java.nio.file.Path q = to.resolve(files[i]);
      java.nio.file.Files.createDirectories(q.getParent());
      java.nio.file.Files.write(q, files[i + 1].getBytes("UTF-8"));
    }
    return to.toFile();
  }

  /** A disc file as text. */
  static String read(String path) throws java.io.IOException {
    // Reads target/classes, so it returns the unmodified disc file even after a copy.
    return new String(java.nio.file.Files.readAllBytes(new java.io.File("target/classes", path).toPath()), "UTF-8");
  }

  static int indexOf(String line) {
    // -1 when the line was never recorded; otherwise the first occurrence.
    return Record.events().indexOf(line);
  }
}
