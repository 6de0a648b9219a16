/* Stand-in: the stand-in player's playback (stubs/), written for this project; not any real player's code. */
package bdstub.media;

import java.util.Vector;

import javax.media.PackageManager;
import javax.media.Player;

import bdstub.media.content.video.x_bluray_playlist.Handler;

/** Hooks the stand-in players into JMF, and holds the current title's own player. */
public final class Playback {
  private static Handler title;

  private Playback() {
  }

  /** Puts "bdstub" first in JMF's protocol and content prefix lists (in memory only), so Manager finds our players. */
  public static synchronized void register() {
    Vector p = PackageManager.getProtocolPrefixList();
    if (!p.contains("bdstub")) {
      p.add(0, "bdstub");
      PackageManager.setProtocolPrefixList(p);
    }
    Vector c = PackageManager.getContentPrefixList();
    if (!c.contains("bdstub")) {
      c.add(0, "bdstub");
      PackageManager.setContentPrefixList(c);
    }
  }

  /** The player of the current title, handed out by the ServiceContext; its playlist is chosen with selectPlayList. */
  public static synchronized Player titlePlayer() {
    if (title == null) {
      title = new Handler();
    }
    return title;
  }
}
