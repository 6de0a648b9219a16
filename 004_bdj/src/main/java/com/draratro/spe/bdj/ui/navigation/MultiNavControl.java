package com.draratro.spe.bdj.ui.navigation;

import com.draratro.spe.bdj.Logger;

import java.util.ArrayList;

/**
 * This class implements NavControl to provide a way of abstracting the
 * navigation control to scenes that have multiple groups of disparate UI widgets.
 * Defines navigation controls between the component NavControls using a
 * geometric map.
 * <p>
 * MultiNavControl is a control based on multiple NavControl components.
 * The NavControl components are nested in the MultiNavControl, which manages
 * which NavControls the user is currently using and connects the controls
 * according to geometric maps. This allows a scene to be built on multiple
 * disparate groups of UI components, but which still allow navigation between
 * the components as if they were a single group of components.
 * <p>
 * For example, if a MultiNavControl contained a BasicListControl and a
 * TabBarControl, the BasicListControl contained 4 buttons and the TabBarControl
 * contained 3 tabs, the MultiNavControl may contain the map below. Note that
 * the numbers 0-2 represent the indices of the tabs in the TabBarControl,
 * and the numbers 0-3 represent the indices of the items in the BasicListControl.
 * The map is not intended to be exhaustive, but rather shows the neighbours
 * of each component.
 * <p>   <code>
 *   Tab    Button      Tab		<br>
 *    0       0          1		<br>
 *    ||     ||         ||		<br>
 *   -------------------------	<br>
 *    0 <=> 2  0					<br>
 *    1 <=> 3  1					<br>
 *    1 <=> 2  2					<br>
 *    2 <=> 3  3					<br>
 *   -------------------------	<br>
 *  </code>
 * <p>
 * These entries indicate, for example, that Tab[0] relates to Button[2] when
 * the user navigates between the components. The MultiNavControl will only
 * activate the correct NavControl component and relinquish control to it
 * when the reference has been resolved; meanwhile, the other component
 * NavControls do not receive focus.
 */

public class MultiNavControl implements NavControl {

	/**
	 * The list of controls that this object is coordinating.
	 */

	private ArrayList controls;

	/**
	 * The control that currently has focus.
	 */

	private NavControl current;

	/**
	 * Two dimensional deterministic mapping of indices
	 */

	private int neighbours[][] = null;

	/**
	 * Constructor - creates a new MultiNavControl from the specified list of components.
	 * @param controlList the list of NavControl components, which must already be instantiated
	 */

	public MultiNavControl(ArrayList controlList) {
		this.controls = controlList;
		// An empty list throws IndexOutOfBoundsException here, so at least one control is
		// required; the first control starts as current but is not given focus.
		this.current = (NavControl) controlList.get(0);

		// One row per control and one column per direction; the column index is the NavControl
		// direction constant (LEFT 0, RIGHT 1, UP 2, DOWN 3).
		neighbours = new int[controlList.size()][4];

		// Default neighbours to -1 (no neighbour)
		for (int i = 0; i < neighbours.length; i++)
			for (int j = 0; j < 4; j++)
				neighbours[i][j] = -1;
	}

	/**
	 * Sets the link between two specified NavControl components.
	 * <b>Note:</b> The reference does not have to be made in both directions, since
	 * this will affect the behaviour of the navigation between the two components.
	 * @param control1 the first NavControl component
	 * @param control2 the second NavControl component
	 * @param direction the direction of navigation when control1 -> control2
	 */

	public void setLink(
		NavControl control1,
		NavControl control2,
		int direction) {

		// Both controls must already be in the list, otherwise the map would be indexed with -1.
		if (!controls.contains(control1) || !controls.contains(control2)) {
			Logger.log(
				"Nav control in parameters is not in the list of controls");
			return;
		}
		else {
			int index1 = indexOf(control1);
			int index2 = indexOf(control2);
			// Only this one direction is stored, so navigating back from control2 needs a separate
			// call with the opposite direction. The direction is not range-checked, so a value
			// outside 0-3 throws ArrayIndexOutOfBoundsException.
			neighbours[index1][direction] = index2;
		}
	}

