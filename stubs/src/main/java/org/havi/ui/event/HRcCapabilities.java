// Stand-in for the BD-J platform API class org.havi.ui.event.HRcCapabilities, written for this project's stand-in player.
package org.havi.ui.event;

import java.awt.Color;

public class HRcCapabilities extends HKeyCapabilities {

  private static final Color[] COLORED_KEYS = {
    Color.red, Color.green, Color.yellow, Color.blue, Color.gray, Color.white
  };

  /** The colored keys have a representation with their colour; other keys have none (null). */
  public static HEventRepresentation getRepresentation(int keyCode) {
    int i = keyCode - HRcEvent.VK_COLORED_KEY_0;
    if (i < 0 || i >= COLORED_KEYS.length) {
      return null;
    }
    return new HEventRepresentation(COLORED_KEYS[i]);
  }
}
