/*
 * Shows a row of StatefulButtons of which only the selected one is visible, and moves the
 * selection one step at a time when the orientation is horizontal. Each move hides every button
 * and its tooltip style, shows the selected button and redraws the container. A tooltip appears on
 * focus or on press according to its own flags. Pressing returns one shared command, configured
 * from the label at the selected index. The items and labels arrays are used in parallel by index
 * and must be set before any method that walks them.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.commands.Command;
import com.draratro.spe.bdj.ui.commands.PlayAv2d3dCommand;
import com.draratro.spe.bdj.ui.commands.PlayAvCommentaryCommand;
import com.draratro.spe.bdj.ui.commands.PlayAvEnhancedCommand;

/**
 *  Used to create a group of buttons to be rendered and navigated.  
 */
public class FocusGroup extends ContainerWidget implements Displayable, Interactive {
	
	/** Horizontal FocusGroup orientation */
	public static String ORIENTATION_HORIZONTAL = "HORIZONTAL";
	/** Vertical FocusGroup orientation */
	public static String ORIENTATION_VERTICAL = "VERTICAL";
	/** Best Guess focus location. */
	public static String LAYOUT_BESTGUESS = "BESTGUESS";
	
	private String name;
	private String orientation;
	/**
	 * Indexes both items and labels. The move methods keep it between 0 and items.length - 1.
	 */
	private int selectedIndex = 0;
	private ContainerWidget container;
	private ContainerWidget overlay;
	private TexturedWidget header;
	private StatefulButton[] items; 
	private Command command;
	private String[] labels;
	/**
	 * Holds the tooltip style of the group itself. The other methods call the same-named methods
	 * on each button to reach that button's own tooltip.
	 */
	private ConfiguredWidget tooltip;
	
	
	/**
	 * The constructor stores name, container, overlay and orientation in this class's
	 * fields; items and labels stay null until assigned elsewhere.
	 */
	public FocusGroup(String name, ContainerWidget container, ContainerWidget overlay, String orientation) {
		super(name, container);
		this.name = name;
		this.container = container;
		this.overlay = overlay;
		this.orientation = orientation;
	}
	
	public void setStyle(ConfiguredWidget style) {
	    tooltip = style;
	}

    public ConfiguredWidget getStyle() {
        return tooltip;
    }
	
	/**
	 * True only when a style has been set.
	 */
	public boolean isVisible3() {
	    if(tooltip != null) return true;
	    return false;
	}
	
    /**
     * Set the position of the underlying container.
     * @param x horizontal position.
     * @param y vertical position.
     */
    public void setPosition(double x, double y) {
        container.setPosition(x, y);
    }
    
	/**
     * The x offset in pixels for the ContainerWidget.
     * @return the x offset of the ContainerWidget 
     */
	public double getX() {	
		return container.getX();
	}
	
	/**
     * The y offset in pixels for the ContainerWidget.
     * @return the y offset of the ContainerWidget 
     */
	public double getY() {
		return container.getY();
	}
	
	/**
	 * Measures the vertical span covered by the header and the buttons. topmost starts at the
	 * header's y and bottommost at the header's height, and each button then widens them with its
	 * y and its y plus height. Example: header y 50 and height 40, plus one button at y 100 with
	 * height 30, gives 130 - 50 = 80.
	 */
	public int getWidth() {
		int topmost = (int)header.getY();
		int bottommost = header.getScreenBounds().height;
		
		for(int x=0; x<items.length; x++) {
			StatefulButton button = items[x];
			int top = (int) button.getY();
			int bottom = (int) button.getY() + button.getScreenBounds().height;
			
			if(top < topmost) {
				topmost = top;
			}
			
			if(bottom > bottommost) {
				bottommost = bottom;
			}
		}
		return (bottommost - topmost);
	}
	
	public int getHeight() {
		return 0;
	}
	
	/**
	 * Unlike updateFocus, this shows the selected button's tooltip regardless of its focus-event
	 * flag, and it does not redraw the container.
	 */
	public void show() {
		for(int x=0; x<items.length; x++) {
			items[x].hide();
		}
		items[selectedIndex].show();
		if(items[selectedIndex].isVisible3()) {
            items[selectedIndex].getStyle().setVisible(true);
            items[selectedIndex].getStyle().redraw();
        }
	}
	
