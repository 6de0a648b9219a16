// Stand-in for the BD-J platform API class org.havi.ui.event.HEventRepresentation, written for this project's stand-in player.
package org.havi.ui.event;

import java.awt.Color;

public class HEventRepresentation {

  private final Color color;

  HEventRepresentation(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return color;
  }
}
