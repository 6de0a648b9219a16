package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.utility.LocalizedString;

import java.awt.Rectangle;

/**
 * A line of text drawn with a font table; the position is the start of the baseline (for
 * centre/right justification, its centre/end).
 */
public class FontTexture extends Texture
{
    public static final int JUSTIFY_LEFT = 0;
    public static final int JUSTIFY_CENTER = 1;
    public static final int JUSTIFY_RIGHT = 2;

    private ScrollItemBase table;
    private String text;
    private int justify = JUSTIFY_LEFT;
    private ManagedImage image = null;

    public FontTexture(String name, ScrollItemBase table, String text) throws IllegalArgumentException
    {
        super(name);
        this.table = table;
        // Null becomes an empty string, so measuring and drawing never see null.
        this.text = text == null ? "" : text;
    }

    public FontTexture(String name, ScrollItemBase table, LocalizedString text, boolean buffering) throws IllegalArgumentException
    {
        this(name, table, text.getText());
    }

    public void setText(String text)
    {
        this.text = text == null ? "" : text;
    }

    public String getText() { return text; }

    public void setJustify(int justify) { this.justify = justify; }

    /** Buffer image for the rendered text (kept for the caller; drawing goes straight to the screen buffer). */
    public void setImage(ManagedImage image) { this.image = image; }

    private int startX()
    {
        int w = table.getItemWidth(text);
        // E.g. x 200 with text 80 wide: centre starts at 160, right at 120.
        if (justify == JUSTIFY_CENTER) return (int)getX() - w / 2;
        if (justify == JUSTIFY_RIGHT) return (int)getX() - w;
        return (int)getX();
    }

    public Rectangle getBounds()
    {
        // Uses the same start as draw, so redraw regions match the drawn text.
        return table.getItemBounds(text, startX(), (int)getY());
    }

    public void draw(BufferGraphics buffer, double offsetX, double offsetY)
    {
        if (getOpacity() <= 0.0) return;
        table.addItem(buffer, text, startX(), (int)getY());
    }
}
