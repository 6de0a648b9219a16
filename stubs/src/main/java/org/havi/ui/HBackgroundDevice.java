// Stand-in for the BD-J platform API class org.havi.ui.HBackgroundDevice, written for this project's stand-in player.
package org.havi.ui;

public class HBackgroundDevice extends HScreenDevice {

  private HBackgroundConfiguration current = new HBackgroundConfiguration();

  HBackgroundDevice() {
  }

  /** A template that requires a still image gets the still-image configuration. */
  public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate template) {
    if (template.getPreferencePriority(HBackgroundConfigTemplate.STILL_IMAGE) == HScreenConfigTemplate.REQUIRED) {
      return new HStillImageBackgroundConfiguration();
    }
    return new HBackgroundConfiguration();
  }

  public HBackgroundConfiguration getCurrentConfiguration() {
    return current;
  }

  public boolean setBackgroundConfiguration(HBackgroundConfiguration configuration)
      throws SecurityException, HPermissionDeniedException, HConfigurationException {
    // No reservation check, unlike HAVi, which throws HPermissionDeniedException.
    current = configuration;
    return true;
  }
}
