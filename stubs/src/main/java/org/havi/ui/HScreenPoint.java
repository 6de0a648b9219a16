// Stand-in for the BD-J platform API class org.havi.ui.HScreenPoint, written for this project's stand-in player.
package org.havi.ui;

public class HScreenPoint {

  public float x;
  public float y;

  public HScreenPoint(float x, float y) {
    this.x = x;
    this.y = y;
  }
}
