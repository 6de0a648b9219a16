/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.dvb.media;

import org.davic.media.SubtitlingLanguageControl;

public interface SubtitlingEventControl extends SubtitlingLanguageControl {
  void addSubtitleListener(SubtitleListener listener);

  void removeSubtitleListener(SubtitleListener listener);
}
