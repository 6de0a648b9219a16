package com.aldavik.sdac;

import com.draratro.spe.bdj.ui.Display;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.IOException;

import org.dvb.test.DVBTest;
import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

public class TitleLog {
	static boolean enabled = true;

	public static void log(String line) {
		if (!enabled)
			return;
		try {
			DVBTest.log("#SPE###-TITLE CLIENT-##", line);
			System.out.println(line);
			drawLine(line);
		} catch (IOException e) {
		}
	}

	private static void drawLine(String line) {

		if (!enabled)
			return;
		try {
			Graphics g = com.draratro.spe.bdj.ui.Display.getScene().getGraphics();
			// After 35 lines the whole 1920x1080 scene is cleared and drawing restarts at the top.
			if (lineCount >= 35) {
				// must attain DVBGraphics in order to set the alpha
				// composite.
				DVBGraphics gm = (DVBGraphics) g;
				try {
					// save current alpha composite, reset to new (after-fill),
					// then change back
					DVBAlphaComposite curr = gm.getDVBComposite();

					// Src mode writes the transparent colour as is instead of blending it, so the
					// fill actually erases.
					gm.setDVBComposite(DVBAlphaComposite.Src);
					g.setColor(Display.transparent);

					g.fillRect(0, 0, 1920, 1080);

					gm.setDVBComposite(curr);
				} catch (Exception e) {
					// Stop trying to clear the screen
				}
				// reset the line count for drawing, too
				lineCount = 0;
			}
			Font f = g.getFont();
			f = new Font(f.getName(), Font.PLAIN, 28);
			g.setFont(f);

			// Clear a line below this text
			g.setColor(Display.transparent);
			// Blanks a 30-pixel strip 25 pixels below the new text's baseline, wiping an old line
			// from the previous pass.
			g.fillRect(0, 50 + (25 * lineCount), 1920, 30);

			// Draw our text
			g.setColor(Color.white);
			// Lines are 25 pixels apart; line 3 has its baseline at y = 100.
			g.drawString(line, 50, 25 + (25 * lineCount));

			lineCount++;
		} catch (Exception e) {
		}
	}

	private static int lineCount = 0;
}
