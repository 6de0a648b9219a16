package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * A node of the scene: it has a position inside its parent group, an alpha and a visibility, draws
 * itself into the back buffer and reports the screen areas it covered and covers now.
 */
public abstract class AlphaNode extends PageRegistry
{
    private double x = 0, y = 0;
    private double alpha = 1.0;
    private boolean visible = true;
    private boolean on = false;
    private boolean finished = false;
    protected ContainerWidget parent = null;
    private Rectangle lastBounds = null;
    private ArrayList savedState = new ArrayList();

    protected AlphaNode(String name) throws IllegalArgumentException
    {
        super(name);
    }

    protected AlphaNode(String name, ContainerWidget parent) throws IllegalArgumentException
    {
        super(name);
        this.parent = parent;
        if (parent != null) parent.addChild(this);
    }

    /** Bounds on the screen. */
    public abstract Rectangle getBounds();

    public abstract void draw(BufferGraphics buffer);

    public double getX() { return x; }

    public double getY() { return y; }

    public double getPositionX() { return x; }

    public double getPositionY() { return y; }

    public void setPosition(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    /** Screen x of this node's origin. */
    public double getScreenX()
    {
        return (parent == null ? 0 : parent.getScreenX() + parent.getOffsetX()) + x;
    }

    public double getScreenY()
    {
        return (parent == null ? 0 : parent.getScreenY() + parent.getOffsetY()) + y;
    }

    public double getAlpha() { return alpha; }

    public void setAlpha(double alpha) { this.alpha = alpha; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    /** Visible here and in every parent group. */
    public boolean isShowing()
    {
        return visible && (parent == null || parent.isShowing());
    }

    public boolean isOn() { return on; }

    public void setOn(boolean on) { this.on = on; }

    public boolean isFinished() { return finished; }

    public void setFinished(boolean finished) { this.finished = finished; }

    public ContainerWidget getParent() { return parent; }

    /**
     * Adds the area drawn last time and the area covered now.
     */
    public ArrayList collectRedrawRegions(ArrayList list)
    {
        if (list == null) list = new ArrayList();
        if (lastBounds != null) list.add(lastBounds);
        Rectangle b = isShowing() ? getBounds() : null;
        if (b != null && !b.isEmpty())
        {
            list.add(new Rectangle(b));
        }
        lastBounds = (b == null || b.isEmpty()) ? null : new Rectangle(b);
        return list;
    }

    public ArrayList markDirty(ArrayList list) { return collectRedrawRegions(list); }

    public ArrayList addDirtyArea(ArrayList list) { return collectRedrawRegions(list); }

    /** Redraws this node's old and new area now. */
    public void refresh()
    {
        Display.redraw(collectRedrawRegions(new ArrayList()));
    }

    public synchronized boolean saveState()
    {
        savedState.clear();
        savedState.add(new double[] {x, y, alpha});
        return true;
    }

    public synchronized boolean restoreState()
    {
        if (savedState.size() != 1) return false;
        double[] s = (double[])savedState.get(0);
        x = s[0]; y = s[1]; alpha = s[2];
        return true;
    }

    /** Applies an alpha on top of the buffer's current alpha; returns the old composite. */
    protected static java.awt.Composite applyAlpha(BufferGraphics buffer, double a)
    {
        java.awt.Graphics2D g = (java.awt.Graphics2D)buffer.getGraphics();
        java.awt.Composite old = g.getComposite();
        if (a < 1.0 && old instanceof java.awt.AlphaComposite)
        {
            java.awt.AlphaComposite ac = (java.awt.AlphaComposite)old;
            g.setComposite(java.awt.AlphaComposite.getInstance(ac.getRule(), (float)(ac.getAlpha() * Math.max(0, a))));
        }
        return old;
    }
}
