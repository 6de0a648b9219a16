package com.draratro.spe.bdj.secondscreen;

/**
 * Receives the title number of a requested jump.
 */
public interface JumpListener {
  /***************************************************************************
   * JumpListener listener methods
   **************************************************************************/
  public void onJump(int titleNumber);
}
