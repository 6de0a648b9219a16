// Stand-in for the BD-J platform API class org.havi.ui.HVideoDevice, written for this project's stand-in player.
package org.havi.ui;

public class HVideoDevice extends HScreenDevice {

  private HVideoConfiguration current = new HVideoConfiguration();

  HVideoDevice() {
  }

  public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate template) {
    return new HVideoConfiguration();
  }

  public HVideoConfiguration getCurrentConfiguration() {
    return current;
  }

  /**
   * Always stores it and returns true; HAVi instead throws HPermissionDeniedException unless the
   * device is reserved.
   */
  public boolean setVideoConfiguration(HVideoConfiguration configuration)
      throws SecurityException, HPermissionDeniedException, HConfigurationException {
    current = configuration;
    return true;
  }
}
