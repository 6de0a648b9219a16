/*
 * Single-method contract: dispatch delivers a stored event to its registered listeners.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

public abstract interface ListenerEvent
{
  public abstract void dispatch();
}
