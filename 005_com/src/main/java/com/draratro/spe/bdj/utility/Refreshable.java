/*
 * Declares refresh, a no-argument callback that implementers define for themselves.
 */
package com.draratro.spe.bdj.utility;

public interface Refreshable
{
	public void refresh();
}
