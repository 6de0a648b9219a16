package com.draratro.spe.bdj.ui;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

/**
 * A group of nodes. Children are placed relative to the group (plus its scroll offset) and are
 * clipped to its crop window when one is set.
 */
public class ContainerWidget extends AlphaNode
{
    private ArrayList children = new ArrayList();
    private double cropX = 0, cropY = 0, cropW = 0, cropH = 0;
    private boolean cropped = false;
    private int offsetX = 0, offsetY = 0;
    private boolean overlay = false;

    public ContainerWidget(String name) throws IllegalArgumentException
    {
        super(name);
    }

    public ContainerWidget(String name, ContainerWidget parent) throws IllegalArgumentException
    {
        super(name, parent);
    }

    /**
     * Children draw in the order added, so later children are drawn on top.
     */
    void addChild(AlphaNode child)
    {
        children.add(child);
    }

    public ArrayList getChildren()
    {
        return children;
    }

    /**
     * Puts the children back where they were laid out: the first call keeps the layout, each later
     * call brings it back. The children themselves stay.
     */
    public void clearChildren()
    {
        if (!restoreState()) saveState();
    }

    public int getOffsetX() { return offsetX; }

    public int getOffsetY() { return offsetY; }

    /** Puts the group back at the given home position (after a scrolling slide). */
    public void setOffset(int x, int y)
    {
        setPosition(x, y);
    }

    /** Sets the crop window, relative to this group. */
    public void setCrop(double x, double y, double w, double h)
    {
        cropX = x; cropY = y; cropW = w; cropH = h;
        cropped = true;
    }

    public void setBounds(int x, int y, int w, int h)
    {
        setCrop(x, y, w, h);
    }

    public double getCropX() { return cropX; }

    public double getCropY() { return cropY; }

    public double getCropW() { return cropW; }

    public double getCropH() { return cropH; }

    public void setClipping(boolean on)
    {
        cropped = on;
    }

    private Rectangle cropRect()
    {
        // The crop window is relative to the group, so the screen origin is added. Fractions are
        // truncated.
        return new Rectangle((int)(getScreenX() + cropX), (int)(getScreenY() + cropY), (int)cropW, (int)cropH);
    }

    /** The crop window on the screen, or the union of the visible children. */
    public Rectangle getBounds()
    {
        Rectangle r = null;
        for (int i = 0; i < children.size(); i++)
        {
            AlphaNode n = (AlphaNode)children.get(i);
            if (!n.isVisible()) continue;
            Rectangle b = n.getBounds();
            if (b == null || b.isEmpty()) continue;
            r = (r == null) ? new Rectangle(b) : r.union(b);
        }
        if (cropped)
        {
            // With no visible child, an empty rectangle at the crop origin is used.
            r = (r == null) ? new Rectangle((int)(getScreenX() + cropX), (int)(getScreenY() + cropY), 0, 0) : r.intersection(cropRect());
            // A child area wholly outside the window gives a negative-size intersection, which
            // becomes 0x0.
            if (r.width < 0 || r.height < 0) r.setSize(0, 0);
        }
        // Never null: an empty group gives a 0x0 rectangle at its screen origin.
        return r == null ? new Rectangle((int)getScreenX(), (int)getScreenY(), 0, 0) : r;
    }

    public void draw(BufferGraphics buffer)
    {
        // A hidden or fully transparent group skips all children, whatever their own flags.
        if (!isVisible() || getAlpha() <= 0.0) return;
        Graphics g = buffer.getGraphics();
        Shape oldClip = g.getClip();
        if (cropped)
        {
            Rectangle c = cropRect();
            // clipRect intersects with the clip already set, so nested crop windows narrow each
            // other.
            g.clipRect(c.x, c.y, c.width, c.height);
        }
        // Alpha is multiplied into the composite, so children fade with the group. The composite
        // and clip are put back afterwards, so the next sibling draws unaffected.
        java.awt.Composite old = applyAlpha(buffer, getAlpha());
        for (int i = 0; i < children.size(); i++)
        {
            ((AlphaNode)children.get(i)).draw(buffer);
        }
        ((java.awt.Graphics2D)g).setComposite(old);
        g.setClip(oldClip);
    }

    /** Lays the children out; a plain group keeps them where they are. */
    public void layout()
    {
    }

    /** Fits the crop window to the children. */
    public void pack()
    {
        boolean was = cropped;
        cropped = false;
        // The crop is switched off while measuring. Otherwise getBounds would return the current
        // window clipped to itself, and the window could only shrink.
        Rectangle b = getBounds();
        cropped = was;
        // Only a group that had a crop gets a new one. It is stored relative to the group: e.g.
        // children starting at screen 120 in a group at 100 give cropX 20.
        if (was) setCrop(b.x - getScreenX(), b.y - getScreenY(), b.width, b.height);
    }

    /** Stores the layout of the group and all its children, so that reset can bring it back. */
    public synchronized boolean saveState()
    {
        // This group is saved first, then each child; nested groups save their own children in
        // turn.
        super.saveState();
        for (int i = 0; i < children.size(); i++)
        {
            ((AlphaNode)children.get(i)).saveState();
        }
        return true;
    }

    /** Brings back the layout stored by commit (nothing, and false, if never committed). */
    public synchronized boolean restoreState()
    {
        // A group never saved restores nothing, not even children saved on their own.
        if (!super.restoreState()) return false;
        for (int i = 0; i < children.size(); i++)
        {
            ((AlphaNode)children.get(i)).restoreState();
        }
        return true;
    }

    public void commit() { saveState(); }

    public void update() { saveState(); }

    public void reset() { restoreState(); }

    public void show()
    {
        setVisible(true);
    }

    /** Puts the group on the screen and draws it. */
    public void display()
    {
        finishLoading();
        setVisible(true);
        refresh();
    }

    /** Called once the XML is built: a top group is drawn as a screen overlay. */
    public void finishLoading()
    {
        // Only a top group is added, and only once, however often display runs.
        if (parent == null && !overlay)
        {
            overlay = true;
            Display.addOverlay(this);
        }
    }

    public ArrayList collectRedrawRegions(ArrayList list)
    {
        return super.collectRedrawRegions(list);
    }
}
