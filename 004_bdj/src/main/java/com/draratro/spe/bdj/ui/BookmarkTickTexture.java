package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.media.ChapterTime;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Marks on a timeline: one tick per bookmark time, placed at time / duration of the width; the
 * highlighted tick uses the selected texture.
 */
public class BookmarkTickTexture extends Texture
{
    private Texture normal, selected;
    private int width;
    private ArrayList ticks = new ArrayList();
    private long duration = 1;
    /**
     * -1 means no tick is highlighted.
     */
    private int highlight = -1;

    public BookmarkTickTexture(String name, Texture normal, Texture selected, int width) throws IllegalArgumentException
    {
        super(name);
        this.normal = normal;
        this.selected = selected;
        this.width = width;
    }

    public void setTicks(ArrayList times, long duration)
    {
        // The caller's list is kept, not copied. Its elements must be ChapterTime.
        ticks = times == null ? new ArrayList() : times;
        // Zero or a negative duration becomes 1, so tickX never divides by zero.
        this.duration = duration > 0 ? duration : 1;
    }

    /**
     * Returns the screen areas the ticks cover now, so that they can be redrawn after the ticks
     * change; the list handed in is the caller's earlier one and is not kept.
     */
    public ArrayList swapTicks(ArrayList regions)
    {
        return collectRedrawRegions(new ArrayList());
    }

    public void setHighlightIndex(int index) { highlight = index; }

    private int tickX(int i)
    {
        // E.g. time 30000 of duration 120000 on width 400 gives x 100.
        return (int)((double)((ChapterTime)ticks.get(i)).getTime() / duration * width);
    }

    public Rectangle getBounds()
    {
        Rectangle n = normal.getBounds().union(selected.getBounds());
        // Widened by the whole track width, so ticks anywhere from 0 to duration fall inside.
        return new Rectangle((int)getX() + n.x, (int)getY() + n.y, width + n.width, n.height);
    }

    public void draw(BufferGraphics buffer, double offsetX, double offsetY)
    {
        if (getOpacity() <= 0.0) return;
        for (int i = 0; i < ticks.size(); i++)
        {
            int x = (int)getX() + tickX(i);
            buffer.translate(x, (int)getY());
            (i == highlight ? selected : normal).draw(buffer, offsetX, offsetY);
            buffer.translate(-x, -(int)getY());
        }
    }
}
