/*
 * Ordered log levels compared by their integer value, higher meaning more severe: ERROR above
 * WARNING above NOTICE. OFF holds Integer.MIN_VALUE, so it ranks below every other level.
 */
package com.draratro.spe.bdj;

/**
 *
 * About DebugLevel control
 *
 */
public final class DebugLevel implements Comparable {

	private final int level;

	private DebugLevel(int level) {
		this.level = level;
	}
	
	public final String toString() {
		return "DebugLevel:"+level;
	}
	
	public final int compareTo(Object o) {
		DebugLevel d = (DebugLevel)o;
		// Integer.compare avoids the overflow that subtracting Integer.MIN_VALUE would cause.
		return Integer.compare(level, d.level);
	}
	
	/*
	 * preset debug levels
	 * 
	 * compare with each other using compareTo()
	 * 
	 */

	public static final DebugLevel ERROR = new DebugLevel(1000);
	public static final DebugLevel WARNING = new DebugLevel(900);
	public static final DebugLevel NOTICE = new DebugLevel(800);
	public static final DebugLevel OFF;

	static {
		new DebugLevel(700);
		new DebugLevel(500);
		new DebugLevel(400);
		new DebugLevel(300);
		OFF = new DebugLevel(Integer.MIN_VALUE);
	}
}
