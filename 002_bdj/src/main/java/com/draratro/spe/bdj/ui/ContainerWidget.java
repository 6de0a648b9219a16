package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

/**
 * A widget that groups child widgets, paints them relative to its own position, and can clip them
 * to an optional bounds rectangle.
 */
public class ContainerWidget extends Widget {

    private ContainerWidget parent;
    private ArrayList children;
    private int boundsX, boundsY, boundsWidth, boundsHeight;
    private boolean hasBounds;
    private ArrayList savedBounds;

    public ContainerWidget(String id, ContainerWidget parent) throws IllegalArgumentException{
        super(id);
        this.parent = null;
        children = new ArrayList();
        boundsX = boundsY = 0;
        // A width and height of -1 together with hasBounds false mean that no bounds are set.
        boundsWidth = boundsHeight = -1;
        hasBounds = false;
        savedBounds = new ArrayList();

        // If there is a parent, register as a child.
        if (parent != null)
            parent.addChild(this);
        // If there isn't a parent, register with the display.
        else
            Display.addListener(this);

        // The parent is stored only after registration, so addChild runs while this object's own
        // parent field is still null.
        this.parent = parent;
    }

    /** Constructs a ContainerWidget with the specified id, and no parent ContainerWidget. **/
    public ContainerWidget(String id) throws IllegalArgumentException{
        this(id, (ContainerWidget)null);
    }

    /** Constructs a ContainerWidget with the specified id, and a parent ContainerWidget.
     * @param parentId A parent's id, which is used to get the parent by referring to
     * Resource.get(parentId). */
    public ContainerWidget(String id, String parentId) throws IllegalArgumentException{
        // Resource.get must return a ContainerWidget, or this call throws ClassCastException; a
        // null result makes this a root registered with the display.
        this(id, (ContainerWidget)Resource.get(parentId));

    }


    /** Adds a child, unless it is already a child. */
    protected void addChild(Widget child){
                // Adding the same child a second time does nothing, so it is never painted twice.
                if (children.contains(child)) return;

        children.add(child);
    }

    public ArrayList getChildren() {

        // Returns a shallow copy, so callers can walk the list while children are being added.
        return (ArrayList)children.clone();
    }


    public void repaintArrow(){
        // A null list makes filterItems allocate a new one, so this call always starts from an
        // empty set of regions.
        Display.redrawRegions(filterItems((ArrayList)null));
    }


    /** Converts the point that is relative to the object's parent and all ancestors,
     *  to a point that is relative to 0,0 (top-left of screen).
     * @param point A point whose coordinates are in an object-origin.
     * @return A converted Point where the origin (0,0) is that of the screen, rather
     * than the origin of a parent or someone.
     */
    protected Point toAbsolutePoint(Point point){
        // First scale by the getScaleX and getScaleY values and
        // translate by the x,y position within the parent.
        // Next, let the ancestors convert the point.
        if (point == null)
            return point;
        else {
            // This widget's scale and offset are applied first, then each ancestor. For example,
            // x=10 with getScaleX()=2 maps a point at 5 to 10+5*2=20.
            point.setLocation(x + point.x*getScaleX(), y + point.y*getScaleY());
            if (parent != null)
                point = parent.toAbsolutePoint(point);
            return point;
        }
    }


    /** Use this to set the size of the ContainerWidget, and descendents will be filtered
     * through in painting this object. x, y, width, height are relative to the ContainerWidget's own
     * x,y position. */
    public void setBounds(int x, int y, int width, int height){

        hasBounds = true;
        boundsX = x;
        boundsY = y;
        boundsWidth = width;
        boundsHeight = height;
    }

