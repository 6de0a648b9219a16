/*
 * Moves a Widget's position or a LayoutItem's translation. With a start point, the target is set
 * to the point that progress picks between start and end. Without one, endX and endY act as a
 * displacement added in slices of progress - anteprogress, so the target moves from wherever it
 * already is.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.LayoutItem;
import com.draratro.spe.bdj.ui.Widget;

public class TranslateAD extends BaseAnimation {
    private double endX, endY, startX, startY;
    /**
     * The constructor chosen fixes hasStart: setEnd works only without a start point, and
     * setRelativeEnd and setStartAndEnd only with one.
     */
    private boolean hasStart = false, relative = false;

    public TranslateAD(double endX, double endY, int duration) {
        super(duration);
        hasStart = false;
        this.endX = endX;
        this.endY = endY;
    }

    public TranslateAD(double endX, double endY, int duration, Easing easing) {
        super(duration, easing);
        hasStart = false;
        this.endX = endX;
        this.endY = endY;
    }

    public TranslateAD(double startX, double startY, double endX, double endY, int duration) {
        super(duration);
        hasStart = true;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public TranslateAD(double startX, double startY, double endX, double endY, int duration, Easing easing) {
        super(duration, easing);
        hasStart = true;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public void setEnd(double endX, double endY) {
        if (hasStart)
            return;
        relative = false;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * Only Widgets use relative; LayoutItems still interpolate from startX and startY.
     */
    public void setRelativeEnd(double endX, double endY) {
        if (!hasStart)
            return;
        relative = true;
        this.endX = endX;
        this.endY = endY;
    }

    public void setStartAndEnd(double sx, double sy, double ex, double ey) {
        if (!hasStart)
            return;
        relative = false;
        startX = sx;
        startY = sy;
        endX = ex;
        endY = ey;
    }

    protected void applyProgress(IdentifiedResource target, double anteprogress, double progress) {
        if (target instanceof Widget) {
            Widget node = (Widget) target;
            if (hasStart) {
                // Blends the current position toward the end: from x 50 with end 100 at progress
                // 0.6 the widget moves to 80, so each call covers that share of the remaining
                // distance.
                if (relative)
                    node.setPosition(node.getX() * (1.0 - progress) + endX * progress,
                            node.getY() * (1.0 - progress) + endY * progress);
                else
                    node.setPosition(startX + (endX - startX) * progress, startY + (endY - startY) * progress);
            } else {
                // With endX 100 and progress going from 0.2 to 0.5, x grows by 30.
                double delta = progress - anteprogress;
                node.setPosition(node.getX() + endX * delta, node.getY() + endY * delta);
            }
        } else if (target instanceof LayoutItem) {
            LayoutItem node = (LayoutItem) target;
            if (hasStart) {
                // The relative flag is not read here.
                node.setTranslation(startX + (endX - startX) * progress, startY + (endY - startY) * progress);
            } else {
                double delta = progress - anteprogress;
                node.setTranslation(node.getTranslateX() + endX * delta, node.getTranslateY() + endY * delta);
            }
        }
    }
}
