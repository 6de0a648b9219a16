package com.draratro.spe.bdj.ui.navigation;

/**
 * A listener that listens for events that happen when the user interacts with the navigation
 * controller.
 * These events are generally the 'focus', 'selection' and 'movement' events.
 */

public interface NavListener {
	
	/**
	 * Direction of left.
	 */
	
	public static final int DIRECTION_LEFT = 0;
	
	/**
	 * Direction of right.
	 */
	
	public static final int DIRECTION_RIGHT = 1;
	
	/**
	 * Direction of up.
	 */
	
	public static final int DIRECTION_UP = 2;
	
	/**
	 * Direction of down.
	 */
	
	public static final int DIRECTION_DOWN = 3;

	/**
	 * Called when a navigation has been attempted that does not change the selection,
	 * e.g. when there is no neighbour in the requested direction.
	 * @param oldIndex the index that the user is moving from
	 * @param newIndex the index that the navigation resulted in
	 * @param direction the direction to move (one of DIRECTION_LEFT, DIRECTION_RIGHT etc)
	 */

	public void onNavigated(int oldIndex, int newIndex, int direction);

	/**
	 * Called when the widget that this interface is connected to has its selecion changed.
	 */

	public void onSelectionChanged(int oldIndex, int newIndex);

	/**
	 * Called when the widget is informed that someone wants the navigation controls connected to
	 * this widget group to be activated.
	 */

	public void onFocusIn(int index);

	/**
	 * Called when the widget is informed that someone wants the navigation controls connected to
	 * this widget group to be de-activated.
	 */

	public void onFocusOut(int index);
}
