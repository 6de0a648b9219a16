/* Stand-in: the stand-in player's playback (stubs/), written for this project; not any real player's code. */
package bdstub.media.content.unknown;

import bdstub.media.SoundPlayer;

/** The JMF player for any other content, i.e. sound files given as file: URLs. */
public class Handler extends SoundPlayer {
}
