/*
 * Abstract base for scrolling item registries: subclasses add named item graphics, optionally with
 * a margin, and report each item's width, height and bounds by name. The base passes filterItems
 * lists through unchanged and keeps one stored index, 0 until setIndex is called.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

public abstract class ScrollItemBase extends PageRegistry
{
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_ALL = 99;
    private int index = 0;

    protected ScrollItemBase(String name) throws IllegalArgumentException
    {
        super(name);
    }

    public ArrayList filterItems(ArrayList newList)
    {
        return newList;
    }

    public abstract void addItem(BufferGraphics buffergraphics, String name, int xWidth, int yHeight);

    public abstract void addItemWithMargin(BufferGraphics buffergraphics, String name, int xWidth, int yHeight, int margin);

    public abstract int getItemWidth(String name);    

    public abstract int getItemHeight(String name);

    public abstract Rectangle getItemBounds(String name, int decreaseXWidth, int decreaseYHeight);

    /**
     * Stores the value with no range check; getIndex returns it as given.
     */
    public void setIndex(int lastIndex)
    {
        index = lastIndex;
    }

    public int getIndex()
    {
        return index;
    }
}
