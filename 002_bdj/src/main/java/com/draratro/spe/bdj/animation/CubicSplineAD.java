package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Point;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.Texture;

/**
 * Animation that computes a cubic spline and moves a Widget or Texture
 * along said spline over a specified amount of time.
 * Internally it will create two CubicSplines (one for X line, and one for Y line).
 * 
 * Other resources are ignored.
 */
public class CubicSplineAD extends BaseAD {
	
	public static final int TYPE_FIRST = 1;
	public static final int TYPE_SECOND = 3;
	
    private CubicSpline xSpline; ///< A cubic spline computed from how X changes along the animation's timeframe
    private CubicSpline ySpline; ///< A cubic spline computed from how Y changes along the animation's timeframe
    private int splineType;      ///< Spline type passed on to CubicSpline

    public CubicSplineAD(int type, Point[] points, double[] knots, int duration) {
        super(duration);
        splineType = type;
        buildSplines(points, knots, duration);
    }
    
    public CubicSplineAD(int type, Point[] points, double[] knots, int duration, Interpolator easing) {
        super(duration, easing);
        splineType = type;
        buildSplines(points, knots, duration);
    }
    
    /**
     * Reconfigures this animation with a new spline type, points, knots and duration.
     * The type is passed on to CubicSpline (e.g. TYPE_FIRST or TYPE_SECOND).
     */
    public void configure(int type, Point[] points, double[] knots, int duration) {
        splineType = type;
        setDuration(duration);
        buildSplines(points, knots, duration);
    }
    
    /**
     * Reconfigures this animation with a new spline type, points, knots, duration and easing.
     * The type is passed on to CubicSpline (e.g. TYPE_FIRST or TYPE_SECOND).
     * Without an easing the animation becomes linear.
     */
    public void configure(int type, Point[] points, double[] knots, int duration, Interpolator easing) {
        splineType = type;
        // A null easing falls back to this animation's own linear interpolate().
        setController(easing != null ? easing : CubicSplineAD.this);
        setDuration(duration);
        buildSplines(points, knots, duration);
    }
    
    private void buildSplines(Point[] points, double[] knots, int duration) {
    	int i;
    	double[] X, Y, t;

        X = null;
        Y = null; 
        t = null;
        
        int len = knots.length;
    	
        // The points and knots arrays must have equal, non-zero length; a null array throws
        // NullPointerException.
        if( len <= 0 || len != points.length || len != knots.length) {
            throw new IllegalArgumentException("CubicSplineAD : X, Y and t arrays should have the same sizes, and this should be >0");
        }
        // The knots array is used as it stands.
        t = knots;
    	      
        X = new double[len];
        for(i = 0; i < len; i++) {
            X[i] = points[i].x;
        }
        xSpline = new CubicSpline(splineType, t, X, len);
          
        // The X array is reused for Y after the X spline is built, so this is safe only if
        // CubicSpline does not keep that array.
        Y = X; /* the same buffer is refilled with the Y values */
        for(i = 0; i < len; i++) {
            Y[i] = points[i].y;
        }
        ySpline = new CubicSpline(splineType, t, Y, len);
    
    }
    
    protected void apply(Resource res, double start, double end) {
        // Splines are evaluated at eased progress, so the knots are expected to span the progress
        // range 0 to 1.
        if(res instanceof Widget) 			((Widget)res).setPosition(   xSpline.evaluate(end), ySpline.evaluate(end));
        else if(res instanceof Texture)       ((Texture)res)     .setPosition(   xSpline.evaluate(end), ySpline.evaluate(end));
    }
}
