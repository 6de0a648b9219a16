/* Stand-in: part of this project's stand-in Blu-ray player (stubs/), not of any real player. */
package bdstub;

import java.util.ArrayList;
import java.util.List;

/** What the player was asked to do (titles, playlists, marks, streams, registers...), printed and kept for tests. */
public final class Record {
  private static final List events = new ArrayList();

  private Record() {
  }

  public static synchronized void add(String event) {
    events.add(event);
    System.out.println("[player] " + event);
  }

  public static synchronized List events() {
    return new ArrayList(events);
  }

  /** Whether any recorded line starts with the prefix. */
  public static synchronized boolean has(String prefix) {
    for (int i = 0; i < events.size(); i++) {
      if (((String) events.get(i)).startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }

  public static synchronized void clear() {
    events.clear();
  }
}
