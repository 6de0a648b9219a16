package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

//
// The resource that represents a text element.
//
public abstract class TextElement extends Resource {
    
    /**
     * Text elements add no dirty regions of their own, and subclasses cannot change that.
     */
    public final ArrayList layout(ArrayList regions) {
        return regions;
    }

    /**
     * Constructor.
     *
     * @param id the id string for this textElement.
     * @throws IllegalArgumentException if the id is rejected by the resource.
     */
    protected TextElement(String id) throws IllegalArgumentException {
        super(id);
    }
    
    /**
     * Draws this text element to the given graphics context.
     *
     * @param gc The context into which this text element should be drawn.
     * @param str The string that should be drawn.
     * @param x The x coordinate where this element should be drawn.
     * @param y The y coordinate where this element should be drawn.
     * @param color The color to draw with.
     */
    public abstract void drawText(RenderContext gc, String str, int x, int y, int color);
       
    /**
     * Returns the width of this text in pixels.
     *
     * @param str The string that should be measured.
     * @return The width of the text in pixels.
     */
    public abstract int getTextWidth(String str);
    
    /**
     * Returns the height of this text in pixels.
     *
     * @param str The string that should be measured.
     * @return The height of the text in pixels.
     */
    public abstract int getTextHeight(String str);
    
    /**
     * Returns the area that this text element will occupy if it is
     * drawn at the given x and y locations.
     *
     * @param str The string that should be measured.
     * @param x The x location of the element if it were drawn.
     * @param y The y location of the element if it were drawn.
     * @return The area of the element if it were drawn at the
     *    given x and y location.
     */
    public abstract Rectangle getTextBounds(String str, int x, int y);
    
    /** The position of this text element in its parent container's
      * child list.
      */
    private int position = 0;

    /**
     * Sets the position in the parent container list.
     *
     * @param position The position in the parent container list.
     */
    public final void setPosition(int position) {
        // This list position is unrelated to any on-screen coordinates.
        this.position = position;
    }

    /**
     * Returns the position in the parent container list.
     *
     * @return The position in the parent container list.
     */
    public final int getHorizontalPosition() {
        return this.position;
    }
}
