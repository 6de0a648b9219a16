package com.draratro.spe.bdj;

/**
 * The destinations allowed for debug output.
 */
public final class DebugOutput {
	
	/**
	 * Instances are compared by identity in DebugLog, so only these three constants count.
	 */
	private final String name;
	
	private DebugOutput(String name) {
		this.name = name;
	}
	
	public final String toString() {
		return name;
	}
	
	/*
	 * preset debug output constants
	 */
	
	public static final DebugOutput BOTH = new DebugOutput("both");
	public static final DebugOutput SCREEN = new DebugOutput("screen");
	public static final DebugOutput DEBUG_STREAM = new DebugOutput("debugstream");	

}
