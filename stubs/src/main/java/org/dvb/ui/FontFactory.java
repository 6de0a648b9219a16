// Stand-in for the BD-J platform API class org.dvb.ui.FontFactory, written for this project's stand-in player.
package org.dvb.ui;

import java.awt.Font;
import java.io.IOException;

/** Disc fonts are not loaded; the fonts come from the Java runtime. */
public class FontFactory {

  public FontFactory() throws FontFormatException, IOException {
  }

  public Font createFont(String name, int style, int size)
      throws FontNotAvailableException, FontFormatException, IOException {
    return new Font(name, style, size);
  }
}
