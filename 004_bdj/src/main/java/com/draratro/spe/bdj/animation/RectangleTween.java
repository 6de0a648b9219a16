package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.PageRegistry;

import java.awt.Rectangle;

/**
 * Moves the crop window of groups from one rectangle to another.
 */
public class RectangleTween extends Tween
{
    private Rectangle from, to;

    public RectangleTween(Rectangle from, Rectangle to, int duration)
    {
        super(duration);
        // Copies, so later changes to the caller's rectangles do not move the tween.
        this.from = new Rectangle(from);
        this.to = new Rectangle(to);
    }

    protected void apply(PageRegistry node, double previousVal, double v)
    {
        // Only ContainerWidgets move. Each value is truncated: x from 0 to 10 at v = 0.55 gives 5.
        if (node instanceof ContainerWidget)
        {
            ((ContainerWidget)node).setBounds((int)(from.x + (to.x - from.x) * v), (int)(from.y + (to.y - from.y) * v),
                                              (int)(from.width + (to.width - from.width) * v), (int)(from.height + (to.height - from.height) * v));
        }
    }
}
