/* Stand-in: the stand-in player's playback (stubs/), written for this project; not any real player's code. */
package bdstub.media;

import bdstub.Record;

/** Plays a sound (bd://SOUND:hex or a sound file URL) silently: start records it, the end comes a moment later. */
public class SoundPlayer extends BasePlayer {
  private static final long LENGTH_NS = 300000000L;

  protected long durationNs() {
    return LENGTH_NS;
  }

  protected void starting() {
    String s = locator == null ? "?" : locator.toExternalForm();
    int i = s.indexOf("SOUND:");
    if (i >= 0) {
      String hex = s.substring(i + 6);
      Record.add("sound " + (hex.length() < 2 ? "0" + hex : hex));
    } else {
      Record.add("sound " + s.substring(s.lastIndexOf('/') + 1));
    }
    if (getMediaNanoseconds() >= LENGTH_NS) {
      jump(0);
    }
  }
}
