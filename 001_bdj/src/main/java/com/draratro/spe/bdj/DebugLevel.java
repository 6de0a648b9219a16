/*
 * Fixed set of debug levels, each wrapping an int and ordered by compareTo; the private
 * constructor means only the constants below exist, so callers compare levels instead of reading
 * numbers.
 */
package com.draratro.spe.bdj;

public class DebugLevel implements Comparable {
  private final int value;

  private DebugLevel(int value) {
    this.value = value;
  }

  public String toString() {
    return "DebugLevel:" + value;
  }

  @Override
  public int compareTo(Object other) {
    // The cast makes comparison with any non-DebugLevel throw ClassCastException; LEVEL_MIN sorts
    // below every other level.
    return Integer.compare(value, ((DebugLevel) other).value);
  }

  public static final DebugLevel LEVEL_1000 = new DebugLevel(1000);
  public static final DebugLevel LEVEL_900  = new DebugLevel(900);
  public static final DebugLevel LEVEL_800  = new DebugLevel(800);
  public static final DebugLevel LEVEL_700  = new DebugLevel(700);
  public static final DebugLevel LEVEL_500  = new DebugLevel(500);
  public static final DebugLevel LEVEL_400  = new DebugLevel(400);
  public static final DebugLevel LEVEL_300  = new DebugLevel(300);
  public static final DebugLevel LEVEL_MIN  = new DebugLevel(Integer.MIN_VALUE);
}
