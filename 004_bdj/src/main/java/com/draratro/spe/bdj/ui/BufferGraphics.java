package com.draratro.spe.bdj.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

/**
 * The graphics of the back buffer that widgets and textures draw into.
 */
public class BufferGraphics
{
    private Graphics graphics;

    public BufferGraphics(Graphics graphics)
    {
        this.graphics = graphics;
    }

    public Graphics getGraphics() { return graphics; }

    /**
     * The translation stays on the shared Graphics. Callers undo it after drawing, as the textures
     * do.
     */
    public void translate(int x, int y) { graphics.translate(x, y); }

    public void setClip(Shape clip) { graphics.setClip(clip); }

    public void setColor(Color c) { graphics.setColor(c); }

    public void fillRect(int x, int y, int w, int h) { graphics.fillRect(x, y, w, h); }
}
