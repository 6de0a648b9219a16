/*
 * Moves a Widget's position, or a LayoutItem's translation, along a curve through control points P
 * placed at parameter values t. Two CubicSpline objects of the chosen type are built, one over the
 * x coordinates and one over the y. applyProgress evaluates both at the progress value it
 * receives. reset rebuilds both splines, so the same object can take a new path.
 */
package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.LayoutItem;
import com.draratro.spe.bdj.ui.Point;
import com.draratro.spe.bdj.ui.Widget;

public class CubicSplineAD extends BaseAnimation {
    public static final int KEY_A = 1;
    public static final int KEY_B = 3;

    private int type;
    private CubicSpline splineX, splineY;

    public CubicSplineAD(int type, Point[] P, double[] t, int duration) {
        super(duration);

        this.type = type;
        buildSplines(P, t, duration);
    }

    public CubicSplineAD(int type, Point[] P, double[] t, int duration, Easing easing) {
        super(duration, easing);

        this.type = type;
        buildSplines(P, t, duration);
    }

    private void buildSplines(Point[] P, double[] t, int duration) {
        final int n;
        // P and t must be non-empty and the same length, or an IllegalArgumentException is thrown.
        if (t.length > 0 && t.length == P.length && t.length == t.length) {
            n = t.length;
        } else {
            throw new IllegalArgumentException("CubicSplineAD : X, Y and t arrays should have the same sizes, and this should be >0");
        }

        double[] X = new double[n];

        int i;
        for (i=0;i<n;i++)
            X[i] = P[i].x;
        splineX = new CubicSpline(type, t, X, n);

        for (i=0;i<n;i++)
            X[i] = P[i].y;
        splineY = new CubicSpline(type, t, X, n);
    }

    /**
     * Keeps the current easing; the overload below replaces it first.
     */
    public void reset(int type, Point[] P, double[] t, int duration ) {
        this.type = type;
        setDuration( duration );

        buildSplines( P, t, duration );
    }


        public void reset(int type, Point[] P, double[] t, int duration, Easing easing) {
        this.type = type;
        // This applies the given easing parameter.
        setEasing(easing);
        setDuration(duration );

        buildSplines( P, t, duration );
    }


    /**
     * Targets of any other type are left unchanged, and anteprogress is not read.
     */
    protected void applyProgress(IdentifiedResource target, double anteprogress, double progress) {
        if (target instanceof Widget) {
            Widget node = (Widget) target;
            node.setPosition(splineX.interpolate(progress), splineY.interpolate(progress));
        } else if (target instanceof LayoutItem) {
            LayoutItem node = (LayoutItem) target;
            node.setTranslation(splineX.interpolate(progress), splineY.interpolate(progress));
        }
    }
}