    public void setBounds(final Rectangle rect){

        if (rect == null){
            hasBounds = false;
            boundsX = 0;
            boundsY = 0;
            boundsWidth = -1;
            boundsHeight = -1;
        }
        else {
            hasBounds = true;
            boundsX = rect.x;
            boundsY = rect.y;
            boundsWidth = rect.width;
            boundsHeight = rect.height;
        }
    }
    /**
     * Replaces the bounds with the union of the children's screen regions, translated so that they
     * are relative to this widget's x,y.
     */
    public void recalculateBounds(){
        // Clear the bounds
        setBounds((Rectangle)null);

        // Get all children, and get the union of their bounds.
        ArrayList list = new ArrayList();
        list = filterItems(list);
        // Note that the children's bounds returned are relative to absolute 0,0 and not
        // relative to this ContainerWidget. Adjust accordingly.

        Rectangle rect = null;
        for (int i = 0; i < list.size(); i++){
            if (i == 0)
                rect = (Rectangle)list.get(i);
            else
                rect = rect.union((Rectangle)list.get(i));
        }
        // If there are no children the list is empty, rect stays null, and the bounds stay
        // cleared.
        if (rect == null)
            return;
        rect.translate(-(int)this.getX(), -(int)this.getY());
        setBounds(rect);
    }

