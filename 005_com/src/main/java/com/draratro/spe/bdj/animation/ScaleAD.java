/*
 * Animates the scale of a Widget or LayoutItem to an end value in one of two modes. With start
 * values (mode 1) the scale is interpolated straight from start to end. With end values only (mode
 * 0), each call moves the current scale toward the end by the share of the remaining progress just
 * covered, so it begins from whatever scale the target has. Every constructor rejects negative
 * scales with IllegalArgumentException.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.LayoutItem;
import com.draratro.spe.bdj.ui.Widget;

public class ScaleAD extends BaseAnimation {
    private double endSx = 1., endSy = 1.;
    /**
     * These stay at -1 in mode 0, which never reads them.
     */
    private double startSx = -1., startSy = -1.;
    /**
     * 0 for the end-only constructors, 1 when start values are given.
     */
    private int mode = 0;

    public ScaleAD(double sx, double sy, int duration) throws IllegalArgumentException {
        // throw if the scale values are negative
        super(duration);
        if (sx < 0)
            throw new IllegalArgumentException("ScaleAD: sx cannot be less than 0");
        else
            endSx = sx;

        if (sy < 0)
            throw new IllegalArgumentException("ScaleAD: sy cannot be less than 0");
        else
            endSy = sy;

        mode = 0;
    }

    public ScaleAD(double sx, double sy, int duration, Easing easing) {
        super(duration, easing);

        if (sx < 0)
            throw new IllegalArgumentException("ScaleAD: sx cannot be less than 0");
        else
            endSx = sx;

        if (sy < 0)
            throw new IllegalArgumentException("ScaleAD: sy cannot be less than 0");
        else
            endSy = sy;

        mode = 0;
    }

    public ScaleAD(double startSx, double startSy, double endSx, double endSy, int duration) throws IllegalArgumentException {
        super(duration);

        if (startSx < 0)
            throw new IllegalArgumentException("ScaleAD: startSx cannot be less than 0");
        else
            this.startSx = startSx;

        if (startSy < 0)
            throw new IllegalArgumentException("ScaleAD: startSy cannot be less than 0");
        else
            this.startSy = startSy;

        if (endSx < 0)
            throw new IllegalArgumentException("ScaleAD: endSx cannot be less than 0");
        else
            this.endSx = endSx;

        if (endSy < 0)
            throw new IllegalArgumentException("ScaleAD: endSy cannot be less than 0");
        else
            this.endSy = endSy;

        mode = 1;
    }

    public ScaleAD(double startSx, double startSy, double endSx, double endSy, int duration, Easing easing) throws IllegalArgumentException {
        super(duration, easing);

        if (startSx < 0)
            throw new IllegalArgumentException("ScaleAD: startSx cannot be less than 0");
        else
            this.startSx = startSx;

        if (startSy < 0)
            throw new IllegalArgumentException("ScaleAD: startSy cannot be less than 0");
        else
            this.startSy = startSy;

        if (endSx < 0)
            throw new IllegalArgumentException("ScaleAD: endSx cannot be less than 0");
        else
            this.endSx = endSx;

        if (endSy < 0)
            throw new IllegalArgumentException("ScaleAD: endSy cannot be less than 0");
        else
            this.endSy = endSy;

        mode = 1;
    }

    protected void applyProgress(IdentifiedResource target, double anteprogress, double progress) {
        double scaleX;
        double scaleY;
        if (target instanceof Widget) {
            Widget node = (Widget) target;
            scaleX = node.getScaleX();
            scaleY = node.getScaleY();
        } else if (target instanceof LayoutItem) {
            LayoutItem node = (LayoutItem) target;
            scaleX = node.getScaleX();
            scaleY = node.getScaleY();
        } else {
            return;
        }

        // nothing to do when the target already has the end scale
        if (endSx == scaleX && endSy == scaleY) {
            // This check applies in mode 1 too, so a target already at the end scale is not reset
            // to the start values.
            return;
        }

        double sx, sy;

        if (mode == 1) {
            // Progress 1 sets the exact end values.
            if (progress == 1.) {
                sx = endSx;
                sy = endSy;
            } else {
                // Start 0.5, end 1.5 and progress 0.25 give 0.75.
                sx = startSx + progress * (endSx - startSx);
                sy = startSy + progress * (endSy - startSy);
            }
        } else {
            if (progress == 1.) {
                sx = endSx;
                sy = endSy;
            } else {
                // skip the step if the progress delta is very small
                if (progress - anteprogress < 0.0000001)
                    return;

                // Equals current + (end - current) * (progress - anteprogress) / (1 -
                // anteprogress): with current 1, end 2, anteprogress 0.5 and progress 0.75 it
                // gives 1.5, covering half the remaining gap just as half the remaining progress
                // was covered. The return above keeps progress above anteprogress, so with
                // progress below 1 the divisor is positive.
                sx = ((endSx * (progress - anteprogress) - (progress - 1.) * scaleX) / (1 - anteprogress));
                sy = ((endSy * (progress - anteprogress) - (progress - 1.) * scaleY) / (1 - anteprogress));
            }
            // Negative results are clamped to 0, in mode 0 only.
            if (sx < 0)
                sx = 0;
            if (sy < 0)
                sy = 0;
        }

        // The result is written back through the same type that gave the current scale.
        if (target instanceof Widget) {
            Widget node = (Widget) target;
            node.setScale(sx, sy);
        } else if (target instanceof LayoutItem) {
            LayoutItem node = (LayoutItem) target;
            node.setScale(sx, sy);
        }
    }
}
