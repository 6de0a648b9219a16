package com.draratro.spe.bdj.animation;

/**
 * Cubic spline over times from 0 to 1; segment i covers times[i]..times[i+1].
 */
public class CubicSpline {

    double times[];
    double cubicCoeffs[], quadCoeffs[], linearCoeffs[], constCoeffs[];
    int pointCount;

    /**
     * interpolates a point , given
     * the state coeffs are good for
     * @return the position at time t (WIP use the R^2 y coordinate for now)
     */
    protected double interpolate(double t)
    {

        //check if we are withing the interval
        if (t<0 || t>1.0)
            throw new IllegalArgumentException("CubicSpline : time frame out of range [0,1]");
                
        // Ends at the last segment whose start time is below t, so t exactly on a knot uses the
        // earlier segment.
        int interval = 0;

        //linear search for the interval containing t
        for (int i=1; i<pointCount; i++)
            if (times[i]<t)
                interval = i;
            else
                break;
        
        //find the local D point
        double td = (t - times[interval]);
        //calc interp. point
        return (td*td*td*cubicCoeffs[interval] + td*td*quadCoeffs[interval] + td*linearCoeffs[interval] + constCoeffs[interval]);
    }
    
    
    /**
     * times must start at 0, end at 1 at index pointCount-1 and strictly increase; only spline==3
     * solves for second derivatives, otherwise they all stay 0 and segments are straight lines.
     */
    protected CubicSpline(int spline, double times[], double y_points[], int pointCount) {
        //prepare points
        
        if (pointCount>times.length || pointCount>y_points.length)
            throw new IllegalArgumentException("CubicSpline : number of points should be at least "+pointCount);
        
        if (times[0]!=0 || times[pointCount-1]!=1.0)
            throw new IllegalArgumentException("CubicSpline : First position should have time=0 and last position should have time=1.");

        this.pointCount=pointCount;
        
        this.times = new double[this.pointCount];
        this.times[0]=0.0;
        double lastTime = 0.0;
        
        for (int i=1; i<this.pointCount; i++) {
            if (times[i]<=lastTime)
                throw new IllegalArgumentException("CubicSpline : time frames should be unique and ordered asc.");
            this.times[i]=times[i];
            lastTime = times[i];
        }
        
        //init work vectors
        double linear[] = new double[this.pointCount];
        double main[] = new double[this.pointCount];
        double upper[] = new double[this.pointCount];
        double result[] = new double[this.pointCount];
        double m[] = new double[this.pointCount];
        double h[] = new double[this.pointCount-1];
        
        //h is simply the time interval between consecutive points
        for (int i=0; i< this.pointCount-1; i++)
            h[i] = times[i+1]-times[i];
        
        //build tridiagonal linear system of equations : result=linearSystemMat*ms
        //with ms the second derivative of y
        for (int i=0; i<this.pointCount-2; i++) {
            // Row i is the equation for interior point i+1; the system has pointCount-2 unknowns.
            main[i] = 2.0*(h[i] + h[i+1]);
            linear[i+1] = h[i+1];
            upper[i] = h[i+1];
            result[i] = 6.0* ((y_points[i+2] - y_points[i+1])/h[i+1] - (y_points[i+1] - y_points[i])/h[i]);
        }
        
        //natural spline: solve for ms by gaussian elimination
        if (spline==3)
            solveTridiagonal(linear,main,upper,result,m,this.pointCount-2);
        
        // Shifts the solved interior values up one place so m lines up with point indices, then
        // fixes both ends to 0 for a natural spline.
        for (int i=this.pointCount-2; i>0; i--)
            m[i] = m[i-1];
        m[0] = 0;
        m[this.pointCount-1] = 0;
        
        //setup cubic coeffs
        cubicCoeffs = new double[this.pointCount-1];
        quadCoeffs = new double[this.pointCount-1];
        linearCoeffs = new double[this.pointCount-1];
        constCoeffs = new double[this.pointCount-1];
        
        for (int i=0; i<this.pointCount-1; i++) {
            // Per-segment polynomial in td=t-times[i]: constant y[i], quadratic m[i]/2, cubic from
            // the change in m over 6h.
            cubicCoeffs[i]= (m[i+1] - m[i])/(6.0*h[i]) ;
            quadCoeffs[i] = m[i]/2.0;
            linearCoeffs[i] = (y_points[i+1] - y_points[i])/h[i] - (2.0*h[i]*m[i] + h[i]*m[i+1])/6.0;
            constCoeffs[i] = y_points[i];
        }
        
    }
    
    /**
     * solveTridiagonal
     *
     * uses gaussian elimination to solve the linear equation
     * At=b (tridiagonal system of equations )
     * Takes the 'a' 'b' and 'c' diagonals (of A) and the right side of the equation
     */
    
    protected void solveTridiagonal(double a[], double b[], double c[], double R[], double x[], int ndim)
    {
        
        if (ndim==0)
            return;
        
        // Forward sweep without pivoting; c and R are overwritten, so callers must not reuse those
        // arrays.
        c[0] = c[0]/b[0];
        R[0] = R[0]/b[0];
        
        for (int i=1; i!=ndim; i++) {
            double scaling = 1.0 / (b[i] - c[i-1]*a[i]);
            c[i] = c[i] * scaling;
            R[i] = (R[i] - a[i]*R[i-1]) * scaling;
        }
        
        x[ndim-1] = R[ndim-1];
        
        // Back substitution from the last unknown to the first.
        for (int i=ndim-2; i!=-1; i--)
            x[i] = R[i] - c[i]*x[i+1];
        
    }
    
}
