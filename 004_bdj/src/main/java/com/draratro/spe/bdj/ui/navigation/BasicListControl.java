package com.draratro.spe.bdj.ui.navigation;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.ProgressIndicator;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A navigation control over a list of items, built from a number of items,
 * a prebuilt navigation map or a group.
 */

public class BasicListControl implements NavControl {
	/**
	 * The orientation of this list control.
	 */

	private int orientation;

	/**
	 * The number of items in this list control.
	 */

	protected int numberOfItems;
	
	/**
	 * The index of the currently selected item.
	 */

	protected int selectedIndex;

	/**
	 * Determines whether this control is focused.
	 */

	protected boolean focused;

	/**
	 * Determines whether navigating to the next item from the last item wraps to the first.
	 */

	protected boolean wrapNext;
	
	/**
	 * Determines whether navigating to the previous item from the first item wraps to the last.
	 */

	protected boolean wrapPrevious;

	/**
	 * The delay in milliseconds after a selection has been made by a move.
	 */

	protected int delayMillis;

	/**
	 * The list of listeners on this control.
	 */

	protected ArrayList listeners;

	/**
	 * The navigation map.
	 * It is a two-dimensional array.
	 * Take a look at the below:
	 * when	navigationMap[3][2] = 4, it means that when the user is currently
	 * on button 3 (0 based) and pressed 'up', the next selected button index is 4.
	 */

	private int navigationMap[][] = null;

	/**
	 * The group that this control is navigating.
	 */

	private ContainerWidget group = null;
	
	/**
	 * List of disabled indices
	 */
	
	private ArrayList disabledIndices;

	/**
	 * Constructor - creates a new NavControl.
	 * @param noOfItems the number of items within this list control.
	 * @param orientation the orientation of this list
	 * @param wrapPrevious whether the first item links back to the last one
	 * @param wrapNext whether the last item links on to the first one
	 */

	public BasicListControl(int noOfItems, int orientation, boolean wrapPrevious, boolean wrapNext) {
		// Every constructor resets all fields to defaults first, then overwrites only those its
		// arguments supply.
		this.orientation = NO_ORIENTATION;
		this.group = null;
		this.navigationMap = null;
		this.numberOfItems = 0;
		this.selectedIndex = 0;
		this.wrapNext = false;
		this.wrapPrevious = false;
		this.delayMillis = 0;
		this.focused = false;
		this.listeners = new ArrayList();
		this.disabledIndices = new ArrayList();

		// Zero items would leave no row for selectedIndex 0, so the first move would index out of
		// bounds.
		if (noOfItems < 1)
			throw new IllegalArgumentException(
				"BasicListControl: numberOfItems must be greater than 0");

		// A bad orientation is only logged; construction goes on, and buildLinearMap treats any
		// non-HORIZONTAL value as vertical.
		if (orientation != NavControl.VERTICAL && orientation != NavControl.HORIZONTAL)
			Logger.log(
				"ERROR: Cannot create nav control. Orientation must be vertical or "
					+ "horizontal");

		this.numberOfItems = noOfItems;
		this.orientation = orientation;
		this.wrapNext = wrapNext;
		this.wrapPrevious = wrapPrevious;

		buildLinearMap();
	}

	/**
	 * Constructor - creates a new NavControl.
	 * @param noOfItems the number of items within this list control.
	 * @param orientation the orientation of this list
	 */

	public BasicListControl(int noOfItems, int orientation) {
		this.orientation = NO_ORIENTATION;
		this.group = null;
		this.navigationMap = null;
		this.numberOfItems = 0;
		this.selectedIndex = 0;
		this.wrapNext = false;
		this.wrapPrevious = false;
		this.delayMillis = 0;
		this.focused = false;
		this.listeners = new ArrayList();
		this.disabledIndices = new ArrayList();

		if (noOfItems < 1)
			throw new IllegalArgumentException(
				"BasicListControl: numberOfItems must be greater than 0");

		this.numberOfItems = noOfItems;
		this.orientation = orientation;

		buildLinearMap();
	}

