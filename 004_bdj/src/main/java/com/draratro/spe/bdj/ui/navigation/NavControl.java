package com.draratro.spe.bdj.ui.navigation;

/**
 * The last interface that needs to be implemented to navigate the whole system.
 * Essentially every component registers itself with this navigation interface
 * to trigger onSelectionChanged() and other events.
 */

public interface NavControl {

	/**
	 * Constant orientation values.
	 */

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	public static final int NO_ORIENTATION = 2;
	

	/**
	 * Constant direction values, also used by map of connections.
	 */

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int UP = 2;
	public static final int DOWN = 3;

	/**
	 * Constant relationship value
	 */

	public static final int NO_NEIGHBOUR = -1;

	/**
	 * Move to the next item in the current list; in practice, this will generally be
	 * either moveRight or moveDown depending on the orientation of the list
	 * (e.g. horizontal links can also be navigated in up/down directions and both
	 * methods will call the same code).
	 * <p>
	 * If the list is as follows:<br>
	 * 0  1  2  3<br>
	 * then calling next() will move to button 1 if 0 was currently selected.
	 * <p>
	 * When calling this method, it will be up to the implementation
	 * to ensure a valid index is kept. For example if 3 is the end of the list and
	 * next() is called, the implementation may decide to wrap to 0.
	 * @return the new index we will be at, 0 based
	 */

	public int next();

	/**
	 * Move to the previous item in the current list; in practice, this will generally be
	 * either moveLeft or moveUp depending on the orientation of the list
	 * (e.g. horizontal links can also be navigated in up/down directions and both
	 * methods will call the same code).
	 * <p>
	 * If the list is as follows:<br>
	 * 0  1  2  3<br>
	 * then calling previous() will move to button 0 if 1 was currently selected.
	 * <p>
	 * When calling this method, it will be up to the implemenation
	 * to ensure a valid index is kept. For example if 0 is the start of the list and
	 * previous() is called, the implementation may decide to wrap to 3.
	 * @return the new index we will be at, 0 based
	 */

	public int previous();

	/**
	 * Move right. The navigation map determines the result.
	 * @return the new index for us to be at
	 */

	public int moveRight();

	/**
	 * Move left. The navigation map determines the result.
	 * @return the new index for us to be at
	 */

	public int moveLeft();

	/**
	 * Move up. The navigation map determines the result.
	 * @return the new index for us to be at
	 */

	public int moveUp();

	/**
	 * Move down. The navigation map determines the result.
	 * @return the new index for us to be at
	 */

	public int moveDown();

	/**
	 * Arbitrarily sets the selected button.
	 * @param button the button number we wish to physically select/highlight.
	 * If passed 0, button 0 will be selected.
	 * @return whether the selection was successful
	 */

	public boolean select(int button);

	/**
	 * Selects the first item in the list.
	 * Equivalent to calling select(0);
	 * @return whether the selection was successful
	 */

	public boolean selectFirst();

	/**
	 * Selects the last item in the list.
	 * Equivalent to calling select(getCount() - 1);
	 * @return whether the selection was successful
	 */

	public boolean selectLast();

	/**
	 * Gets the currently selected button.
	 * @return the selected button
	 */

	public int getSelected();

	/**
	 * Adds a nav listener to this control.
	 * @param listener the new listener
	 */

	public void addListener(NavListener listener);

	/**
	 * Removes a nav listener from this control.
	 * @param listener the listener to remove
	 */

	public void removeListener(NavListener listener);

	/**
	 * Gets the number of items within this list
	 * @return the number of items in the list
	 */

	public int getCount();

	/**
	 * Called when the list gains focus.
	 */

	public void gainFocus();

	/**
	 * Called when the list loses focus.
	 */

	public void loseFocus();

	/**
	 * Determines whether this control currently has focus.
	 * @return whether we currently have focus
	 */

	public boolean hasFocus();

	/**
	 * Obtains the orientation of this control.
	 */

	public int getOrientation();
}
