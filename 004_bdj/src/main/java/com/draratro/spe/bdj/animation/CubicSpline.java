/*
 * Builds a natural cubic spline through points placed at times in [0,1] and evaluates it. The
 * constructor checks and copies the times and solves a tridiagonal system with solveTridiagonal
 * for the second derivatives (moments) at the inner points. It then turns each interval into four
 * polynomial coefficients in the offset from that interval's start time. evaluate picks the
 * interval that holds t and sums that polynomial.
 */
package com.draratro.spe.bdj.animation;

/**
 * Induce splines to given set of points
 */
public class CubicSpline 
{
	double times[];
	double cubicCoeffs[];
	double quadCoeffs[];
	double linearCoeffs[];
	double constantCoeffs[];
	int pointCount;
		
	protected double evaluate( double t)
	{			
		double dt;
		int i, segment;
		
		
		if (t < 0 || t > 1)
		    throw new IllegalArgumentException ("CubicSpline : time frame out of range [0,1]");
		    
		segment = 0;
		
		// Picks the last knot before t, so a t equal to a knot uses the earlier segment. With
		// times {0,0.5,1}, t=0.5 gives segment 0 with dt=0.5, and t=0.7 gives segment 1 with
		// dt=0.2.
		for (i=1; i<pointCount && times[i] < t; i++)
			segment = i;			

		dt = t - times[segment];		
		return ( dt*dt*dt*cubicCoeffs[ segment] + dt*dt*quadCoeffs[ segment] + 
		    dt* linearCoeffs[ segment] + constantCoeffs[ segment]);			
	}
	
	/**
	 * we'll perform operations on the times rather than just a number of timeframes
	 * Timeframe[0]=0, Timeframe[n]=1 and Timeframes should be unique and ordered asc.
	 */	
	protected CubicSpline (int orderOfSplines,  double timeFrames[], double positions[], int n)
	{
		double lowerBand[], diagBand[], upperBand[], rhsVals[], moments[];
		double intervals[];
			
		if (n > timeFrames.length || n > positions.length)
		    throw new IllegalArgumentException (new StringBuffer("CubicSpline : number of points should be at least ").append(n).toString());
		// The first and last of the n times must be exactly 0 and 1.
		if (timeFrames[0] != 0 || timeFrames[n-1] != 1)
		    throw new IllegalArgumentException ("CubicSpline : First position should have time=0 and last position should have time=1.");
		    
			
		pointCount = n;
		times = new double[pointCount];	
		
		times[0] = 0;
		
		// Times must rise strictly; d starts at 0, so timeFrames[1] must also be above 0.
		for (double d=0, i=1; i<pointCount; i++) {
	    
		    if (timeFrames[(int)i] <= d)
		        throw new IllegalArgumentException ("CubicSpline : time frames should be unique and ordered asc.");

	        times[(int)i] = timeFrames[(int)i];
	        d = times[(int)i];
		}
			
		lowerBand = new double[ pointCount];
		diagBand = new double[ pointCount];
		upperBand = new double[ pointCount];
		rhsVals = new double[ pointCount];
		moments = new double[ pointCount];
		intervals = new double[ pointCount-1];						
			
		for (int i=0; i<pointCount-1; i++)
		    intervals[ i] = timeFrames[ i+1] - timeFrames[ i];			
		
		// set up the tridiagonal system for the inner moments
		
		for (int i=0; i<pointCount-2; i++)
		{
			
			// Row i stands for inner point i+1: h[i]*M[i] + 2(h[i]+h[i+1])*M[i+1] + h[i+1]*M[i+2]
			// equals 6 times the change in slope, where the two end moments are taken as 0.
			diagBand[ i] = 2.0*( intervals[ i] + intervals[ i+1] );
			upperBand[ i] = intervals[ i+1];
			lowerBand[ i+1] = upperBand[ i];
			rhsVals[ i] = 6.0*( (positions[ i+2] - positions[ i+1])/intervals[ i+1] - (positions[ i+1] - positions[ i])/intervals[ i] );
		}
								
			
		// solve for the moments of the natural cubic spline
		if (orderOfSplines==3)
			solveTridiagonal( lowerBand, diagBand, upperBand, rhsVals, moments, pointCount-2);
			
		 
		// shift the array										
		for (int i=pointCount-2; i>0; i--)
		    moments[ i] = moments[ i-1];								
		// The solved moments move from 0..n-3 to 1..n-2, and both ends are set to 0 (the natural
		// condition). If orderOfSplines is not 3, no solve runs, every moment stays 0, and the
		// coefficients reduce to straight lines.
		moments[ 0] = moments[ pointCount-1] = 0;
							
		// each spline is defined by four coefficients...
		cubicCoeffs = new double[ pointCount-1];
		quadCoeffs = new double[ pointCount-1];	
		linearCoeffs = new double[ pointCount-1];	
		constantCoeffs = new double[ pointCount-1];	
				
		for(int i=0; i<pointCount-1; i++)
		{
			// Example: times {0,0.5,1} and positions {0,1,0} give moments {0,-12,0}, and segment 0
			// becomes -4dt^3 + 3dt, which is 1 at dt=0.5.
			cubicCoeffs[ i] = (moments[ i+1]-moments[ i])/(6.0*intervals[ i]);
			quadCoeffs[ i] = moments[ i]/2.0;
			linearCoeffs[ i] = (positions[ i+1]-positions[ i])/intervals[ i] - (2*intervals[ i]*moments[ i] + intervals[ i]*moments[ i+1])/6.0;				
			constantCoeffs[ i] = positions[ i];
		}
		return;
	}
	
	/**
	 * utility function - solve the tridiagonal problem
	 */
	protected void solveTridiagonal( double lowerBand[], double diagBand[], double upperBand[], double rhsVals[], double results[], int n)
	{
		double k;
		
		// n is 0 when there are only two points, and there are no inner moments to solve.
		if ( n==0) return;
			
		// The forward sweep normalises each row and overwrites upperBand and rhsVals in place;
		// lowerBand[0] is never read.
		upperBand[ 0] /= diagBand[ 0];
		rhsVals[ 0] /= diagBand[ 0];
			
		for (int i=1; i!=n; i++)
		{
			k = 1.0 / ( diagBand[ i] - upperBand[ i-1]*lowerBand[ i] );
			upperBand[ i] *= k;
			rhsVals[ i] = ( rhsVals[ i] - lowerBand[ i]*rhsVals[ i-1] ) * k;
		}
			
		results[ n-1] = rhsVals[ n-1];
			
		for (int i=n-2; i!=-1; i--)
		{
			// Back substitution fills results from the last row upward.
			results[ i] = rhsVals[ i] - upperBand[ i]*results[ i+1];
		}							
	}			
}
