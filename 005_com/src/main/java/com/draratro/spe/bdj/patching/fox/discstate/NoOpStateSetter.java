package com.draratro.spe.bdj.patching.fox.discstate;

/**
* <p>
* Setter that ignores every value it is given.
* </p>
*/
public class NoOpStateSetter
{
	/** No-op. Ignores the value. */
	public void setValue(int val) {}
	
	/** No-op. Ignores the index and the value. */
	public void setSlotValue(int idx, int val) {}
}
