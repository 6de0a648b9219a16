/*
 * Fixed set of three output targets for DebugLog; only the constants below can exist, so DebugLog
 * compares them by identity.
 */
package com.draratro.spe.bdj;

/**
 * Enum for selecting preferred output for log messages
 */
public class DebugOutput {
    
    private final String label;
    
    private DebugOutput(String label) {
        this.label = label;
    }
    
    public String toString() {
        return this.label;
    }
    
    public static final DebugOutput BOTH = new DebugOutput("both");
    
    public static final DebugOutput SCREEN = new DebugOutput("screen");
    
    public static final DebugOutput DEBUG_STREAM = new DebugOutput("debugstream");
    
}
