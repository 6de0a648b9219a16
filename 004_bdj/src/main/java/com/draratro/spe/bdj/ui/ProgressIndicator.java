package com.draratro.spe.bdj.ui;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A widget that shows one texture. The anchor is the point of the texture (as fractions of its
 * size) placed at the widget's position; the clip (fractions x0,y0 to x1,y1 of the texture) lets
 * it show only part of the texture, e.g. as a progress or fill bar.
 */
public class ProgressIndicator extends AlphaNode
{
    private Texture texture;
    private double anchorX = 0, anchorY = 0;
    private double scaleX = 1, scaleY = 1;
    private double cropX = 0, cropY = 0, cropW = 0, cropH = 0;
    private double clipX0 = 0, clipY0 = 0, clipX1 = 1, clipY1 = 1;

    public ProgressIndicator(String name, Texture texture) throws IllegalArgumentException
    {
        super(name);
        setTexture(texture);
    }

    public ProgressIndicator(String name, ContainerWidget parent, Texture texture) throws IllegalArgumentException
    {
        super(name, parent);
        setTexture(texture);
    }

    public void setTexture(Texture texture)
    {
        // The widget leaves the old texture's node list before joining the new one, so the old
        // texture's refresh no longer redraws it. A null texture leaves it in no list.
        if (this.texture != null) this.texture.removeAlphaNode(this);
        this.texture = texture;
        if (texture != null) texture.addAlphaNode(this);
    }

    public Texture getTexture() { return texture; }

    public Texture getNode() { return texture; }

    public void setAnchor(double x, double y)
    {
        anchorX = x;
        anchorY = y;
    }

    public double getAnchorX() { return anchorX; }

    public double getAnchorY() { return anchorY; }

    public void setAlignment(double x, double y) { setAnchor(x, y); }

    public double getAlignmentX() { return anchorX; }

    public double getAlignmentY() { return anchorY; }

    public void setScale(double x, double y)
    {
        scaleX = x;
        scaleY = y;
        // A texture can list several nodes, so this scale change applies to every widget showing
        // the same texture.
        if (texture != null) texture.setScale(x, y);
    }

    public double getScaleX() { return scaleX; }

    public double getScaleY() { return scaleY; }

    /** Crop window in pixels relative to the texture's corner; a zero size means no crop. */
    public void setCrop(double x, double y, double w, double h)
    {
        cropX = x; cropY = y; cropW = w; cropH = h;
    }

    public double getCropX() { return cropX; }

    public double getCropY() { return cropY; }

    public double getCropW() { return cropW; }

    public double getCropH() { return cropH; }

    /** Shows the part of the texture from (x0,y0) to (x1,y1), as fractions of its size. */
    public void setClip(double x0, double y0, double x1, double y1)
    {
        clipX0 = x0; clipY0 = y0; clipX1 = x1; clipY1 = y1;
    }

    public void setValues(double x0, double y0, double x1, double y1) { setClip(x0, y0, x1, y1); }

    public void setProgressValues(double x0, double y0, double x1, double y1) { setClip(x0, y0, x1, y1); }

    public void setRegion(double x0, double y0, double x1, double y1) { setClip(x0, y0, x1, y1); }

    public void setShown(boolean shown) { setVisible(shown); }

    public boolean isShown() { return isVisible(); }

    /** Bounds of the whole texture on the screen, before clipping. */
    private Rectangle textureBounds()
    {
        Rectangle t = texture == null ? new Rectangle() : texture.getBounds();
        // Example: anchor (0.5, 1) on a 100x40 texture at screen (300, 200) puts the top-left at
        // (250, 160).
        double left = getScreenX() - anchorX * t.width;
        double top = getScreenY() - anchorY * t.height;
        // t.x and t.y add the texture's own position on top of the anchored corner.
        return new Rectangle((int)(left + t.x), (int)(top + t.y), t.width, t.height);
    }

    public Rectangle getBounds()
    {
        Rectangle t = textureBounds();
        // Example: clip (0, 0) to (0.25, 1) on that 100x40 texture gives (250, 160, 25, 40). The
        // ceil keeps a partly covered pixel visible.
        Rectangle r = new Rectangle((int)(t.x + clipX0 * t.width), (int)(t.y + clipY0 * t.height),
                                    (int)Math.ceil((clipX1 - clipX0) * t.width), (int)Math.ceil((clipY1 - clipY0) * t.height));
        // The crop applies only when both its width and height are positive; it narrows the
        // clipped area further.
        if (cropW > 0 && cropH > 0)
        {
            r = r.intersection(new Rectangle((int)(t.x + cropX), (int)(t.y + cropY), (int)cropW, (int)cropH));
        }
        // A reversed clip (x1 < x0) or a crop that misses the clip gives a negative size. It is
        // set to 0 so draw skips it.
        if (r.width < 0 || r.height < 0) r.setSize(0, 0);
        return r;
    }

    public void draw(BufferGraphics buffer)
    {
        if (!isVisible() || texture == null || getAlpha() <= 0.0) return;
        Rectangle b = getBounds();
        if (b.isEmpty()) return;
        Rectangle t = textureBounds();
        Graphics g = buffer.getGraphics();
        Shape oldClip = g.getClip();
        // clipRect narrows the current clip; the old clip is put back at the end.
        g.clipRect(b.x, b.y, b.width, b.height);
        java.awt.Composite old = applyAlpha(buffer, getAlpha());
        // This offset is the anchored corner without the texture's own position, because the
        // texture adds that itself when drawing.
        int ox = t.x - texture.getBounds().x, oy = t.y - texture.getBounds().y;
        buffer.translate(ox, oy);
        texture.draw(buffer, 0, 0);
        buffer.translate(-ox, -oy);
        ((java.awt.Graphics2D)g).setComposite(old);
        g.setClip(oldClip);
    }
}
