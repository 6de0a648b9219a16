/* Stand-in: the stand-in player's playback (stubs/), written for this project; not any real player's code. */
package bdstub.media.content.audio.x_bluray_sound;

import bdstub.media.SoundPlayer;

/** The JMF player for bd://SOUND:hex. */
public class Handler extends SoundPlayer {
}
