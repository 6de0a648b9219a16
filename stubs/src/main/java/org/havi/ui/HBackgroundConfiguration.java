// Stand-in for the BD-J platform API class org.havi.ui.HBackgroundConfiguration, written for this project's stand-in player.
package org.havi.ui;

public class HBackgroundConfiguration extends HScreenConfiguration {

  HBackgroundConfiguration() {
  }

  public HBackgroundConfigTemplate getConfigTemplate() {
    HBackgroundConfigTemplate template = new HBackgroundConfigTemplate();
    template.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, getPixelResolution(), HScreenConfigTemplate.REQUIRED);
    return template;
  }
}
