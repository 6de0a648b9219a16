// Stand-in for the BD-J platform API class org.bluray.ui.BDVideoConfigTemplate, written for this project's stand-in player.
package org.bluray.ui;

import org.havi.ui.HVideoConfigTemplate;

public class BDVideoConfigTemplate extends HVideoConfigTemplate {

  public static final int KEEP_RESOLUTION = 16;

  public BDVideoConfigTemplate() {
  }
}
