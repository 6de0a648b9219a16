package com.draratro.spe.bdj;

/**
 * The <code>DebugLevel</code> class specifies the level of severity of a
 * particular coding action.
 * 
 */
public class DebugLevel implements Comparable
{
    /**
     * Levels are ordered by this value alone; instances are only the constants below, so identity
     * comparison also works.
     */
    private final int level;

    private DebugLevel(int level)
    {
        this.level = level;
    }

    public static final DebugLevel LEVEL_1000 = new DebugLevel(1000);
    public static final DebugLevel LEVEL_900 = new DebugLevel(900);
    public static final DebugLevel LEVEL_800 = new DebugLevel(800);
    public static final DebugLevel LEVEL_700 = new DebugLevel(700);
    public static final DebugLevel LEVEL_500 = new DebugLevel(500);
    public static final DebugLevel LEVEL_400 = new DebugLevel(400);
    public static final DebugLevel LEVEL_300 = new DebugLevel(300);
    public static final DebugLevel LEVEL_MIN = new DebugLevel(Integer.MIN_VALUE);

    /**
     * Compares this object with the specified object
     * for order.  Returns a negative integer, zero, or a
     * positive integer as this object is less than, equal
     * to, or greater than the specified object.
     *
     * @param   obj the object to be compared.
     */
    public int compareTo(Object obj)
    {
        // Levels are compared directly, so LEVEL_MIN sorts below every other level.
        return Integer.compare(this.level, ((DebugLevel)obj).level);
    }

    public String toString()
    {
        return new StringBuffer("DebugLevel:").append(level).toString();
    }
}
