package com.draratro.spe.bdj.ui;

/**
	Point Class replicating java.awt.Point except using double variables
	to allow sub-multiplex coordinates.
**/

final public class Point {

    public double x;
    public double y;

    /**
     * Coordinates are stored as given, with no rounding.
     */
    public Point(double nx, double ny) {
        x = nx;
        y = ny;
	}
	
	/** Mimic setLocation. */
	final public void setLocation(double ax, double ay) {
		x = ax;
		y = ay;
	}
	
    /** Gets x truncated to an integer value */
    final public int getIntX() {
        // The cast truncates toward zero, so -1.5 becomes -1.
        return (int) x;
	}
	
	/** Gets y truncated to an integer value */
    final public int getIntY() {
        return (int) y;
	}
    
    final public String toString() {
        return getClass().getName() + "[x= " + x + ", y=" + y + "]";
    }
}