	/**
	 * Constructor - creates a new NavControl with a horizontal orientation.
	 * @param noOfItems the number of items within this list control.
	 */

	public BasicListControl(int noOfItems) {
		this.orientation = NO_ORIENTATION;
		this.group = null;
		this.navigationMap = null;
		this.numberOfItems = 0;
		this.selectedIndex = 0;
		this.wrapNext = false;
		this.wrapPrevious = false;
		this.delayMillis = 0;
		this.focused = false;
		this.listeners = new ArrayList();
		this.disabledIndices = new ArrayList();

		// This constructor does not check the count, so 0 builds an empty map and the first move
		// throws ArrayIndexOutOfBoundsException.
		this.numberOfItems = noOfItems;
		this.orientation = HORIZONTAL;

		buildLinearMap();
	}

	/**
	 * Constructor - creates a new NavControl from the specified map.
	 * @param map the prebuilt 2 dimensional int array that represents the navigation map
	 */

	public BasicListControl(int[][] map) {
		this.orientation = NO_ORIENTATION;
		this.group = null;
		this.navigationMap = null;
		this.numberOfItems = 0;
		this.selectedIndex = 0;
		this.wrapNext = false;
		this.wrapPrevious = false;
		this.delayMillis = 0;
		this.focused = false;
		this.listeners = new ArrayList();
		this.disabledIndices = new ArrayList();

		// The caller's array is stored, not copied, so later setNeighbour calls write into it.
		// Orientation stays NO_ORIENTATION, so next() and previous() return NO_NEIGHBOUR.
		this.navigationMap = map;
		this.numberOfItems = map.length;
	}

	/**
	 * Constructor - creates a new NavControl from the specified group.
	 * @param grp the grp to build the list control from.
	 */

	public BasicListControl(ContainerWidget grp) {
		this.orientation = NO_ORIENTATION;
		this.group = null;
		this.navigationMap = null;
		this.numberOfItems = 0;
		this.selectedIndex = 0;
		this.wrapNext = false;
		this.wrapPrevious = false;
		this.delayMillis = 0;
		this.focused = false;
		this.listeners = new ArrayList();
		this.disabledIndices = new ArrayList();

		this.group = grp;
		// Every child is later cast to ProgressIndicator, so the group must hold only that type.
		this.numberOfItems = grp.getChildren().size();

		buildGeometricMap();
	}

	/**
	 * Move the selection to the right; generates an event appropriately.
	 * @see com.draratro.spe.bdj.ui.navigation.NavControl#moveRight()
	 */

	public int moveRight() {
		return move(RIGHT);
	}

	/**
	 * Move the selection to the left; generates an event appropriately.
	 * @see com.draratro.spe.bdj.ui.navigation.NavControl#moveLeft()
	 */

	public int moveLeft() {
		return move(LEFT);
	}

	/**
	 * Move the selection up; generates an event appropriately.
	 * @see com.draratro.spe.bdj.ui.navigation.NavControl#moveUp()
	 */

	public int moveUp() {
		return move(UP);
	}

	/**
	 * Move the selection down; generates an event appropriately.
	 * @see com.draratro.spe.bdj.ui.navigation.NavControl#moveDown()
	 */

	public int moveDown() {
		return move(DOWN);
	}

	/**
	 * Move the selection to the "next" item; this might move it to the right if
	 * the orientation is horizontal, or down if the orientation is vertical. 
	 * If the orientation is NO_ORIENTATION, no move will happen
	 * and an error will be returned.
	 * @see NavControl#next()
	 */

	public int next() {
		if (orientation == NO_ORIENTATION) {
			Logger.log(
				"Cannot go next because orientation has not been defined. Call "
					+ "up/down/left/right instead.");
			return NO_NEIGHBOUR;
		}

		else if (orientation == HORIZONTAL)
			return move(RIGHT);
		else
			return move(DOWN);
	}

	/**
	 * Move the selection to the "previous" item; this might move it to the left if
	 * the orientation is horizontal, or up if the orientation is vertical. 
	 * If the orientation is NO_ORIENTATION, no move will happen
	 * and an error will be returned.
	 * @see NavControl#previous()
	 */

