/*
 * Abstract viewing scope that holds an ordered list of child sprites along with group-wide alpha,
 * crop fractions, translation and scale. Layout is handed to every child, and each one adds its
 * dirty regions to one shared list that the group returns. restoreState only applies values after
 * saveState has filled its nine-entry snapshot.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

//
// UI Element that represents a viewing scope
//
public abstract class Group extends Resource {
    
    private ArrayList children = new ArrayList();
    
    /**
     * Opacity fraction, stored as given; setAlpha does no range check.
     */
    private double alpha  = 1.0;   // {0,1}
    
    /**
     * Crop window as fractions of the area. The defaults 0, 0, 1, 1 mean uncropped, and
     * getCropArea reports that case as null.
     */
    private double cropX = 0.0;    // {0,1}
    private double cropY = 0.0;    // {0,1}
    private double cropWidth = 1.0;// {0,1}
    private double cropHeight = 1.0;// {0,1}
        
    private double translationX = 0;
    private double translationY = 0;
    
    private double scaleX = 1.0;
    private double scaleY = 1.0;

    protected Group(String id) {
        super(id);
    }


    public abstract Rectangle getArea();
    public abstract void paintAt(RenderContext gc, double x, double y);


    //
    // Grouping operations
    //

    public final void setAlpha(double alpha) {
        this.alpha=alpha;
    }
    public final double getAlpha() {
        return this.alpha;
    }


    //
    // Crop window
    //
    public final double getCropX() {
        return cropX;
    }
    public final double getCropY(){
        return cropY;
    }

    public final double getCropWidth() {
        return cropWidth;    
    }   

    public final double getCropHeight() {
         return cropHeight;
     }   
    
    /**
     * Returns null for the default crop window. Otherwise it returns a new Rectangle copied from
     * getArea(), so callers can change it without altering the subclass's area.
     */
    public final Rectangle getCropArea() {
        if (getCropX()==0.0 && getCropY()==0.0 && getCropWidth()==1.0 && getCropHeight()==1.0) {
            return null;
        } else {
            Rectangle ba =  getArea();
            return new Rectangle(ba);
        }
    }


    public void setTranslation(double x, double y) {
        this.translationX = x;
        this.translationY = y;
    }
    public final double getTranslationX() {
        return translationX;
    }
    public final double getTranslationY() {
        return translationY;
    }


    /**
     * Negative factors are clamped to zero, so setScale(-2, 1.5) stores 0 and 1.5. Values above
     * one are kept.
     */
    public void setScale(double sx, double sy) {
        this.scaleX = sx;
        this.scaleY = sy;
        if (this.scaleX < 0.0) {
            this.scaleX = 0.0;
        }
        if (this.scaleY < 0.0) {
            this.scaleY = 0.0;
        }        
    }
    public final double getScaleX() {
        return scaleX;
    }
    public final double getScaleY() {
        return scaleY;
    }

    //
    // Children operations
    //
    public void addChild(Sprite child) {
        // Duplicates are skipped, compared by equals, so a given sprite is laid out once per group
        // layout.
        if(children.contains(child)!=false) return;
        children.add(child);
    }
    
    public void removeChild(Sprite child){
        children.remove(child);
    }

    /**
     * A null list is replaced by a new one. The same list is passed to each child in insertion
     * order and then returned.
     */
    public final ArrayList layout(ArrayList regions) {
        if (regions==null) {
            regions = new ArrayList();
        }
        for (int i=0; i<children.size(); i++) {
            Sprite child = (Sprite)children.get(i);
            child.layout(regions);
        }
        return regions;
    }
    
    //
    // Save every modifiable piece of state into the list
    //
    private ArrayList state = new ArrayList();
    
    public synchronized boolean saveState() {
        if(super.saveState() == false) return false;
        // The snapshot is rebuilt from scratch. Indices 0 to 8 must match the reads in
        // restoreState, including scaleY stored before scaleX.
        state.clear();
        state.add(new Double(cropX));
        state.add(new Double(cropY));
        state.add(new Double(cropWidth));
        state.add(new Double(cropHeight));
        state.add(new Double(translationX));
        state.add(new Double(translationY));
        state.add(new Double(alpha));
        state.add(new Double(scaleY));
        state.add(new Double(scaleX));
        return true;
    }
    
    public synchronized boolean restoreState() {
        // This check runs before the superclass restore, so a group that never saved returns false
        // and leaves all state unchanged, including the superclass part.
        if(state.size() != 9) return false;
        if (super.restoreState() == false) return false;
        cropX         = ((Double)state.get(0)).doubleValue();
        cropY         = ((Double)state.get(1)).doubleValue();
        cropWidth     = ((Double)state.get(2)).doubleValue();
        cropHeight    = ((Double)state.get(3)).doubleValue();
        translationX  = ((Double)state.get(4)).doubleValue();
        translationY  = ((Double)state.get(5)).doubleValue();
        alpha         = ((Double)state.get(6)).doubleValue();
        scaleY        = ((Double)state.get(7)).doubleValue();
        scaleX        = ((Double)state.get(8)).doubleValue();
        return true;
    }
    
    
    public void release() throws IllegalArgumentException  {
        // Releasing removes the entry under this group's id.
        unregister(getId());
    }
}
