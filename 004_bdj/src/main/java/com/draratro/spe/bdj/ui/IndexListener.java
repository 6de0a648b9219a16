package com.draratro.spe.bdj.ui;

/**
 * Interface for reacting to index selection changes.
 */
public interface IndexListener
{
  /**
   * Called with the newly selected index.
   */
  void onIndexChanged(int index);
}