	public int previous() {
		if (orientation == NO_ORIENTATION) {
			Logger.log(
				"Cannot go next because orientation has not been defined. Call "
					+ "up/down/left/right instead.");
			return NO_NEIGHBOUR;
		}

		else if (orientation == HORIZONTAL)
			return move(LEFT);
		else
			return move(UP);
	}

	/**
	 * Moves the selection in the given direction, skipping disabled items.
	 * @param direction the direction to move in
	 * @return the newly selected index, or a negative value if there is no item to move to
	 */

	public int move(int direction) {
		// NO_NEIGHBOUR is -1, which is never a valid direction; it is treated as "stay put" rather
		// than used as an array index.
		if (direction == NO_NEIGHBOUR) {
			return selectedIndex;
		} else {
			// Negative entries mean there is no neighbour; they are passed up as is, so
			// MultiNavControl can read NO_NEIGHBOUR as the edge.
			int newIndex = navigationMap[selectedIndex][direction];

			int oldSelected = selectedIndex;

			// If the movement demands negative, don't move, just return the current selected index
			if (newIndex < 0) {
				NavListener listener;
				// Listeners are told only while focused, so moves on an unfocused control are
				// silent.
				if (focused) {
					for (int i = 0; i < listeners.size(); i++) {
						listener = (NavListener) listeners.get(i);
						try {
							listener.onNavigated(selectedIndex, newIndex, direction);
						} catch (Throwable err) {
							Logger.log("ListListener.onChangeSelectedButton: " + err);
						}
					}
				}
				return newIndex;
			}

			if (isDisabled(newIndex)) {
				// Try to jump over the disabled button
				if (group == null) {
					// The map is followed in the same direction past each disabled item. Stopping
					// when the walk comes back to the start keeps a wrapping list made entirely of
					// disabled items from looping forever.
					do {
						newIndex = navigationMap[newIndex][direction];

						if (newIndex < 0) {
							NavListener listener;
							if (focused) {
								for (int i = 0; i < listeners.size(); i++) {
									listener = (NavListener) listeners.get(i);
									try {
										listener.onNavigated(selectedIndex, newIndex, direction);
									} catch (Throwable err) {
										Logger.log("ListListener.onChangeSelectedButton: " + err);
									}
								}
							}
							return newIndex;
						}
					} while (isDisabled(newIndex) && newIndex != oldSelected);

					if (newIndex == oldSelected)
						return NO_NEIGHBOUR;
				}

				else {
					// Geometric lookup starts from the old item's position, not from the disabled
					// item's.
					ProgressIndicator c = (ProgressIndicator) group.getChildren().get(oldSelected);

					do {
						// Each call uses the same target and findNearest already skips disabled
						// children, so this loop runs once; a result of -1 means no enabled
						// component lies that way.
						newIndex = findNearest(c, group, direction);
					} while (isDisabled(newIndex) && newIndex >= 0);

					if (newIndex < 0) {
						NavListener listener;
						if (focused) {
							for (int i = 0; i < listeners.size(); i++) {
								listener = (NavListener) listeners.get(i);
								try {
									listener.onNavigated(selectedIndex, newIndex, direction);
								} catch (Throwable err) {
									Logger.log("ListListener.onChangeSelectedButton: " + err);
								}
							}
						}
						return newIndex;
					}
				}
			}

			// Selection changes only after a valid enabled target is found, so every early return
			// leaves it unchanged.
			selectedIndex = newIndex;

			NavListener listener;
			if (focused) {
				for (int i = 0; i < listeners.size(); i++) {
					listener = (NavListener) listeners.get(i);
					try {
						listener.onSelectionChanged(oldSelected, newIndex);
					} catch (Throwable err) {
						Logger.log("ListListener.onChangeSelectedButton: " + err);
					}
				}
			}

			// The sleep blocks the calling thread, usually the input thread, after listeners have
			// been told. An interrupt just ends the pause early.
			if (delayMillis > 0)
				try {
					Thread.sleep(delayMillis);
				} catch (Exception err) {
				}

			return newIndex;
		}
	}

