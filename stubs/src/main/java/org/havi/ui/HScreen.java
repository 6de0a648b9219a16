// Stand-in for the BD-J platform API class org.havi.ui.HScreen, written for this project's stand-in player.
package org.havi.ui;

public class HScreen {

  private static final HScreen defaultScreen = new HScreen();

  private final HGraphicsDevice graphicsDevice = new HGraphicsDevice();
  private final HVideoDevice videoDevice = new HVideoDevice();
  private final HBackgroundDevice backgroundDevice = new HBackgroundDevice();

  private HScreen() {
  }

  public static HScreen getDefaultHScreen() {
    return defaultScreen;
  }

  public HGraphicsDevice getDefaultHGraphicsDevice() {
    return graphicsDevice;
  }

  public HVideoDevice getDefaultHVideoDevice() {
    return videoDevice;
  }

  public HBackgroundDevice getDefaultHBackgroundDevice() {
    return backgroundDevice;
  }
}
