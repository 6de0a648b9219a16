package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.ui.commands.Command;

/* Methods for a component that can be focused and activated.
 */

public interface Interactive
{	
	/**
	 * isVisible2 is kept apart from Widget.isVisible, which has the same meaning by name.
	 */
	public boolean isEnabled();
	public boolean isVisible2();
	public boolean isFocusable();
	public boolean isHighlighted();
	
	public Command getCommand();
	
	public void activate();
}