	/**
	 * Set the selected item; this will also generate an event.
	 * @param index the index to select, always 0 based.
	 */

	public boolean select(int index) {
		if ((index < 0) || (index >= numberOfItems))
			return false;

		// Reselecting the current index fires no event but still reports success.
		if (index == selectedIndex)
			return true;

		NavListener listener;

		if (focused) {
			for (int i = 0; i < listeners.size(); i++) {
				listener = (NavListener) listeners.get(i);
				try {
					listener.onSelectionChanged(selectedIndex, index);
				} catch (Throwable err) {
					Logger.log("ListListener.onChangeSelectedButton: " + err);
				}
			}
		}

		// Listeners are notified before the field changes, so getSelected() inside a callback
		// still returns the old index.
		selectedIndex = index;

		return true;
	}

	/**
	 * Gets the currently selected index.
	 * @return the selected index, 0 based.
	 */

	public int getSelected() {
		return selectedIndex;
	}

	/**
	 * Gets the number of items that this list has.
	 * @return the number of items
	 */

	public int getCount() {
		return numberOfItems;
	}

	/**
	 * Gets the orientation of this menu.
	 * @return the orientation
	 */

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Select the first item in the nav control.
	 * Equivalent to calling select(0);
	 * @return true if the item is selected
	 */

	public boolean selectFirst() {
		return select(0);
	}

	/**
	 * Selects the last item in the nav control.
	 * Equivalent to calling select(getCount() - 1);
	 * @return true if the item is selected
	 */

	public boolean selectLast() {
		return select(getCount() - 1);
	}

	/**
	 * Add a listener to the current group of listeners.
	 * @param listener the listener to add.
	 */

	public void addListener(NavListener listener) {
		// Duplicates are ignored, so each listener gets at most one call per event.
		if (listeners.contains(listener)) {
			return;
		}

		listeners.add(listener);
	}

	/**
	 * Remove a listener from the current group of listeners.
	 * @param listener the listener to remove.
	 */

