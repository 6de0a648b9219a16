// Stand-in for the BD-J platform API class org.havi.ui.HGraphicsConfiguration, written for this project's stand-in player.
package org.havi.ui;

import java.awt.Dimension;

public class HGraphicsConfiguration extends HScreenConfiguration {

  HGraphicsConfiguration() {
  }

  public HGraphicsConfigTemplate getConfigTemplate() {
    HGraphicsConfigTemplate template = new HGraphicsConfigTemplate();
    template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, getPixelResolution(), HScreenConfigTemplate.REQUIRED);
    return template;
  }
}
