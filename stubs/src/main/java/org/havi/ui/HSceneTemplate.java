/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.havi.ui;

import java.util.HashMap;
import java.util.Map;

public class HSceneTemplate {
  public static final int REQUIRED = 1;
  public static final int PREFERRED = 2;
  public static final int UNNECESSARY = 3;
  public static final int PREFERRED_NOT = 4;
  public static final int REQUIRED_NOT = 5;

  public static final int GRAPHICS_CONFIGURATION = 0;
  public static final int SCENE_PIXEL_RECTANGLE = 1;
  public static final int SCENE_PIXEL_DIMENSION = 2;
  public static final int SCENE_PIXEL_LOCATION = 3;
  public static final int SCENE_SCREEN_DIMENSION = 4;
  public static final int SCENE_SCREEN_LOCATION = 8;

  private final Map preferences = new HashMap();

  public void setPreference(int preference, Object object, int priority) {
    // The priority is ignored in this stub, unlike HAVi, which keeps it.
    preferences.put(new Integer(preference), object);
  }

  public Object getPreferenceObject(int preference) {
    return preferences.get(new Integer(preference));
  }
}