	public void removeListener(NavListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Causes this control to gain focus; this will call the appropriate method
	 * on all listeners and change the state of this control, if it is not already
	 * in focus.
	 */

	public void gainFocus() {
		if (this.focused)
			return;

		this.focused = true;

		NavListener listener;
		for (int i = 0; i < listeners.size(); i++) {
			listener = (NavListener) listeners.get(i);
			try {
				listener.onFocusIn(this.selectedIndex);
			} catch (Throwable err) {
				Logger.log("ListListener.onFocusIn: " + err);
			}
		}
	}

	/**
	 * Causes this control to lose focus; this will call the appropriate method
	 * on all listeners and change the state of this control, if it is 
	 * in focus.
	 */

	public void loseFocus() {
		if (!this.focused)
			return;

		this.focused = false;

		NavListener listener;
		for (int i = 0; i < listeners.size(); i++) {
			listener = (NavListener) listeners.get(i);
			try {
				listener.onFocusOut(this.selectedIndex);
			} catch (Throwable err) {
				Logger.log("ListListener.onFocusOut: " + err);
			}
		}
	}

	/**
	 * Determines whether this control has focus.
	 * @return true if focus has been gained
	 */

	public boolean hasFocus() {
		return this.focused;
	}

	/**
	 * Disables an index.
	 * @param index the index that should be disabled.
	 */

	public void disable(int index) {

		if (index < 0) {
			Logger.log("Cannot disable negative index");
			return;
		}

		// The upper bound is not checked, so indices beyond the count can be stored, though they
		// never match a real item.
		for (Iterator i = disabledIndices.iterator(); i.hasNext();)
			if (((Integer) i.next()).intValue() == index) {
				Logger.log("index already disabled");
				return;
			}

		disabledIndices.add(new Integer(index));
	}

	/**
	 * Determines whether an index is disabled.
	 * @param index the index of the list item
	 * @return true if the item is disabled
	 */

	public boolean isDisabled(int index) {
		for (Iterator i = disabledIndices.iterator(); i.hasNext();) {
			if (((Integer) i.next()).intValue() == index)
				return true;
		}

		return false;
	}

	/**
	 * Enables an index.
	 * @param index the index
	 */

	public void enable(int index) {

		if (index < 0) {
			Logger.log("Cannot enable negative index");
			return;
		}

		// The loop removes in place without stepping back. This is harmless because disable()
		// never stores duplicates.
		for (int i = 0; i < disabledIndices.size(); i++) {
			if (((Integer) disabledIndices.get(i)).intValue() == index) {
				disabledIndices.remove(i);
			}
		}
	}

	/**
	 * Sets the neighbour of the given index in the given direction.
	 */

	public void setNeighbour(int index, int direction, int neighbour) {
		if (navigationMap == null
			|| (index < 0 || index > numberOfItems - 1)
			|| !(direction == LEFT
				|| direction == RIGHT
				|| direction == UP
				|| direction == DOWN)) {
			Logger.log(
				"ERROR: Navigation map does not exist or invalid index/direction "
					+ "specified");
			return;
		}

		// The neighbour value is not checked; anything negative means "no neighbour", but a value
		// of numberOfItems or more throws on the next move into it.
		navigationMap[index][direction] = neighbour;
	}

	/**
	 * Sets the neighbour of every index in the given direction.
	 */

	public void setNeighbours(int direction, int neighbour) {
		if (navigationMap == null
			|| !(direction == LEFT
				|| direction == RIGHT
				|| direction == UP
				|| direction == DOWN)) {
			Logger.log(
				"ERROR: Navigation map does not exist or invalid index/direction "
					+ "specified");
			return;
		}

		for (int i = 0; i < numberOfItems; i++) {
			navigationMap[i][direction] = neighbour;
		}

	}
	
	// Two dimensional methods

	/**
	 * Builds a default 2D geometric map. The map is built from the
	 * specified group. The group will be combed for components and each component will be
	 * examined. A result to each direction will be found by evaluating the euclidean distance
	 * to each other component, unless a component is not in that direction of course.
	 */

	public void buildGeometricMap() {
		// Verify group exists
		if (group == null) {
			Logger.log(
				"ERROR: Cannot create 2D navigation map. Group does " + "not exist.");
			return;
		}

		// The map is rebuilt from current positions and the disabled set, so calling it again
		// after disabling items changes the routes.
		navigationMap = new int[numberOfItems][4];

		// Trivial case
		if (numberOfItems == 1) {
			navigationMap[0][LEFT] = NO_NEIGHBOUR;
			navigationMap[0][RIGHT] = NO_NEIGHBOUR;
			navigationMap[0][UP] = NO_NEIGHBOUR;
			navigationMap[0][DOWN] = NO_NEIGHBOUR;
			return;
		}

		ArrayList children = group.getChildren();

		for (int i = 0; i < numberOfItems; i++) {
			ProgressIndicator child = (ProgressIndicator) children.get(i);

			navigationMap[i][LEFT] = findNearest(child, group, LEFT);

			navigationMap[i][RIGHT] = findNearest(child, group, RIGHT);

			navigationMap[i][UP] = findNearest(child, group, UP);

			navigationMap[i][DOWN] = findNearest(child, group, DOWN);
		}
	}

	/**
	 * Private method to find the nearest neighbour to a specific component, given a set of
	 * components (contained within a group) and the desired directed result.
	 * <p>
	 * Direction 0 searches the components above "target", 1 those below, 2 those to
	 * the left and 3 those to the right; disabled components are skipped.
	 * The method works by evaluating the euclidean distance between the centres of the
	 * components, from the offset in the searched direction and the offset across it.
	 * @param target the component to find the neighbour of
	 * @param group the group to find the neighbour from
	 * @param direction the direction to evaluate
	 */

	private int findNearest(
		ProgressIndicator target,
		ContainerWidget group,
		int direction) {
		int nearestDistance = Integer.MAX_VALUE; // nearest component
		int nearestIndex = -1;

		Rectangle targetBounds = target.getBounds();
		// Centres are compared; for example, bounds (10,20,100,40) give a centre of (60,40).
		int targetX = targetBounds.x + targetBounds.width / 2;
		int targetY = targetBounds.y + targetBounds.height / 2;

		ArrayList children = group.getChildren();

		for (int i = 0; i < numberOfItems; i++) {
			ProgressIndicator current = (ProgressIndicator) children.get(i);

			// Skip the target itself and disabled components
			if (current.getName().equals(target.getName()) || isDisabled(i))
				continue;

			Rectangle bounds = current.getBounds();
			int x = bounds.x + bounds.width / 2;
			int y = bounds.y + bounds.height / 2;

			int delta;
			int relative = Integer.MAX_VALUE; // relative component

			// Depending on searching direction, determine relative offset
			switch (direction) {
				// These cases follow the UP/DOWN/LEFT/RIGHT values on the left, and the direction
				// constants agree: 0 is LEFT, 2 is UP.
				case 0 : // Components above
					{
						delta = targetY - y;
						relative = Math.abs(x - targetX);
						break;
					}
				case 1 : // Components below
					{
						delta = y - targetY;
						relative = Math.abs(x - targetX);
						break;
					}
				case 2 : // Components to the left
					{
						delta = targetX - x;
						relative = Math.abs(y - targetY);
						break;
					}
				case 3 : // Components to the right
					{
						delta = x - targetX;
						relative = Math.abs(y - targetY);
						break;
					}
				default :
					delta = 0;
					break;
			}

			// If the component is not in this direction, skip it
			if (delta <= 0)
				continue;

			// Obtain the euclidean distance between the two indicators
			int distance =
				(int) Math.sqrt(Math.pow(delta, 2) + Math.pow(relative, 2));

			if (distance < nearestDistance) {
				nearestIndex = i;
				nearestDistance = distance;
			}
		}

		return nearestIndex;
	}

	// One dimensional methods

	/**
	 * Builds a default 1D map; will be built as a vertical group unless the orientation
	 * is HORIZONTAL.
	 * @see BasicListControl#BasicListControl(int, int)
	 */

	private void buildLinearMap() {
		// Indexing uses the direction constants, so the second dimension must stay 4.
		navigationMap = new int[numberOfItems][4];

		int plus; // Next neighbour
		int minus; // Previous neighbour
		int side1; // Perpendicular neighbours
		int side2;

		// Any orientation other than horizontal is built vertically
		if (orientation == NavControl.HORIZONTAL) {
			plus = RIGHT;
			minus = LEFT;
			side1 = UP;
			side2 = DOWN;
		} else {
			plus = DOWN;
			minus = UP;
			side1 = LEFT;
			side2 = RIGHT;
		}

		// A single item has no neighbours
		if (numberOfItems == 1) {
			navigationMap[0][plus] = NO_NEIGHBOUR;
			navigationMap[0][minus] = NO_NEIGHBOUR;
			navigationMap[0][side1] = NO_NEIGHBOUR;
			navigationMap[0][side2] = NO_NEIGHBOUR;
			return;
		}

		for (int i = 0; i < numberOfItems; i++) {
			if (i == 0) {
				// First button
				if(wrapPrevious)
					navigationMap[i][minus] = numberOfItems - 1;
				else
					navigationMap[i][minus] = NO_NEIGHBOUR;
				navigationMap[i][plus] = (i + 1);

				navigationMap[i][side1] = NO_NEIGHBOUR;
				navigationMap[i][side2] = NO_NEIGHBOUR;
			} else
				if (i == (numberOfItems - 1)) {
					// Last button
					if(wrapNext)
						navigationMap[i][plus] = 0;
					else
						navigationMap[i][plus] = NO_NEIGHBOUR;
					navigationMap[i][minus] = i - 1;

					navigationMap[i][side1] = NO_NEIGHBOUR;
					navigationMap[i][side2] = NO_NEIGHBOUR;
				} else {
					// Buttons in the middle
					navigationMap[i][minus] = i - 1;
					navigationMap[i][plus] = i + 1;

					navigationMap[i][side1] = NO_NEIGHBOUR;
					navigationMap[i][side2] = NO_NEIGHBOUR;
				}
		}
	}
}
