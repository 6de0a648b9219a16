// Stand-in for the BD-J platform API class org.havi.ui.HStillImageBackgroundConfiguration, written for this project's stand-in player.
package org.havi.ui;

import java.io.IOException;

public class HStillImageBackgroundConfiguration extends HBackgroundConfiguration {

  private HBackgroundImage image;

  HStillImageBackgroundConfiguration() {
  }

  public HBackgroundConfigTemplate getConfigTemplate() {
    HBackgroundConfigTemplate template = super.getConfigTemplate();
    template.setPreference(HBackgroundConfigTemplate.STILL_IMAGE, HScreenConfigTemplate.REQUIRED);
    return template;
  }

  /** Keeps the image as the background plane's picture. */
  public void displayImage(HBackgroundImage image) throws IOException, HPermissionDeniedException, HConfigurationException {
    this.image = image;
  }
}
