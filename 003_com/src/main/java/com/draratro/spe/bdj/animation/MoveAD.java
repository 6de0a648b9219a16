/*
 * Moves a Sprite by position or a Group by translation over a duration; other resource types are
 * ignored. With no start point set, which is how the constructor leaves it, each update adds the
 * share of (deltaX, deltaY) covered between oldStep and newStep to the current coordinates. The
 * shares from successive calls add up to the full offset, and changes made to the target in
 * between are kept.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Sprite;

public final class MoveAD extends BaseAD
{
    private boolean hasStart = false;

    private boolean fromCurrent = false;

    private double startX;
    private double startY;
    private double deltaX;
    private double deltaY;

    /**
     * x and y are an offset to travel, not a destination; interpolator shapes how that offset is
     * spread over the duration.
     */
    public MoveAD(double x, double y, int duration, Interpolator interpolator)
    {
        super(duration, interpolator);

        this.hasStart = false;

        deltaX = x;
        deltaY = y;
    }

    protected final void update(Resource target, double oldStep, double newStep)
    {
        if (target instanceof Sprite)
        {
            Sprite sprite = (Sprite) target;

            if (hasStart)
            {
                if (fromCurrent)
                {
                    sprite.setPosition(
                        sprite.getX() * (1 - newStep) + deltaX * newStep,
                        sprite.getY() * (1 - newStep) + deltaY * newStep);
                }
                else
                {
                    sprite.setPosition(startX + (deltaX - startX) * newStep,
                                       startY + (deltaY - startY) * newStep);
                }
            }
            else
            {
                // Example: deltaX 100 with steps 0.25 to 0.5 moves the target 25 units along x.
                double diffStep = newStep - oldStep;

                sprite.setPosition(sprite.getX() + deltaX * diffStep,
                                   sprite.getY() + deltaY * diffStep);
            }

        }
        else if (target instanceof Group)
        {
            Group group = (Group) target;

            if (hasStart)
            {
                group.setTranslation(startX + (deltaX - startX) * newStep,
                                   startY + (deltaY - startY) * newStep);
            }
            else
            {
                double diffStep = newStep - oldStep;

                group.setTranslation(group.getTranslationX() + deltaX * diffStep,
                                     group.getTranslationY() + deltaY * diffStep);
            }
        }
    }
}
