package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.ui.Display;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The hidden information screen: the title's version, project, disc id and language.
 */
public class HiddenScreen
{
    public static void show()
    {
        // The screen is cleared first so only these lines show.
        Display.fillScreen(Color.black);
        Graphics g = Display.getScene().getGraphics();
        g.setColor(Color.white);
        String[] lines = {
            "Version " + Settings.versionString,
            "Project " + Settings.projectNumber,
            "Disc " + Settings.discId,
            "Language " + Settings.language + " Region " + Settings.getRegion()
        };
        for (int i = 0; i < lines.length; i++)
        {
            // Lines start at x 200, with one line every 40 pixels from y 200: 200, 240, 280, 320.
            g.drawString(lines[i], 200, 200 + i * 40);
        }
    }
}
