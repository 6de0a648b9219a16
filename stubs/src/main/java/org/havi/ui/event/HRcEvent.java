// Stand-in for the BD-J platform API class org.havi.ui.event.HRcEvent, written for this project's stand-in player.
package org.havi.ui.event;

import java.awt.Component;
import java.awt.event.KeyEvent;

public class HRcEvent extends KeyEvent {

  public static final int VK_COLORED_KEY_0 = 403;
  public static final int VK_COLORED_KEY_1 = 404;
  public static final int VK_COLORED_KEY_2 = 405;
  public static final int VK_COLORED_KEY_3 = 406;
  public static final int VK_COLORED_KEY_4 = 407;
  public static final int VK_COLORED_KEY_5 = 408;

  public HRcEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar) {
    super(source, id, when, modifiers, keyCode, keyChar);
  }
}
