package com.draratro.spe.bdj;

/**
 * Debug output of the xlet; silent unless enabled.
 */
public class Logger
{
    /** Prints the log lines. */
    public static boolean enabled = false;

    /** Turns on the debug keys (see EventManager). */
    public static boolean debugEnabled = false;

    public static void log(Object message)
    {
        if (enabled)
        {
            // String.valueOf prints a null message as "null".
            System.out.println(String.valueOf(message));
        }
    }

    public static void log(DebugLevel level, String message)
    {
        // The level has no effect; only enabled decides.
        log(message);
    }

    public static void logAt(DebugLevel level, String message)
    {
        log(message);
    }

    public static void logException(Throwable t)
    {
        if (enabled)
        {
            t.printStackTrace(System.out);
        }
    }
}
