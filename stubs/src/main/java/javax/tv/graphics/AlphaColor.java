// Stand-in for the BD-J platform API class javax.tv.graphics.AlphaColor, written for this project's stand-in player.
package javax.tv.graphics;

import java.awt.Color;

public class AlphaColor extends Color {

  public AlphaColor(int r, int g, int b, int a) {
    super(r, g, b, a);
  }
}
