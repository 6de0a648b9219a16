package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Base of all images drawn by widgets. A texture has a position (relative to the widget that
 * draws it), an alpha and a scale, and knows the widgets (alpha nodes) that show it, so that a
 * change of the texture can redraw them.
 */
public abstract class Texture extends PageRegistry
{
    private double x = 0, y = 0;
    private double alpha = 1.0;
    private double scaleX = 1.0, scaleY = 1.0;
    /**
     * Holds the widgets to redraw when this texture changes; each is listed once.
     */
    private ArrayList alphaNodes = new ArrayList();
    private ArrayList savedState = new ArrayList();

    protected Texture(String name) throws IllegalArgumentException
    {
        super(name);
    }

    /** Bounds relative to the drawing widget. */
    public abstract Rectangle getBounds();

    public abstract void draw(BufferGraphics buffer, double offsetX, double offsetY);

    public void setPosition(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getPositionX() { return x; }

    public double getPositionY() { return y; }

    public void setAlpha(double alpha) { this.alpha = alpha; }

    public double getAlpha() { return alpha; }

    public double getOpacity() { return alpha; }

    public void setScale(double x, double y)
    {
        scaleX = x;
        scaleY = y;
    }

    public double getScaleX() { return scaleX; }

    public double getScaleY() { return scaleY; }

    public void addAlphaNode(AlphaNode node)
    {
        // The duplicate check keeps a widget from adding its regions twice per refresh.
        if (!alphaNodes.contains(node)) alphaNodes.add(node);
    }

    public void removeAlphaNode(AlphaNode node)
    {
        alphaNodes.remove(node);
    }

    /** The areas of the widgets showing this texture. */
    public ArrayList collectRedrawRegions(ArrayList list)
    {
        // With a null list a new one is made. Callers must use the returned list, which may not be
        // the one passed.
        if (list == null) list = new ArrayList();
        for (int i = 0; i < alphaNodes.size(); i++)
        {
            ((AlphaNode)alphaNodes.get(i)).collectRedrawRegions(list);
        }
        return list;
    }

    /** Redraws the widgets showing this texture. */
    public void refresh()
    {
        Display.redraw(collectRedrawRegions(new ArrayList()));
    }

    /**
     * Only one state is kept: each save replaces the previous one. The methods are synchronized so
     * a save and a restore cannot interleave.
     */
    public synchronized boolean saveState()
    {
        savedState.clear();
        // The order x, y, alpha, scaleX, scaleY must match the order restoreState reads.
        savedState.add(new double[] {x, y, alpha, scaleX, scaleY});
        return true;
    }

    public synchronized boolean restoreState()
    {
        // This returns false, changing nothing, when no state has been saved.
        if (savedState.size() != 1) return false;
        double[] s = (double[])savedState.get(0);
        x = s[0]; y = s[1]; alpha = s[2]; scaleX = s[3]; scaleY = s[4];
        return true;
    }
}