	/**
	 * Hides each button and each button's tooltip.
	 */
	public void hide() {
		for(int x=0; x<items.length; x++) {
			items[x].hide();
			if(items[x].isVisible3()) {
                items[x].getStyle().setVisible(false);
                items[x].getStyle().redraw();
            } 
		}
	}
	
	public boolean isEnabled() {
		return false;
	}
	
	public boolean isVisible2() {
		return false;
	}
	
	public boolean hasPrevious() {
		if(selectedIndex > 0) {
			return true;
		}
		return false;
	}
	
	public boolean hasNext() {
		if(selectedIndex < items.length-1) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * In horizontal orientation, moves the selection back one step and refreshes the display.
	 * Returns false with nothing changed at the first item or in any other orientation.
	 */
	public boolean isFocusable() {
		if(orientation.equalsIgnoreCase(ORIENTATION_HORIZONTAL)) {	
			if(selectedIndex > 0) {
				selectedIndex--;
				updateFocus();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Mirrors isFocusable: moves the selection forward one step, and returns false at the last
	 * item or when the orientation is not horizontal.
	 */
	public boolean isHighlighted() {
		if(orientation.equalsIgnoreCase(ORIENTATION_HORIZONTAL)) {
			if(selectedIndex < items.length-1 ) {
				selectedIndex++;
				updateFocus();
				return true;
			}
		}
		return false;
	}
	
	public Command getCommand2() {
		return getCommand();
	}
	
	/**
	 * Redraws the container, then shows the selected tooltip if its style is a push-event style
	 * and hides it otherwise, before configuring and returning the shared command.
	 */
	public Command getCommand() {
		items[selectedIndex].getCommand(); 
		container.redraw();
		if(items[selectedIndex].isVisible3()) {
            if(items[selectedIndex].getStyle().isPushEvent()) {
                items[selectedIndex].getStyle().setVisible(true);
                items[selectedIndex].getStyle().redraw();
            } 
            else {
                items[selectedIndex].getStyle().setVisible(false);
                items[selectedIndex].getStyle().redraw();
            }
        }
		return getSecondaryCommand();
	}

	public void setCommand(Command command) {
	}
	
	/**
	 * Hides every button and tooltip and redraws the container, so nothing is shown as selected.
	 * selectedIndex is kept.
	 */
	public void activate() {
		for(int x=0; x<items.length; x++) {
			items[x].hide();
			if(items[x].isVisible3()) {
                items[x].getStyle().setVisible(false);
                items[x].getStyle().redraw();
            } 
		}
		
		container.redraw();		
	}
	
	/**
	 * Both move methods call this after changing selectedIndex.
	 */
	private void updateFocus() {
		for(int x=0; x<items.length; x++) {
			items[x].hide();
			if(items[x].isVisible3()) {
                items[x].getStyle().setVisible(false);
                items[x].getStyle().redraw();
            }
		}
		
		items[selectedIndex].show();
		if(items[selectedIndex].isVisible3()) {
		    DebugLog.log("frg has tooltip!");
            // At this point the tooltip is shown only when its focus-event flag is set; otherwise
            // it stays hidden from the loop above.
            if(items[selectedIndex].getStyle().isFocusEvent()) {
                items[selectedIndex].getStyle().setVisible(true);
                items[selectedIndex].getStyle().redraw();
            } 
        }
		
		container.redraw();		
	}
	
	public Command getSecondaryCommand() {
		// Sets the command's flag from the selected label, ignoring case. For example, label "3D"
		// requests 3D on a PlayAv2d3dCommand, and any other label clears the request. Any other
		// command type, or null, is returned unchanged.
		if(command instanceof PlayAvCommentaryCommand) {
			((PlayAvCommentaryCommand)command).setCommentaryOn(labels[selectedIndex].equalsIgnoreCase(PlayAvCommentaryCommand.VALUE_ON));
		}
		else if(command instanceof PlayAvEnhancedCommand) {
			((PlayAvEnhancedCommand)command).setEnhancementOn(labels[selectedIndex].equalsIgnoreCase(PlayAvEnhancedCommand.VALUE_ON));
		}
		else if(command instanceof PlayAv2d3dCommand) {
			((PlayAv2d3dCommand)command).setThreeDRequested(labels[selectedIndex].equalsIgnoreCase("3D"));
		}
		return command;
	}
	
}
