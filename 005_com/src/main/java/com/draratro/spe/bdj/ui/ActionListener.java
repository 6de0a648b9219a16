package com.draratro.spe.bdj.ui;

/**
 * Receives the key codes that ActionManager dispatches to the current UI listener.
 */
public interface ActionListener
{
	/**
	 * Gets the key code as dispatched; each implementation decides which codes it acts on.
	 */
	public void handleKey(int keyCode);
}
