/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.davic.media;

public interface SubtitlingLanguageControl extends LanguageControl {
  boolean isSubtitlingOn();

  boolean setSubtitling(boolean on);
}
