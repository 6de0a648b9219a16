package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Shows a play rate as digit textures followed by the arrow texture (11 textures: 0-9, arrow).
 */
public class PlayRateTexture extends Texture
{
    private Texture[] digits = new Texture[10];
    private Texture arrow;
    private int padding = 0;
    private String value = "1";

    public PlayRateTexture(String name, ArrayList textures) throws IllegalArgumentException
    {
        super(name);
        // Exactly 11 textures are required: indexes 0 to 9 are the digits in order and index 10 is
        // the arrow.
        if (textures.size() != 11)
        {
            throw new IllegalArgumentException("PlayRateTexture: requires an ArrayList with 11 textures.");
        }
        for (int i = 0; i < 10; i++) digits[i] = (Texture)textures.get(i);
        arrow = (Texture)textures.get(10);
    }

    public void setPadding(int padding) { this.padding = padding; }

    /** Shows the whole-number size of the rate, e.g. 16 for 16x or -16x. */
    public void showRate(double rate)
    {
        // The rate is rounded and its sign dropped, so value holds only the characters 0-9. For
        // example, -15.6 gives "16" and 0.4 gives "0".
        value = Long.toString(Math.abs(Math.round(rate)));
    }

    public Rectangle getBounds()
    {
        // Height starts at the arrow's height. Each digit adds its width plus padding, so padding
        // also comes after the last digit. For example, two 20-wide digits, padding 2 and a
        // 30-wide arrow give 22 + 22 + 30 = 74.
        int w = 0, h = arrow.getBounds().height;
        for (int i = 0; i < value.length(); i++)
        {
            // Indexing by char minus '0' relies on value holding only digits, as set by showRate.
            Rectangle d = digits[value.charAt(i) - '0'].getBounds();
            w += d.width + padding;
            h = Math.max(h, d.height);
        }
        w += arrow.getBounds().width;
        return new Rectangle((int)getX(), (int)getY(), w, h);
    }

    public void draw(BufferGraphics buffer, double offsetX, double offsetY)
    {
        if (getOpacity() <= 0.0) return;
        int x = (int)getX();
        for (int i = 0; i < value.length(); i++)
        {
            Texture d = digits[value.charAt(i) - '0'];
            // Each texture is drawn with the origin moved to its place, then moved back, so the
            // buffer ends with the translation it started with.
            buffer.translate(x, (int)getY());
            d.draw(buffer, offsetX, offsetY);
            buffer.translate(-x, -(int)getY());
            x += d.getBounds().width + padding;
        }
        buffer.translate(x, (int)getY());
        arrow.draw(buffer, offsetX, offsetY);
        buffer.translate(-x, -(int)getY());
    }
}
