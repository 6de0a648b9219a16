package com.draratro.spe.bdj.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * A bitmap font: each character is a region (x, y, w, h) of one glyph texture. Dimensions come
 * in groups of five: character code, x, y, width, height; metrics (optional, same grouping) give
 * per character x offset, y offset (from the baseline), advance and unused.
 */
public class FontTable extends ScrollItemBase
{
    private Texture texture;
    private Hashtable glyphs = new Hashtable();
    private Hashtable metrics = new Hashtable();
    private int kerning = 0;
    private int kerningVertical = 0;
    private int justify = 0;
    private char substituteChar = ' ';
    private boolean substituteEnabled = true;
    private int height = 0;

    public FontTable(String name, Texture texture, int[] dimensions) throws IllegalArgumentException
    {
        this(name, texture, dimensions, null);
    }

    public FontTable(String name, Texture texture, int[] dimensions, int[] metricData) throws IllegalArgumentException
    {
        super(name);
        this.texture = texture;
        // Trailing values short of a full group of five are ignored. E.g. {65, 0, 0, 8, 12} maps
        // code 65 to the 8x12 region at 0,0.
        for (int i = 0; i + 4 < dimensions.length; i += 5)
        {
            glyphs.put(new Character((char)dimensions[i]), new Rectangle(dimensions[i+1], dimensions[i+2], dimensions[i+3], dimensions[i+4]));
            // Line height is the tallest glyph's, and every line uses it.
            height = Math.max(height, dimensions[i+4]);
        }
        if (metricData != null)
        {
            for (int i = 0; i + 4 < metricData.length; i += 5)
            {
                // Only x offset, y offset and advance are kept; the fourth value is dropped.
                metrics.put(new Character((char)metricData[i]), new int[] {metricData[i+1], metricData[i+2], metricData[i+3]});
            }
        }
    }

    public void setKerning(int kerning) { this.kerning = kerning; }

    public void setKerningVertical(int kerning) { this.kerningVertical = kerning; }

    public void setJustify(int justify) { this.justify = justify; }

    public int getJustify() { return justify; }

    public void setSubstituteChar(char c) { substituteChar = c; }

    public void setSubstituteEnabled(boolean on) { substituteEnabled = on; }

    private Rectangle glyph(char c)
    {
        Rectangle r = (Rectangle)glyphs.get(new Character(c));
        // The substitute is used only when enabled and present in the table; otherwise the
        // character has no glyph.
        if (r == null && substituteEnabled) r = (Rectangle)glyphs.get(new Character(substituteChar));
        return r;
    }

    private int advance(char c)
    {
        int[] m = (int[])metrics.get(new Character(c));
        // Advance from metrics wins over glyph width. Kerning is added to every character, even
        // one with no glyph. E.g. width 8 with kerning 2 advances 10.
        if (m != null) return m[2] + kerning;
        Rectangle r = glyph(c);
        return (r == null ? 0 : r.width) + kerning;
    }

    /** Draws the text with its baseline at y. */
    public void addItem(BufferGraphics buffer, String text, int x, int y)
    {
        addItemWithMargin(buffer, text, x, y, 0);
    }

    public void addItemWithMargin(BufferGraphics buffer, String text, int x, int y, int margin)
    {
        // Glyphs are drawn only from an ImageTexture. With any other texture nothing is drawn, but
        // the pen still advances.
        Image image = (texture instanceof ImageTexture) ? ((ImageTexture)texture).getImage() : null;
        Rectangle base = (texture instanceof ImageTexture) ? ((ImageTexture)texture).getRegion() : new Rectangle();
        Graphics g = buffer.getGraphics();
        // y is the baseline, so a line's top is one line height above it.
        int cx = x + margin, top = y - height;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '\n')
            {
                // A newline returns to the start and moves down one line height plus the vertical
                // kerning.
                cx = x + margin;
                top += height + kerningVertical;
                continue;
            }
            Rectangle r = glyph(c);
            if (r != null && image != null)
            {
                int[] m = (int[])metrics.get(new Character(c));
                int dx = cx + (m == null ? 0 : m[0]), dy = top + (m == null ? 0 : m[1]);
                g.drawImage(image, dx, dy, dx + r.width, dy + r.height,
                            base.x + r.x, base.y + r.y, base.x + r.x + r.width, base.y + r.y + r.height, null);
            }
            // Uses c's own metrics if any, otherwise the width of the glyph drawn, which may be
            // the substitute.
            cx += advance(c);
        }
    }

    public int getItemWidth(String text)
    {
        int w = 0, line = 0;
        for (int i = 0; i < text.length(); i++)
        {
            if (text.charAt(i) == '\n') { w = Math.max(w, line); line = 0; continue; }
            line += advance(text.charAt(i));
        }
        // The widest line. The last line has no newline to close it.
        return Math.max(w, line);
    }

    public int getItemHeight(String text)
    {
        int lines = 1;
        for (int i = 0; i < text.length(); i++) if (text.charAt(i) == '\n') lines++;
        // E.g. two lines of height 12 with vertical kerning 2 give 26.
        return lines * height + (lines - 1) * kerningVertical;
    }

    /** Bounds of the text relative to its start point on the baseline. */
    public Rectangle getItemBounds(String text, int x, int y)
    {
        // The top is one line height above the baseline, where addItemWithMargin draws. The margin
        // is not included.
        return new Rectangle(x, y - height, getItemWidth(text), getItemHeight(text));
    }
}
