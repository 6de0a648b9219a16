/*
 * Wraps an AWT Graphics so drawing code can use one object that passes the standard drawing,
 * clipping, colour and font calls straight through, and adds calls for BDJImage, which may stand
 * for one region of a larger image. The BDJImage calls crop by narrowing the clip, drawing the
 * whole image shifted so the region's corner lands at the requested point, and then putting the
 * previous clip back. fillBackground and intersectClip change the wrapped context and leave it
 * changed, so later calls see the new colour or clip.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

public class BDJGraphics {

    /**
     * Set once by the constructor and used without a null check, so it must not be null.
     */
    private Graphics graphics;

    public BDJGraphics(Graphics g) {
        graphics = g;
    }

    /**
     * Returns a wrapper around a new copy of the context. The copy's translation, colour and clip
     * can change without affecting this one, and it is released with dispose.
     */
    public BDJGraphics create() {
        return new BDJGraphics(graphics.create());
    }

    /**
     * Same as create(), but Graphics.create translates the copy to (x, y) and intersects its clip
     * with the given width and height.
     */
    public BDJGraphics create(int x, int y, int width, int height) {
        return new BDJGraphics(graphics.create(x, y, width, height));
    }

    public Graphics getGraphics() {
        return graphics;
    }

    public void translate(int x, int y) {
        graphics.translate(x, y);
    }

    public Color getColor() {
        return graphics.getColor();
    }

    public void setColor(Color c) {
        graphics.setColor(c);
    }

    public void setPaintMode() {
        graphics.setPaintMode();
    }

    public void setXORMode(Color c) {
        graphics.setXORMode(c);
    }

    public Font getFont() {
        return graphics.getFont();
    }

    public void setFont(Font font) {
        graphics.setFont(font);
    }

    public FontMetrics getFontMetrics(Font f) {
        return graphics.getFontMetrics(f);
    }

    public Rectangle getClipBounds() {
        return graphics.getClipBounds();
    }

    public void clipRect(int x, int y, int width, int height) {
        graphics.clipRect(x, y, width, height);
    }

    public void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public Shape getClip() {
        return graphics.getClip();
    }

    public void setClip(Shape clip) {
        graphics.setClip(clip);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        graphics.copyArea(x, y, width, height, dx, dy);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    /**
     * The colour is not restored afterwards, so a caller drawing after this call must set its own
     * colour first.
     */
    public void fillBackground(int x, int y, int width, int height) {
        graphics.setColor(Display.transparent);
        graphics.fillRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawOval(int x, int y, int width, int height) {
        graphics.drawOval(x, y, width, height);
    }

    public void fillOval(int x, int y, int width, int height) {
        graphics.fillOval(x, y, width, height);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        graphics.drawPolyline(xPoints, yPoints, nPoints);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        graphics.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        graphics.fillPolygon(xPoints, yPoints, nPoints);
    }

    public void drawString(String str, int x, int y) {
        graphics.drawString(str, x, y);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return graphics.drawImage(img, x, y, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return graphics.drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return graphics.drawImage(img, x, y, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return graphics.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    //
    // BDJImage drawing
    //

    public boolean drawBDJImage(BDJImage img, int x, int y, ImageObserver observer) {
        // A BDJImage without a clip region is drawn whole at (x, y). With a clip region, clear()
        // returns that region and only the region's pixels are shown.
        if (img.select()) {
            // Example: region (10, 20, 30, 40) drawn at (100, 100) sets the clip to (100, 100, 30,
            // 40) and draws the full image at (90, 80), so image pixel (10, 20) lands at (100,
            // 100).
            int dx = img.clear().x;
            int dy = img.clear().y;
            int w = img.clear().width;
            int h = img.clear().height;
            Rectangle oldclip = graphics.getClipBounds();
            Rectangle newclip = new Rectangle(x, y, w, h);
            // With no current clip the region rectangle is used as it is. Otherwise the two are
            // intersected, so the draw never paints outside the caller's clip.
            if (oldclip == null) {
                graphics.setClip(newclip);
            } else {
                newclip = newclip.intersection(oldclip);
                graphics.setClip(newclip);
            }
            // Returns drawImage's own result, which reports whether the image was fully available.
            boolean rval = graphics.drawImage(img.image, x - dx, y - dy, observer);
            // Puts back the caller's clip. When oldclip is null this clears the clip, which
            // matches the state before the call.
            graphics.setClip(oldclip);
            return rval;
        } else {
            return graphics.drawImage(img.image, x, y, observer);
        }
    }

    /**
     * Crops the same way as the four-argument form, with bgcolor filling transparent pixels inside
     * the visible region. When the image has a clip region, this form also calls Toolkit.sync
     * after drawing.
     */
    public boolean drawBDJImage(BDJImage img, int x, int y, Color bgcolor, ImageObserver observer) {
        if (img.select()) {
            int dx = img.clear().x;
            int dy = img.clear().y;
            int w = img.clear().width;
            int h = img.clear().height;
            Rectangle oldclip = graphics.getClipBounds();
            Rectangle newclip = new Rectangle(x, y, w, h);

            if (oldclip == null) {
                graphics.setClip(newclip);
            } else {
                newclip = newclip.intersection(oldclip);
                graphics.setClip(newclip);
            }
            boolean rval = graphics.drawImage(img.image, x - dx, y - dy, bgcolor, observer);
            graphics.setClip(oldclip);
            Toolkit.getDefaultToolkit().sync();
            return rval;
        } else {
            return graphics.drawImage(img.image, x, y, bgcolor, observer);
        }
    }

    public boolean drawScaledBDJImage(BDJImage img, int x, int y, double scaleX, double scaleY, ImageObserver observer) {
        // A zero scale on either axis draws nothing and reports success.
        if ((scaleX == 0) || (scaleY == 0)) {
            return true;
        }
        // A scale of exactly 1 on both axes takes the unscaled path, so no rounding is applied.
        if ((scaleX == 1) && (scaleY == 1)) {
            return drawBDJImage(img, x, y, observer);
        }
        if (img.select()) {
            // The region's offsets and size are scaled and rounded with Math.rint, which rounds
            // halves to even. Example: region (10, 20, 30, 40) with scaleX 2 and scaleY 0.5 gives
            // dx 20, dy 10, w 60 and h 20.
            int dx = (int) Math.rint(img.clear().x * scaleX);
            int dy = (int) Math.rint(img.clear().y * scaleY);
            int w = (int) Math.rint(img.clear().width * scaleX);
            int h = (int) Math.rint(img.clear().height * scaleY);

            Rectangle oldclip = graphics.getClipBounds();
            Rectangle newclip = new Rectangle(x, y, w, h);

            if (oldclip == null) {
                graphics.setClip(newclip);
            } else {
                newclip = newclip.intersection(oldclip);
                graphics.setClip(newclip);
            }
            // The whole image is scaled using the full width and height recorded when the BDJImage
            // was built, not the region size. This keeps the scaled region aligned with the scaled
            // clip.
            boolean rval = graphics.drawImage(img.image, x - dx, y - dy, (int) Math.rint(img.width * scaleX), (int) Math.rint(img.height * scaleY), observer);
            graphics.setClip(oldclip);
            return rval;
        } else {
            return graphics.drawImage(img.image, x, y, (int) Math.rint(img.width * scaleX), (int) Math.rint(img.height * scaleY), observer);
        }
    }

    /**
     * Releases the wrapped context; this wrapper must not be used afterwards.
     */
    public void dispose() {
        graphics.dispose();
    }

    /**
     * Narrows the clip to r, intersected with any existing clip, and leaves it narrowed. With no
     * current clip, r becomes the clip. A null r leaves the clip as it is and returns true.
     */
    public boolean intersectClip(Rectangle r) {

        if (r == null) {
            return true; // Nothing to do
        }

        Rectangle oldClip = graphics.getClipBounds();

        if (oldClip != null) {
            r = r.intersection(oldClip);

            if (r == null) {
                return false;
            }
        }
        graphics.setClip(r);

        return true;
    }

}
