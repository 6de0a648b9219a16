// Stand-in for the BD-J platform API class org.havi.ui.HGraphicsDevice, written for this project's stand-in player.
package org.havi.ui;

public class HGraphicsDevice extends HScreenDevice {

  private HGraphicsConfiguration current = new HGraphicsConfiguration();

  HGraphicsDevice() {
  }

  public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate template) {
    return new HGraphicsConfiguration();
  }

  public HGraphicsConfiguration getCurrentConfiguration() {
    return current;
  }

  public boolean setGraphicsConfiguration(HGraphicsConfiguration configuration)
      throws SecurityException, HPermissionDeniedException, HConfigurationException {
    // No reservation check, unlike HAVi, which throws HPermissionDeniedException.
    current = configuration;
    return true;
  }
}
