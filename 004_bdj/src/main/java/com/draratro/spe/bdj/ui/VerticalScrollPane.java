/*
 * Stacks the pane's items top to bottom and gives the vertical versions of the ScrollPane hooks.
 * Rotating visibleItems in wrapToTop and repositionLastWidget moves an item from one end to the
 * other, and it is then placed directly below or above its neighbour. resizeCropWindow sets the
 * clip height for visibleCount items, while scrollToItem, getOffset and adjustPosition scroll
 * along y only.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.animation.TranslationAnimation;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

public class VerticalScrollPane extends ScrollPane
{
    public VerticalScrollPane(String name, ContainerWidget parent, ContainerWidget nextWidget, int x, int y, int width, int height, int margin)
    {
        super(name, parent, nextWidget, x, y, width, height, margin);
    }

    public VerticalScrollPane(String name, Rectangle bounds, ArrayList invisibleItems, int visibleCount, ContainerWidget nextWidget, int margin)
    {
        this(name, bounds,nextWidget, invisibleItems, null, visibleCount, margin);
    }

     public VerticalScrollPane(String name, Rectangle bounds,ContainerWidget initialWidget, ArrayList invisibleItems, ContainerWidget lastWidget, int visibleCount, int margin)
    {
        super(name, bounds,initialWidget, invisibleItems, lastWidget, visibleCount, margin);
        // Mode 2 gives each item the anchor (0.5, 0) in layout, centring it on the shared x
        // position.
        alignMode = 2;
    }

    public void layout()
    {
        try
        {
            super.layout();

            // left stays 0 while top grows by each height plus spacing; heights 40 and 50 with
            // spacing 5 put items at y 0, 45 and 100.
            double left = 0;
            double top = 0;

            AlphaNode current = null;

             //in view mode 2 only the visible items are positioned, otherwise all items
             Iterator list = allItems.iterator();
             // View mode 2 places only the visible items; every other mode places all items.
             if (viewMode == 2)
                  list = this.visibleItems.iterator();

            while (list.hasNext())
            {
                // Any exception, including a non-ProgressIndicator item or a failure in
                // super.layout, is caught below and only logged.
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
                top += (pi.getNode().getBounds().height + spacing);
            }


        }
        catch (Exception e)
        {
            Logger.log("BDJVerticalScrollPane.rebuild: " + e.toString());
        }
    }

    /**
     * Keeps the tween's x and targets the negated y of the item at currentIndex; an item at y 90
     * gives target y -90, bringing it to the pane's top.
     */
    protected void scrollToItem(ContainerWidget item)
    {
        AlphaNode an = (AlphaNode) visibleItems.get(currentIndex);
        double x = scrollTween.getX();
        double y = an.getY();

        y = -y;

        scrollTween.setTarget(x, y);
    }

    /**
     * Height is the sum of visibleCount item heights from topItem with spacing only between them;
     * three items 40 high with spacing 5 give 130. The width is kept, and an out-of-range index is
     * logged with the window unchanged.
     */
    protected void resizeCropWindow(int topItem)
    {
        try
        {
            int sum = 0;
            AlphaNode an;

            for (int i = 0; i < visibleCount; i++)
            {
                an = (AlphaNode) visibleItems.get(topItem + i);
                sum += an.getBounds().height;

                if (i < visibleCount - 1)
                    sum += spacing;
            }

            cropWindow.setBounds(cropWindow.getX(), cropWindow.getY(), cropWindow.getWidth(), sum);
            cropWindow.setClipping(true);
        }
        catch (Exception e)
        {
            Logger.log("resizeCropWindow: " + e.toString());
        }
    }

    /**
     * Moves the rotated item only if it is not already one spacing below the old last item; last
     * at y 100, height 40, spacing 5 gives y 145, keeping the item's own x.
     */
    protected void wrapToTop()
    {
        try
        {
            //shift first item to end of list
            AlphaNode first = (AlphaNode) visibleItems.removeFirst();
            AlphaNode last = (AlphaNode) visibleItems.getLast();
            visibleItems.addLast(first);

            //now update first item's position
            double top1 = first.getY();
            double bottom1 = last.getY() + last.getBounds().height + spacing;
            if (top1 != bottom1)
            {
                double left = first.getX();
                first.setPosition(left, bottom1);
            }
        }
        catch (Exception e)
        {
            Logger.log("ScrollList.wrapToTop");
        }
    }

    /**
     * top is where the moved item would end plus spacing; if that differs from the first item's y,
     * the item is moved to first y minus its height minus spacing. For example, first at 0, height
     * 40 and spacing 5 give -45.
     */
    protected void repositionLastWidget()
    {
        try
        {
            //shift last item to front of list
            AlphaNode last = (AlphaNode) visibleItems.removeLast();
            AlphaNode first = (AlphaNode) visibleItems.getFirst();
            visibleItems.addFirst(last);

            //now update the moved item's position
            double left = last.getX();
            double top = last.getY() + last.getBounds().height + spacing;
            double top1 = first.getY();
            if (top != top1)
            {
                top = top1 - last.getBounds().height - spacing;
                last.setPosition(left, top);
            }
        }
        catch (Exception e)
        {
            Logger.log("ScrollList.wrapToTop");
        }
    }

    /**
     * Returns the negative of the node's height plus spacing: height 40 and spacing 5 give -45.
     */
    protected int getOffset(AlphaNode node)
    {
        int height = 0;
        try
        {
            height += node.getBounds().height;
            height += spacing;
        }
        catch (Exception e)
        {
            Logger.log("getOffset: " + e.toString());
        }

        return -height;
    }

    /**
     * Sets a vertical target of amount with x 0 and returns the same animation object.
     */
    protected TranslationAnimation adjustPosition(TranslationAnimation anim, double amount)
    {
        anim.setTarget(0.0, amount);
        return anim;
    }
}
