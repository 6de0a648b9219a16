package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Base of the scrolling lists: a group of items of which visibleCount are shown inside a crop
 * window; the subclasses place the items in a row or a column.
 */
public abstract class ScrollPane extends ContainerWidget
{
    /** The crop window of the pane in pixels, relative to the pane. */
    public static class CropWindow
    {
        private Rectangle bounds = new Rectangle();
        /**
         * The flag is only stored here; nothing in this class reads it for drawing.
         */
        private boolean clipping = false;

        public int getX() { return bounds.x; }

        public int getY() { return bounds.y; }

        public int getWidth() { return bounds.width; }

        public int getHeight() { return bounds.height; }

        public void setBounds(int x, int y, int w, int h) { bounds.setBounds(x, y, w, h); }

        public void setClipping(boolean on) { clipping = on; }

        public boolean isClipping() { return clipping; }
    }

    /** The scroll position the pane moves its items to. */
    public static class ScrollTween
    {
        private double x, y;

        public double getX() { return x; }

        public double getY() { return y; }

        /**
         * The target is stored at once; the getters return it right away.
         */
        public void setTarget(double x, double y) { this.x = x; this.y = y; }
    }

    /**
     * Only the second constructor fills visibleItems: the first visibleCount entries of allItems,
     * in the same order.
     */
    protected LinkedList visibleItems = new LinkedList();
    protected ArrayList allItems = new ArrayList();
    protected CropWindow cropWindow = new CropWindow();
    protected ScrollTween scrollTween = new ScrollTween();
    protected int spacing = 0;
    protected int alignMode = 0;
    protected int viewMode = 0;
    protected int currentIndex = 0;
    protected int visibleCount = 1;

    protected ScrollPane(String name, ContainerWidget parent, ContainerWidget nextWidget, int x, int y, int width, int height, int margin)
    {
        super(name, parent);
        cropWindow.setBounds(x, y, width, height);
        spacing = margin;
        // With this constructor visibleItems stays empty and visibleCount stays 1.
        if (nextWidget != null) allItems.add(nextWidget);
    }

    protected ScrollPane(String name, Rectangle bounds, ContainerWidget initialWidget, ArrayList invisibleItems, ContainerWidget lastWidget, int visibleCount, int margin)
    {
        super(name);
        // With null bounds the crop window stays at (0, 0, 0, 0).
        if (bounds != null) cropWindow.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        this.visibleCount = visibleCount;
        spacing = margin;
        // allItems order is the initial widget, the invisible items, then the last widget; null
        // parts are skipped.
        if (initialWidget != null) allItems.add(initialWidget);
        if (invisibleItems != null) allItems.addAll(invisibleItems);
        if (lastWidget != null) allItems.add(lastWidget);
        // For example, 5 items with visibleCount 3 show the first 3. A count of 0 or less leaves
        // visibleItems empty.
        for (int i = 0; i < allItems.size() && i < visibleCount; i++) visibleItems.add(allItems.get(i));
    }
}
