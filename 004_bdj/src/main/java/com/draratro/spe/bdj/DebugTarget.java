package com.draratro.spe.bdj;

/**
 * The <code>DebugTarget</code> class specifies where a particular debug
 * record should be targeted
 *
 */
public class DebugTarget
{
    /** Private final String containing the label */
    private final String label;

    /** Constructor private */
    private DebugTarget(String label)
    {
        // Instances exist only as the constants below, so targets can be compared with ==.
        this.label = label;
    }

    /** Public static singletons */
    public static final DebugTarget BOTH
        = new DebugTarget("both");
    public static final DebugTarget SCREEN
        = new DebugTarget("screen");
    public static final DebugTarget DEBUG_STREAM
        = new DebugTarget("debugstream");

    /** Returns the stringized label */
    public String toString()
    {
        // Returns "both", "screen" or "debugstream".
        return label;
    }
}
