// Stand-in for the BD-J platform API class org.havi.ui.HScreenDimension, written for this project's stand-in player.
package org.havi.ui;

public class HScreenDimension {

  public float width;
  public float height;

  public HScreenDimension(float width, float height) {
    this.width = width;
    this.height = height;
  }
}