    /** Returns the Rectangle object that is set by setBounds(...), if applicable.
     * Note that this rectangle will not be a translation of an object's location
     * and is not the same as the regions that this ContainerWidget tries to paint.
     * @return The bounds set by setBounds, or null if none are set.
     */
    public Rectangle getRectangle(){

        if (hasBounds)
            return new Rectangle(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        else
            return null;
    }

    public boolean isBounded(){
        return hasBounds;
    }

    public int getBoundsX(){
        return this.boundsX;
    }

    public int getBoundsY(){
        return this.boundsY;
    }

    public int getBoundsWidth(){
        return this.boundsWidth;
    }

    public int getBoundsHeight(){
        return this.boundsHeight;
    }


    public Rectangle getBounds(){
        // Translate the set bounds to screen coordinates.
        if (isBounded()){
            Rectangle bounds = new Rectangle(getBoundsX(), getBoundsY(), getBoundsWidth(), getBoundsHeight());
        // Adjust the painting for the location of the ContainerWidget
            Point point = new Point(getX(), getY());
            if (parent != null)
                point = parent.toAbsolutePoint(point);

            // The point already holds the parent chain's scale and offset, so the bounds are only
            // shifted by that amount and are not scaled.
            bounds.translate(point.getIntX(), point.getIntY());
            return bounds;
        }
        else
            return null;
    }




    /** Gets the dirty rectangles to paint, of all descendents.
     * @param items If an ArrayList is specified, Rectangle paint regions are added to it
     * whenever a leaf widget requires repainting. If null is passed for items, then this
     * container is a root of the widget tree, and an ArrayList will be created for you.
     */
    public ArrayList filterItems(ArrayList items){
        try {
            if (items == null)
                items = new ArrayList();

            // An unbounded container hands the work to its children. A bounded one reports its
            // whole rectangle as a single region.
            if (!isBounded()){
                for (int i = 0; i < children.size(); i++){
                    Widget child = (Widget)children.get(i);
                    child.filterItems(items);
                }
                return items;
            }
            else {
                items.add(getBounds());
                return items;
            }
        }
        catch (Throwable e){
            // On any failure the regions collected so far are still returned, so a redraw can go
            // ahead with whatever was gathered.
            DebugLog.log("ContainerWidget(" + getId() + ").getRedrawRegions: " + e);
            return items;
        }
    }

    /** Calls paintPart for children that are drawn relative to 0,0 of the
     * ContainerWidget's paint region.
     */
    public void paintPart(Canvas canvas, Point point, double update, double refresh){

        // getAlpha() is used here as an opacity factor. At 0.0 nothing is drawn, and below 1.0
        // the children are drawn blended.
        if (!this.isEnabled() || this.getAlpha() == 0.0)
            return;

        // Translate by the update & refresh for the children.
        // Translate by the position of the ContainerWidget relative to the screen.
        // Call paintPart of children.
        double x = this.x * ((double)update);
        double y = this.y * ((double)refresh);
        double x2 = point.x + x;
        double y2 = point.y + y;

        DVBAlphaComposite oldComposite = null;
        DVBGraphics gfx = null;
        AlphaComposite awtOldComposite = null;
        Graphics2D 		awtGfx = null;

        Rectangle r = canvas.getClipBounds();
        Rectangle clip = (this.getRectangle() == null ? null : new Rectangle(this.getRectangle()));
                // The stored bounds are relative to this widget, so they are shifted by its scaled
                // position plus the incoming origin to get canvas coordinates.
                if (clip != null)
                    clip.translate((int)(x + point.x), (int)(y + point.y));

        // The children are painted only when clipTo accepts the clip region. The previous clip, r,
        // is restored afterwards.
        if (canvas.clipTo(clip)){
            if (this.getAlpha() < 1.0){
                try{
                    // The DVB graphics path is tried first. If the cast fails, the code falls back
                    // to the standard AWT Graphics2D composite.
                    gfx = (DVBGraphics)(Object)canvas.getGraphics();
                    oldComposite = (DVBAlphaComposite)gfx.getDVBComposite();
                    gfx.setDVBComposite(DVBAlphaComposite.getInstance(oldComposite.getRule(), (float)(oldComposite.getAlpha() * this.getAlpha())));
                }
                catch (ClassCastException e){
                    awtGfx = (Graphics2D)canvas.getGraphics();
                    awtOldComposite = (AlphaComposite) awtGfx.getComposite();
                  awtGfx.setComposite(AlphaComposite.getInstance(awtOldComposite.getRule(), (float)(awtOldComposite.getAlpha() * this.getAlpha())));
                }
                catch (Exception e){
                    DebugLog.log(e.toString());
                }
            }


                    for (int i = 0; i < children.size(); i++){
                        // The point is reset before each child because the child may change the
                        // shared Point object while it paints.
                        point.setLocation(x2, y2);
                            Widget child = (Widget)children.get(i);

                        child.paintPart(canvas, point, this.getScaleX(), this.getScaleY());

                    }


            // The composite is restored only on the same path that changed it, using whichever
            // graphics object was actually obtained.
            if (this.getAlpha() < 1.0){
                try {
                    if (gfx != null)
                        gfx.setDVBComposite(oldComposite);
                    else if (awtGfx != null)
                        awtGfx.setComposite(awtOldComposite);
                }
                catch (Exception e){

                  DebugLog.log(e.toString());
                 }

            }

            canvas.setClip((Shape)r);
        }
    }




    /**
     * Recurses into the children, then records this widget's bounds in savedBounds so that restoreState
     * can restore them later.
     */
    public synchronized boolean saveState() {
                if (super.saveState()){
                        ContainerWidget parent = this;
                        ArrayList children = parent.getChildren();

                        for (int i = 0; i < children.size(); i++){
                            Widget child = (Widget)children.get(i);
                            child.saveState();
                        }

                        savedBounds.clear();
                        // The order here is fixed: x, y, width, height, then hasBounds. restoreState
                        // reads the values back in exactly this order.
                        savedBounds.add(new Integer(boundsX));
                        savedBounds.add(new Integer(boundsY));
                        savedBounds.add(new Integer(boundsWidth));
                        savedBounds.add(new Integer(boundsHeight));
                        savedBounds.add(new Boolean(hasBounds));

                    return true;
                }
                else
                    return false;

    }


    public synchronized boolean restoreState() {
        // Returns false unless saveState has completed at least once and stored exactly five
        // entries.
        if (savedBounds.size() != 5)
            return false;

        if (super.restoreState()){
            ContainerWidget parent = this;
            ArrayList children = parent.getChildren();

            for (int i = 0; i < children.size(); i++){
                Widget child = (Widget)children.get(i);
                    child.restoreState();

            }


            int index = 0;

            // Restores the bounds that saveState saved, undoing any setBounds or
            // recalculateBounds calls made since then.
            boundsX = ((Integer)savedBounds.get(index++)).intValue();
            boundsY = ((Integer)savedBounds.get(index++)).intValue();
            boundsWidth = ((Integer)savedBounds.get(index++)).intValue();
            boundsHeight = ((Integer)savedBounds.get(index++)).intValue();
            hasBounds = ((Boolean)savedBounds.get(index++)).booleanValue();

            return true;
        }
        else
            return false;
    }
}
