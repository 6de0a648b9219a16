/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.bluray.media;

import java.util.EventListener;

public interface PlaybackListener extends EventListener {
  void markReached(PlaybackMarkEvent event);

  void playItemReached(PlaybackPlayItemEvent event);
}
