/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.bluray.net;

import org.davic.net.InvalidLocatorException;

/**
 * A bd:// locator: "bd://[discId.][title.][PLAYLIST:n[.ITEM:n][.MARK:n]]" or "bd://SOUND:hex", the title in hex, the
 * playlist, play item and mark in decimal.
 */
public class BDLocator extends org.davic.net.Locator {
  private String discId;
  private int titleNumber = -1;
  private int playListId = -1;
  private int playItemId = -1;
  private int markId = -1;
  private int soundId = -1;

  public BDLocator(String url) throws InvalidLocatorException {
    super(url);
    if (url == null || !url.startsWith("bd://")) {
      throw new InvalidLocatorException("not a bd:// locator: " + url);
    }
    String rest = url.substring(5);
    try {
      for (String part : rest.isEmpty() ? new String[0] : rest.split("\\.")) {
        int colon = part.indexOf(':');
        String value = part.substring(colon + 1);
        if (part.startsWith("PLAYLIST:")) {
          playListId = Integer.parseInt(value);
        } else if (part.startsWith("ITEM:")) {
          playItemId = Integer.parseInt(value);
        } else if (part.startsWith("MARK:")) {
          markId = Integer.parseInt(value);
        } else if (part.startsWith("SOUND:")) {
          soundId = Integer.parseInt(value, 16);
        } else if (colon < 0 && part.length() == 32) {
          discId = part;
        } else if (colon < 0) {
          titleNumber = Integer.parseInt(part, 16);
        } else {
          throw new InvalidLocatorException("unknown part " + part + " in " + url);
        }
      }
    } catch (NumberFormatException e) {
      throw new InvalidLocatorException("bad number in " + url);
    }
  }

  public BDLocator(String disc, int titleNum, int playListId, int soundId) throws InvalidLocatorException {
    this(build(disc, titleNum, playListId, soundId));
  }

  private static String build(String disc, int titleNum, int playListId, int soundId) {
    StringBuffer sb = new StringBuffer("bd://");
    if (disc != null) {
      sb.append(disc).append('.');
    }
    if (titleNum >= 0) {
      sb.append(Integer.toHexString(titleNum)).append('.');
    }
    if (playListId >= 0) {
      sb.append("PLAYLIST:").append(pad(playListId)).append('.');
    }
    if (soundId >= 0) {
      sb.append("SOUND:").append(Integer.toHexString(soundId)).append('.');
    }
    return sb.substring(0, sb.length() - (sb.charAt(sb.length() - 1) == '.' ? 1 : 0));
  }

  private static String pad(int n) {
    String s = "0000" + n;
    return s.substring(s.length() - 5);
  }

  public String getDiscId() {
    return discId;
  }

  public int getTitleNumber() {
    return titleNumber;
  }

  public int getPlayListId() {
    return playListId;
  }

  public int getPlayItemId() {
    return playItemId;
  }

  public int getMarkId() {
    return markId;
  }

  public int getSoundId() {
    return soundId;
  }
}
