/*
 * Draws another texture again, shifted by this texture's own position and with this texture's
 * opacity applied on top of the buffer's alpha.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;

/**
 * Another instance of a registered texture, with its own position and alpha.
 */
public class ReferenceTexture extends Texture
{
    private Texture reference;

    public ReferenceTexture(String name, Texture reference) throws IllegalArgumentException
    {
        super(name);
        if (reference == null)
        {
            // A null target is refused here, so getBounds and draw need no check.
            throw new IllegalArgumentException("ReferenceTexture(" + name + ") reference cannot be null.");
        }
        this.reference = reference;
    }

    public Rectangle getBounds()
    {
        // The target's bounds are moved by this texture's position: target at (10, 5) and this at
        // (3, 0) give (13, 5).
        Rectangle r = reference.getBounds();
        r.translate((int)getX(), (int)getY());
        return r;
    }

    public void draw(BufferGraphics buffer, double offsetX, double offsetY)
    {
        if (getOpacity() <= 0.0) return;
        java.awt.Composite old = AlphaNode.applyAlpha(buffer, getOpacity());
        // The buffer is translated around the target's draw and translated back afterwards, so
        // later drawing is not shifted; the composite is restored last.
        buffer.translate((int)getX(), (int)getY());
        reference.draw(buffer, offsetX, offsetY);
        buffer.translate(-(int)getX(), -(int)getY());
        ((java.awt.Graphics2D)buffer.getGraphics()).setComposite(old);
    }
}
