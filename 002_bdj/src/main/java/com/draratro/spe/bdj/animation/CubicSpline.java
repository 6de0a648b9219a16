/*
 * Interpolates a value over normalized time 0 to 1 through a set of points, one polynomial per
 * interval between consecutive time markers. The constructor checks and copies the markers, then
 * finds each interior point's second derivative by solving a tridiagonal system. Those derivatives
 * are zero at both ends, and in every mode other than 3 they are zero at every point. The
 * constructor turns them into four coefficient arrays indexed by interval. evaluate picks the
 * interval for a time and evaluates its cubic in the offset from that interval's start.
 */
package com.draratro.spe.bdj.animation;

public class CubicSpline {
   double[] times;
    double[] cubicCoeffs;
    double[] quadraticCoeffs;
    double[] linearCoeffs;
    double[] constantCoeffs;
    int pointCount;
    protected double evaluate(double time) {
     if(time < 0.0d || time > 1.0d) throw new IllegalArgumentException("CubicSpline : time frame out of range [0,1]");

     int seg = 0;
     // Linear scan: seg ends as the last marker strictly before time. With markers {0, 0.5, 1},
     // time 0.75 gives seg 1 and d 0.25. Time 0.5 gives seg 0 and d 0.5, so it is evaluated at the
     // end of the first interval.
     for(int i = 1; i < pointCount && times[i] < time; i++) {
      seg = i;
     }
     double d = time - times[seg];
     return d*d*d*cubicCoeffs[seg] + d*d*quadraticCoeffs[seg] + d*linearCoeffs[seg] + constantCoeffs[seg];
    }

    protected CubicSpline(int mode, double[] timeFrames, double[] values, int points) {
     int i,j;

     // points may be smaller than either array; only the first points entries are used.
     if(points > timeFrames.length || points > values.length) throw new IllegalArgumentException(new StringBuffer("CubicSpline : number of points should be at least ").append(points).toString());
     if(timeFrames[0] != 0.0d || timeFrames[points-1] != 1.0d) throw new IllegalArgumentException("CubicSpline : First position should have time=0 and last position should have time=1.");

     pointCount = points;

     times = new double[pointCount];
     times[0] = 0.0d;

     double last = 0.0d;
     for(i = 1; i < pointCount; i++) {
      // Strictly increasing markers keep every h[i] positive, so the slope divisions below never
      // divide by zero.
      if(timeFrames[i] <= last) throw new IllegalArgumentException("CubicSpline : time frames should be unique and ordered asc.");
      times[i] = timeFrames[i];
      last = timeFrames[i];
     }


     double[] x = new double[pointCount];
     double[] y = new double[pointCount];
     double[] z = new double[pointCount];
     double[] d = new double[pointCount];
     double[] M = new double[pointCount];
     double[] h = new double[pointCount-1];
     for(i = 0; i < pointCount-1; i++) h[i] = timeFrames[i+1] - timeFrames[i]; // h[i] = deltaTime from time marker i to i+1

     // Row i stands for interior point i+1: y is the diagonal 2(h[i]+h[i+1]), x the sub-diagonal,
     // z the super-diagonal, and d the right-hand side from the difference of adjacent slopes.
     for(i = 0; i < pointCount-2; i++) {
      y[i] = 2 * (h[i] + h[i+1]);
      x[i+1] = z[i] = h[i+1];
      d[i] = 6 * (((values[i+2] - values[i+1]) / h[i+1]) - ((values[i+1]-values[i]) / h[i]));
     }

     // second derivatives are only solved for mode 3; otherwise they stay zero
     if(mode == 3) {
      // Writes the pointCount-2 interior solutions into M[0..pointCount-3]. With two points nb is
      // 0 and nothing is solved.
      solveTridiagonal(x,y,z,d,M,pointCount-2);
     }

     // Shifts the solutions up by one so M[j] belongs to marker j. Zeroing both ends makes the
     // curve's second derivative zero at time 0 and time 1.
     for(j = pointCount-2; j > 0; j--) M[j] = M[j-1];
     M[0] = 0.0d;
     M[pointCount-1] = 0.0d;

     cubicCoeffs = new double[pointCount-1];
     quadraticCoeffs = new double[pointCount-1];
     linearCoeffs = new double[pointCount-1];
     constantCoeffs = new double[pointCount-1];
     for(i = 0; i < pointCount-1; i++) {
      // With all M zero the cubic and quadratic terms vanish and the linear term is the plain
      // slope, giving straight-line interpolation.
      cubicCoeffs[i] = (M[i+1] - M[i]) / (6*h[i]);
      quadraticCoeffs[i] = M[i] / 2.0d;
      linearCoeffs[i] = ((values[i+1]-values[i]) / h[i]) - ((2*h[i]*M[i] + h[i]*M[i+1]) / 6);
      constantCoeffs[i] = values[i];
     }

   }
    /**
     * Forward elimination followed by back substitution on nb unknowns. It overwrites u and b in
     * place, never reads l[0], and expects every pivot to be non-zero.
     */
    protected void solveTridiagonal(double[] l, double[] d, double[] u, double[] b, double[] x, int nb) {
      if (nb == 0) return;

      int i;
      u[0] = u[0] / d[0];
      b[0] = b[0] / d[0];
      for(i = 1; i != nb; i++) {
       double a = 1.0d / (d[i] - u[i-1] * l[i]);
       u[i] = u[i] * a;
       b[i] = (b[i] - l[i] * b[i - 1]) * a;
      }
      x[nb-1] = b[nb-1];
      for(i = nb-2; i != -1; i--) x[i] = b[i] - u[i] * x[i+1];
    }

}
