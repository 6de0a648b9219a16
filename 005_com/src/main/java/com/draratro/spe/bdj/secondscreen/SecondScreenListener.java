/*
 * Callback contract that delivers a second-screen title jump request to an implementer as a title
 * number.
 */
package com.draratro.spe.bdj.secondscreen;

public interface SecondScreenListener {
  /***************************************************************************
   * JumpListener listener methods
   **************************************************************************/
  public void onTitleJumpRequested(int titleNumber);
}
