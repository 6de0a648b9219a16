// Stand-in for the BD-J platform API class org.havi.ui.HScreenConfigTemplate, written for this project's stand-in player.
package org.havi.ui;

import java.util.HashMap;
import java.util.Map;

public abstract class HScreenConfigTemplate {

  public static final int REQUIRED = 0x01;
  public static final int REQUIRED_NOT = 0x05;
  public static final int PIXEL_RESOLUTION = 0x08;
  public static final int SCREEN_RECTANGLE = 0x09;

  private final Map priorities = new HashMap();
  private final Map objects = new HashMap();

  public void setPreference(int preference, int priority) {
    priorities.put(Integer.valueOf(preference), Integer.valueOf(priority));
  }

  public void setPreference(int preference, Object object, int priority) {
    setPreference(preference, priority);
    objects.put(Integer.valueOf(preference), object);
  }

  /** The priority set for a preference, or 0 when it was never set. */
  public int getPreferencePriority(int preference) {
    Integer priority = (Integer) priorities.get(Integer.valueOf(preference));
    return priority == null ? 0 : priority.intValue();
  }

  public Object getPreferenceObject(int preference) {
    return objects.get(Integer.valueOf(preference));
  }
}
