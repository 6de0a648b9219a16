package com.draratro.spe.bdj.ui;

/**
 * Implemented by classes that have a refresh step.
 */
public interface Refreshable
{
   /**
    * Refreshes this object.
    */
   public abstract void refresh();
}
