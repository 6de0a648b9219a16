// Stand-in for the BD-J platform API class org.havi.ui.HScreenRectangle, written for this project's stand-in player.
package org.havi.ui;

public class HScreenRectangle {

  public float x;
  public float y;
  public float width;
  public float height;

  public HScreenRectangle(float x, float y, float width, float height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
