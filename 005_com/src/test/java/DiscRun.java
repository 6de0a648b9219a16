import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.List;

import bdstub.BDPlayer;
import bdstub.Record;

/** Starts both xlets as the start command does and waits for what the player records. */
final class DiscRun {
  static final String MENU_XLET = "com.aldavik.sdac.template.fd.StandardMenuXlet:7fff7379:4601";
  static final String TITLE_XLET = "com.aldavik.sdac.TitleBoundXlet:7fff7379:4602";

  private DiscRun() {
  }

  /** The resume file an earlier session (another test class) may have left in the player's storage. */
  static final File RESUME_FILE = new File("target/bdstorage/persistent/profile20/project1.rif");

  /** Starts a disc that was never played on this player: no resume file from an earlier session. */
  static javax.tv.xlet.Xlet[] start() throws Exception {
    // Without the resume file the disc takes its first-play path instead of resuming an earlier
    // test's session.
    RESUME_FILE.delete();
    return startAsIs();
  }

  /** Starts with the player's storage as it is. */
  static javax.tv.xlet.Xlet[] startAsIs() throws Exception {
    return BDPlayer.start(new String[] {MENU_XLET, TITLE_XLET});
  }

  /** Waits up to ms for a record line starting with prefix at or after index from; returns its index, or -1. */
  static int await(String prefix, int from, long ms) throws InterruptedException {
    // Rescans every 50 ms until found or ms have passed. It does not wait for new records, so a
    // match already in the list returns at once.
    for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
      int i = find(prefix, from);
      if (i >= 0) {
        return i;
      }
    }
    return -1;
  }

  static int find(String prefix, int from) {
    List events = Record.events();
    // A from of -1, such as a failed inner await in a chained call, searches from index 0.
    for (int i = Math.max(0, from); i < events.size(); i++) {
      if (((String) events.get(i)).startsWith(prefix)) {
        return i;
      }
    }
    return -1;
  }

  /** Waits for the top menu: the menu loop playing in title 0 and the menus loaded. */
  static int awaitTopMenu() throws InterruptedException {
    int loop = await("playlist 00002", await("title 0 selected", 0, 30000), 30000);
    // The loop playlist starts before the menus are loaded. Keys sent too early would be lost.
    Thread.sleep(1500);
    return loop;
  }

  /** Presses the keys one after another, as a viewer does. */
  static void keys(int... codes) throws InterruptedException {
    for (int i = 0; i < codes.length; i++) {
      BDPlayer.key(codes[i]);
      // A 400 ms gap lets each key be handled before the next one, so focus moves are not merged.
      Thread.sleep(400);
    }
  }

  /** A copy of the disc (target/classes/BDMV) under target/NAME with one settings.xml line added after
   * &lt;settings&gt;, made the disc root of the next start. */
  static void discWithSetting(String name, String line) throws Exception {
    // Every "<settings>" is replaced, so the new line goes right after the opening tag.
    discWith(name, new String[] {"04001/settings.xml", "<settings>", "<settings>\n" + line});
  }

  /** A copy of the disc (target/classes/BDMV) under target/NAME with text replaced in files of BDMV/JAR (triples:
   * file, text, replacement), made the disc root of the next start. */
  static void discWith(String name, String[] edits) throws Exception {
    Path from = new File("target/classes").toPath();
    Path to = new File("target/" + name).toPath();
    for (Iterator it = Files.walk(from.resolve("BDMV")).iterator(); it.hasNext();) {
      Path p = (Path) it.next();
      // Relativizing from target/classes keeps the BDMV prefix, so the copy lands in
      // target/NAME/BDMV. REPLACE_EXISTING lets the same NAME be reused by other tests.
      Path q = to.resolve(from.relativize(p).toString());
      if (Files.isDirectory(p)) {
        Files.createDirectories(q);
      } else {
        Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // Edits are read in triples and applied in order, so a later edit sees the text produced by
    // earlier ones on the same file. A length that is not a multiple of 3 throws. Each replace
    // changes every occurrence.
    for (int i = 0; i < edits.length; i += 3) {
      Path file = to.resolve("BDMV/JAR/" + edits[i]);
      String text = new String(Files.readAllBytes(file), "UTF-8").replace(edits[i + 1], edits[i + 2]);
      Files.write(file, text.getBytes("UTF-8"));
    }
    // The property stays set for later starts in the same JVM until something changes it.
    System.setProperty("bluray.vfs.root", to.toFile().getAbsolutePath());
  }

  static int size() {
    return Record.events().size();
  }
}
