/*
 * Lays the pane's items out left to right in one row and gives the horizontal versions of the
 * ScrollPane hooks. visibleItems is a list that wrapToTop and repositionLastWidget rotate, moving
 * an item from one end to the other. Each moved item is then placed next to its new neighbour.
 * resizeCropWindow sets the clip width to the visibleCount items from a start index, while
 * scrollToItem, getOffset and adjustPosition turn item x positions into scroll targets along x
 * only.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.animation.TranslationAnimation;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

public class HorizontalScrollPane extends ScrollPane
{
    public HorizontalScrollPane(String name, ContainerWidget parent, ContainerWidget nextWidget, int x, int y, int width, int height, int margin)
    {
        super(name, parent, nextWidget, x, y, width, height, margin);
    }

    public HorizontalScrollPane(String name, Rectangle bounds, ArrayList invisibleItems, int visibleCount, ContainerWidget nextWidget, int margin)
    {
        this(name, bounds, nextWidget, invisibleItems, null, visibleCount, margin);
    }

    public HorizontalScrollPane(String name, Rectangle bounds, ContainerWidget initialWidget, ArrayList invisibleItems, ContainerWidget lastWidget, int visibleCount, int margin)
    {
        super(name, bounds, initialWidget, invisibleItems, lastWidget, visibleCount, margin);
        // Overrides whatever alignment the superclass set; with 0 the switch in layout sets no
        // anchor, so items keep their default anchor.
        alignMode = 0;
    }

    public void layout()
    {
        super.layout();

        // top stays 0 for every item while left grows by each width plus spacing; widths 100 and
        // 120 with spacing 10 put items at x 0, 110 and 240.
        double top = 0;
        double left = 0;

        //in view mode 2 only the visible items are positioned, otherwise all items
        Iterator list = allItems.iterator();
        // View mode 2 places only the visible items; every other mode places all items.
        if (viewMode == 2)
            list = this.visibleItems.iterator();

        while (list.hasNext())
        {
            // Every item must be a ProgressIndicator; anything else throws ClassCastException,
            // which layout does not catch.
            ProgressIndicator pi = (ProgressIndicator) list.next();

            switch (alignMode)
            {
                case 1: //align right
                    pi.setAnchor(1.0, 0.0);
                    break;
                case 2: //align center
                    pi.setAnchor(0.5, 0);
                    break;
            }
            pi.setPosition(left, top);
            left += (pi.getNode().getBounds().width + spacing);
        }
    }

    /**
     * Rotates the first visible item to the end and puts it just right of the old last item at the
     * same y; last at x 200, width 100, spacing 10 gives x 310. Exceptions are only logged.
     */
    protected void wrapToTop()
    {
        try
        {
            //shift first item to end of list
            AlphaNode first = (AlphaNode) visibleItems.removeFirst();
            AlphaNode last = (AlphaNode) visibleItems.getLast();
            visibleItems.addLast(first);

            //now update the first item's position
            first.setPosition(last.getX() + last.getBounds().width + spacing, last.getY());
        }
        catch (Exception e)
        {
            Logger.log("ScrollList.wrapToTop");
        }
    }

    /**
     * Rotates the last visible item to the front and, unless it already ends one spacing before
     * the first item, moves it there. For example, first at x 0 with width 100 and spacing 10
     * gives x -110, at the first item's y.
     */
    protected void repositionLastWidget()
    {
        Logger.log("BDJHorizontalScrollPane.repositionLastWidget ...");
        try
        {
            //shift last item to front of list
            AlphaNode last = (AlphaNode) visibleItems.removeLast();
            AlphaNode first = (AlphaNode) visibleItems.getFirst();
            visibleItems.addFirst(last);

            //now update the moved item's position
            double left = 0;
            double top = 0;
            top = first.getY();

            if (last.getX() + last.getBounds().width + spacing != first.getX())
            {
                left = first.getX() - last.getBounds().width - spacing;
                Logger.log("set X = " + left);
                last.setPosition(left, top);
            }
        }
        catch (Exception e)
        {
            Logger.log("BDJHorizontalScrollPane.repositionLastWidget: " + e.toString());
        }

    }

    /**
     * Targets the negated x of the item at currentIndex, which moves that item to the pane's left
     * edge while the tween's y stays as it is.
     */
    protected void scrollToItem(ContainerWidget parent)
    {
        AlphaNode an = (AlphaNode) visibleItems.get(currentIndex);
        double x = an.getX();

        x = -x;

        scrollTween.setTarget(x, scrollTween.getY());
    }

    /**
     * Width is the sum of visibleCount item widths from topItem, with spacing only between items.
     * Three items 100 wide with spacing 10 give 320, and the height is kept. An index past the
     * list's end throws, which is logged, and the crop window is left unchanged.
     */
    protected void resizeCropWindow(int topItem)
    {

        Logger.log("BDJHorizontalPane.resizeCropWindow: topItemInex=" + topItem);
        int nextGroupWidth = 0;

        try
        {
            for (int i = 0; i < visibleCount; i++)
            {
                AlphaNode an = (AlphaNode) visibleItems.get(topItem + i);
                nextGroupWidth += an.getBounds().width;

                if (i < visibleCount - 1)
                    nextGroupWidth += this.spacing;
            }

            Logger.log("nexGroupWidth = " + nextGroupWidth);
            cropWindow.setBounds(cropWindow.getX(), cropWindow.getY(), nextGroupWidth, cropWindow.getHeight());
            cropWindow.setClipping(true);
        }
        catch (Exception e)
        {
            Logger.log("resizeCropWindow: " + e.toString());
        }
    }

    /**
     * Returns the negative of the node's width plus spacing, one item's scroll step: width 100 and
     * spacing 10 give -110. If reading the bounds throws, it returns -0.
     */
    protected int getOffset(AlphaNode node)
    {
        int totalWidth = 0;
        try
        {
            int itemWidth;
            itemWidth = (int) node.getBounds().width;
            totalWidth += itemWidth;
            totalWidth += spacing;
            Logger.log("offsetwidth=" + totalWidth);
        }
        catch (Exception e)
        {
            Logger.log("getOffset: " + e.toString());
        }
        return -totalWidth;
    }

    /**
     * Sets a horizontal target of amount with y 0 and returns the same animation object.
     */
    protected TranslationAnimation adjustPosition(TranslationAnimation anim, double amount)
    {
        Logger.log("changing positionAD ...");
        anim.setTarget(amount, 0.0);
        return anim;
    }
}
