/*
 * Abstract transformable element with position, rotation, scale, visibility and alpha that
 * subclasses draw through paintAt. paint draws it at origin (0,0) with both crop factors set to 1.
 * saveState and restoreState snapshot the seven modifiable values after the superclass has handled
 * its own.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

//
// UI Element that represents a simple transformable object
//
public abstract class Sprite extends Resource {

    protected double posX = 0;
    protected double posY = 0;
    protected double rotation = 0;
    protected double scaleX = 1.0;
    protected double scaleY = 1.0;
    /**
     * Kept only as a flag. paint does not check it, so honoring it is up to the subclass's
     * paintAt.
     */
    protected boolean visible = true;
    
    private double alpha = 1.0;

    protected Sprite(String id) throws IllegalArgumentException {
        super(id);
    }

    // Returns the area this sprite covers
    public abstract Rectangle getArea();

    
    // Set the location of the object
    public final void setPosition(double x, double y) {
        posX=x;posY=y;
    }
    public final double getX() {
        return posX;
    }
    public final double getY() {
        return posY;
    }


    // Set the scale of the object
    public final void setScale(double sx, double sy) {
        // Unlike Group.setScale, negative factors are stored unchanged.
        scaleX=sx; scaleY=sy;
    }
    public final double getScaleX() {
        return scaleX;
    }
    public final double getScaleY() {
        return scaleY;    
    }
    
    public final void setVisible(boolean setting) {
        visible = setting;
    }
    public final boolean isVisible(){
        return this.visible;
    }


    public final void paint(RenderContext gc) {
        // Delegates to paintAt at the origin, with crop factors of 1 in both directions.
        paintAt( gc,new Point((double)0,(double)0),1,1);
    }
    public abstract void paintAt(RenderContext gc, Point origin, double cropX, double cropY);

    public abstract java.util.ArrayList layout(java.util.ArrayList regions);

    /**
     * Stored as given, with no range check.
     */
    public final void setAlpha(double a) {
        alpha=a;
    }
    public final double getAlpha() {
        return alpha;
    }


    // Save every modifiable piece of state into the list
    private ArrayList state = new ArrayList();
    public synchronized boolean saveState() {
        if(super.saveState() == false) return false;
        // This order fixes the indices that restoreState reads back: rotation 0, posY 1, posX 2,
        // alpha 3, scaleX 4, scaleY 5, visible 6.
        state.clear();
        state.add(new Double(rotation));
        state.add(new Double(posY));
        state.add(new Double(posX));
        state.add(new Double(alpha));
        state.add(new Double(scaleX));
        state.add(new Double(scaleY));
        state.add(new Boolean(visible));
        return true;
    }
    
    // Restore the variables that are modifiable
    public synchronized boolean restoreState() {
        // The size check comes before the superclass restore, so a sprite that was never saved
        // returns false with no state changed.
        if(state.size() != 7) return false;
        if(super.restoreState() == false) return false;
        rotation = ((Double)state.get(0)).doubleValue();
        posY     = ((Double)state.get(1)).doubleValue();
        posX     = ((Double)state.get(2)).doubleValue();
        alpha    = ((Double)state.get(3)).doubleValue();
        scaleX   = ((Double)state.get(4)).doubleValue();
        scaleY   = ((Double)state.get(5)).doubleValue();
        visible  = ((Boolean)state.get(6)).booleanValue();
        return true;
    }
    
}
