/*
 * Fixed set of output destinations, each named by its toString; the private constructor limits
 * instances to the three constants.
 */
package com.draratro.spe.bdj;

public class DebugOutput {
  private final String name;
  private DebugOutput(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }

  public static final DebugOutput BOTH = new DebugOutput("both");
  public static final DebugOutput SCREEN = new DebugOutput("screen");
  public static final DebugOutput DEBUG_STREAM = new DebugOutput("debugstream");
}
