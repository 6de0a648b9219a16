// Stand-in for the BD-J platform API class org.dvb.ui.DVBColor, written for this project's stand-in player.
package org.dvb.ui;

import javax.tv.graphics.AlphaColor;

public class DVBColor extends AlphaColor {

  public DVBColor(int r, int g, int b, int a) {
    super(r, g, b, a);
  }
}
