/*
 * Draws an image, or a rectangular part of it, scaled into the texture's bounds with its opacity
 * applied on top of the buffer's alpha. getBounds derives the position and size from the texture's
 * position and scale; draw copies the region into those bounds and then restores the previous
 * composite.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * A loaded image, or a region of one (sub-textures listed next to an image), drawn at the
 * texture's position.
 */
public class ImageTexture extends Texture
{
    private Image image;
    private Rectangle region;

    public ImageTexture(String name, Image image, Rectangle region) throws IllegalArgumentException
    {
        super(name);
        this.image = image;
        // Without a region the whole image is used; Image.getWidth and getHeight with no observer
        // report -1 while the size is not yet known.
        this.region = region != null ? region : new Rectangle(0, 0, image.getWidth(null), image.getHeight(null));
    }

    public Image getImage() { return image; }

    public Rectangle getRegion() { return region; }

    public Rectangle getBounds()
    {
        // Size is region size times scale, truncated to int: a 40 by 20 region at scale 1.5 gives
        // 60 by 30.
        return new Rectangle((int)getX(), (int)getY(), (int)(region.width * getScaleX()), (int)(region.height * getScaleY()));
    }

    public void draw(BufferGraphics buffer, double offsetX, double offsetY)
    {
        // Nothing is drawn at zero or negative opacity.
        if (getOpacity() <= 0.0) return;
        Graphics g = buffer.getGraphics();
        java.awt.Composite old = AlphaNode.applyAlpha(buffer, getOpacity());
        Rectangle b = getBounds();
        // drawImage scales the source region into the destination rectangle given by the bounds.
        g.drawImage(image, b.x, b.y, b.x + b.width, b.y + b.height,
                    region.x, region.y, region.x + region.width, region.y + region.height, null);
        ((java.awt.Graphics2D)g).setComposite(old);
    }
}