	/**
	 * Sets the current navigation control to the one specified.
	 * If the specified control is not in the current list, an error will be
	 * given. If the specified control is the current one, a warning will
	 * be given.
	 * @param c the control to set as current
	 */

	public void setCurrent(NavControl c) {
		if (!controls.contains(c)) {
			Logger.log("This nav control has not been added to the multi nav control");
			return;
		}
		
		// Returning early avoids sending a loseFocus and gainFocus pair to the same control, which
		// would fire onFocusOut and then onFocusIn for no change.
		if (current.equals(c)) {
			Logger.log("Control is already current control. No need to set.");
			return;
		}

		// Focus is dropped on the old control before the new one gains it, so listeners never see
		// two controls focused at once.
		this.current.loseFocus();
		this.current = c;
		this.current.gainFocus();
	}
	
	/**
	 * Gets the current navigation control.
	 * @return the current NavControl
	 */
	
	public NavControl getCurrent() {
		return this.current;
	}
	
	/**
	 * Gets the index of the current navigation control (i.e. its index
	 * in the multi-nav control and not its individual index in its own
	 * group of controls.
	 */
	
	public int getCurrentIndex() {
		return indexOf(current);
	}

	/**
	 * Obtains the index of the specified control. Returns -1 if the
	 * control does not exist.
	 * @param control the NavControl to find the index of.
	 */
	
	private int indexOf(NavControl control) {
		// Matching uses equals, so with duplicate entries the first match wins and later
		// duplicates can never be current for map lookups.
		for (int i = 0; i < controls.size(); i++)
			if (((NavControl)controls.get(i)).equals(control))
				return i;
		
		return -1;
	}
	
	/**
	 * Navigate to the next index in the current navigation control.
	 * <p>
	 * For a list of NO_ORIENTATION, the result of the current control is
	 * returned. For a HORIZONTAL list, RIGHT is returned without resolving.
	 * For any other orientation, the result is resolved downwards, moving to
	 * the linked control as necessary.
	 * @return the index navigated to
	 */

	public int next() {
		// The nested control has already moved, or tried to, before the orientation is checked, so
		// a HORIZONTAL control still changes its own selection even though RIGHT is returned.
		int nextTarget = current.next();
		
		int orientation = current.getOrientation();

		// For NO_ORIENTATION, do nothing
		if (orientation == NavControl.NO_ORIENTATION)
			return nextTarget;
		
		// For HORIZONTAL, return the direction value without resolving
		else if (orientation == NavControl.HORIZONTAL)
			return NavControl.RIGHT;

		// Only a NO_NEIGHBOUR result from the nested control triggers a switch to the control
		// linked below.
		return resolve(nextTarget, NavControl.DOWN);
	}

	/**
	 * Navigate to the previous index in the current navigation control.
	 * <p>
	 * For a list of NO_ORIENTATION, the result of the current control is
	 * returned. For a HORIZONTAL list, LEFT is returned without resolving.
	 * For any other orientation, the result is resolved upwards, moving to
	 * the linked control as necessary.
	 * @return the index navigated to
	 */

	public int previous() {
		// The nested move happens first, as in next(), so its selection may change even when LEFT
		// is returned below.
		int previousTarget = current.previous();
		int orientation = current.getOrientation();
		
		// For NO_ORIENTATION, do nothing
		if (orientation == NavControl.NO_ORIENTATION)
			return previousTarget;
			
		// For HORIZONTAL, return the direction value without resolving
		else if (orientation == NavControl.HORIZONTAL)
			return NavControl.LEFT;

		return resolve(previousTarget, NavControl.UP);
	}

	/**
	 * Moves the focus to the right of the current control.
	 * @return The newly selected index.
	 */

