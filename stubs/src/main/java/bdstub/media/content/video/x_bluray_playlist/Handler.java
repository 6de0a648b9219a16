/* Stand-in: the stand-in player's playback (stubs/), written for this project; not any real player's code. */
package bdstub.media.content.video.x_bluray_playlist;

import bdstub.media.PlaylistPlayer;

/** The JMF player for bd:// titles and playlists (also the title's own player, a ServiceContentHandler). */
public class Handler extends PlaylistPlayer {
}