	public int moveRight() {
		// This is the same pattern for all four moves: the current control tries first, and only
		// at its edge (NO_NEIGHBOUR) does the map hand over to a linked control.
		return resolve(current.moveRight(), NavControl.RIGHT);
	}

	/**
	 * Moves the focus to the left of the current control.
	 * @return The newly selected index.
	 */

	public int moveLeft() {
		return resolve(current.moveLeft(), NavControl.LEFT);
	}

	/**
	 * Moves the focus up, according to the current control.
	 * @return The newly selected index.
	 */

	public int moveUp() {
		return resolve(current.moveUp(), NavControl.UP);
	}

	/**
	 * Moves the focus down, according to the current control.
	 * @return The newly selected index.
	 */

	public int moveDown() {
		return resolve(current.moveDown(), NavControl.DOWN);
	}

	/**
	 * Private method to resolve a navigation to a selection, in the case
	 * of the reference not being in the current allowable reference.
	 * <p>
	 * Resolves the reference in the specified direction; if the specified
	 * direction is invalid according to the map, an error will be reported
	 * and -1 returned.
	 */

	private int resolve(int nestedResult, int direction) {
		// Now resolve the index and if necessary move between controls
		if (nestedResult == NavControl.NO_NEIGHBOUR) {
			// Look up the linked control in the given direction
			int newIndex = neighbours[getCurrentIndex()][direction];

			// An unlinked direction stores -1, so it takes this branch: it is logged and
			// NO_NEIGHBOUR (-1) is returned. The else-if below can then only be reached with a
			// valid index.
			if (newIndex < 0 || newIndex > controls.size() - 1) {
				Logger.log("Invalid nav control index specified");
				return NavControl.NO_NEIGHBOUR;
			} else if (newIndex != NavControl.NO_NEIGHBOUR) { // Move to specified nav control
				// When the map points at the current control's own index, its focus is dropped and
				// regained, so its listeners get onFocusOut and then onFocusIn.
				this.current.loseFocus();
				this.current = (NavControl) controls.get(newIndex);
				this.current.gainFocus();

				// Return the selected item in this new control
				nestedResult = current.getSelected();
			}
		}

		return nestedResult;
	}

	/**
	 * Select the specified index in the nav control.
	 * This method simply calls the same method and controls in the current nav
	 * control.
	 * @param index the index to select
	 */

	public boolean select(int index) {
		// All selection, count and focus calls below act only on the current control; other
		// controls keep their own state.
		return current.select(index);
	}

	/**
	 * Select the first item in the nav control, calling the current nav control's method.
	 */

	public boolean selectFirst() {
		return current.selectFirst();
	}

	/**
	 * Select the last item in the nav control, calling the current nav control's method.
	 */

	public boolean selectLast() {
		return current.selectLast();
	}

	/**
	 * Gets the selected index in the current nav control.
	 */

	public int getSelected() {
		return current.getSelected();
	}

	/**
	 * Listeners are not registered on the multi nav control.
	 */

	public void addListener(NavListener panel) {
	}

	/**
	 * Listeners are not registered on the multi nav control.
	 */

	public void removeListener(NavListener panel) {
	}

	/**
	 * Gets the number of items in the current nav control.
	 */

	public int getCount() {
		return current.getCount();
	}

	/**
	 * Causes the current control to gain focus, as well as this multi control.
	 */

	public void gainFocus() {
		// Only the current control is notified; the others keep whatever focus state they had.
		current.gainFocus();
	}

	/**
	 * Causes the current control to lose focus, as well as this multi control.
	 */

	public void loseFocus() {
		current.loseFocus();
	}

	/**
	 * Returns whether the current nav control has focus, as well as this multi
	 * nav control.
	 */

	public boolean hasFocus() {
		return current.hasFocus();
	}

	/**
	 * Returns the orientation of the current nav control.
	 */

	public int getOrientation() {
		return current.getOrientation();
	}

}
