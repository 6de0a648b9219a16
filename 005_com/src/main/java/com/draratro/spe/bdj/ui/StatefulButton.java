/*
 * Builds a three-state image button with an optional indicator overlay, switching images by index
 * in an array texture. The full constructor wraps unfocused, focused and pushed images into an
 * ArrayTexture. It then creates a container sized to the unfocused image, holding a textured
 * widget bound to that texture by id. State changes and highlight checks look the texture up by id
 * rather than keeping a reference. show, hide and getCommand each move it to one state. A stored
 * widget serves as style and tooltip, and its presence decides isVisible3.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.commands.Command;
import com.draratro.spe.bdj.ui.menus.BaseMenu;

import java.util.ArrayList;

public class StatefulButton extends ContainerWidget implements Displayable{
	/**
	 * Index values into the state texture; they match the order in which the constructor adds the
	 * three images.
	 */
	private final static int STATE_NORMAL=0;
	private final static int STATE_FOCUSED=1;
	private final static int STATE_PUSHED=2;
	protected ContainerWidget parent;
	private ContainerWidget buttonArea;
	private ContainerWidget indicatorGroup;
	private String buttonId;
	private String unfocusedImage;
	private String focusedImage;
	private String pushedImage;
	private ArrayTexture stateImage;
	private TexturedWidget mainButtonImage;
	private Command command;
	private String name;
	private BaseMenu menu;

	private ConfiguredWidget tooltip;

	/*
	* Constructor doesn't create a button - used in ConditionalButton
	*/
	protected StatefulButton(BaseMenu menu, ContainerWidget parent, String buttonId){
		super(buttonId, parent);
		this.menu = menu;
		this.parent = parent;
		this.buttonId = buttonId;    
	}

	public StatefulButton(BaseMenu menu, ContainerWidget parent, String buttonId, String unfocusedImage,
				String focusedImage, String pushedImage){
		super(buttonId, parent);
	  DebugLog.log("creating button of id: "+buttonId);
		this.menu = menu;
		this.parent = parent;
		this.buttonId = buttonId;
		this.unfocusedImage = unfocusedImage;
		this.focusedImage = focusedImage;
		this.pushedImage = pushedImage;

		ArrayList states = new ArrayList();
		// Each id must name an ImageTexture already registered, or the cast fails. The copies get
		// button-specific ids, which setUnfocusedAlpha and setFocusedAlpha later look up.
		ImageTexture unfocusedIT = new ImageTexture(buttonId+"-unfocused", ((ImageTexture) IdentifiedResource.findById(this.unfocusedImage)).getImage());
		ImageTexture focusedIT = new ImageTexture(buttonId+"-focused", ((ImageTexture) IdentifiedResource.findById(this.focusedImage)).getImage());
		ImageTexture pushedIT = new ImageTexture(buttonId+"-pushed", ((ImageTexture) IdentifiedResource.findById(this.pushedImage)).getImage());
		// Adding order fixes the indexes: 0 unfocused, 1 focused, 2 pushed.
		states.add(unfocusedIT);
		states.add(focusedIT);
		states.add(pushedIT);
		this.stateImage = new ArrayTexture(buttonId+"AT", states);

		buttonArea = new ContainerWidget(buttonId+"-button-cw", parent);
		// The button area is sized from the unfocused image only.
		buttonArea.setBounds(0, 0, unfocusedIT.getBounds().width, unfocusedIT.getBounds().height);

		// The widget refers to the array texture by its id, so setState changes what it shows
		// without touching the widget.
		mainButtonImage = new TexturedWidget(buttonId+"-mainbutton-tw", buttonArea, buttonId+"AT");
	}

	public BaseMenu getMenu(){
		return this.menu;
	}

	public void setPosition(double x, double y){
		buttonArea.setPosition(x, y);
	}

	public int getWidth(){
		return buttonArea.getScreenBounds().height;
	}

	public int getHeight(){
		return buttonArea.getScreenBounds().width;
	}

	public double getX(){
		return buttonArea.getX();
	}

	public double getY(){
		return buttonArea.getY();
	}

	public void setVisible(boolean visible){
		buttonArea.setVisible(visible);
	}

	private static final String SINGLE_MODE = "SINGLE";
	private static final String LEFT_ALIGN = "LEFT";
	private static final String MIDDLE_ALIGN = "MIDDLE";

	/**
	 * Only SINGLE mode, matched case-insensitively, adds an indicator, using index 0 of every
	 * array; any other mode leaves the group empty. The group starts hidden and is attached to
	 * buttonArea, so it needs the full constructor.
	 */
	public void initIndicators(String mode, String[] indicatorImages, String[] horizAlignModes, String[] horizOffsets,
		String[] vAlignModes, String[] vOffsets){
		
		indicatorGroup = new ContainerWidget(getResourceId()+"-indicator-group", buttonArea);
		indicatorGroup.setVisible(false);

		if (mode.equalsIgnoreCase(SINGLE_MODE)){
			indicatorGroup.addChild(new TexturedWidget(getResourceId()+"-indicator", indicatorGroup, indicatorImages[0]));
			alignLeft(indicatorGroup, horizAlignModes[0], horizOffsets[0]);
			alignMiddle(indicatorGroup, vAlignModes[0], vOffsets[0]);
		}

		buttonArea.computeBounds();
	}

	/**
	 * Only LEFT mode moves the group, setting its x to the parsed offset and keeping its y.
	 */
	private void alignLeft(ContainerWidget indicator, String mode, String offset){
		if (mode.equalsIgnoreCase(LEFT_ALIGN)){
			indicator.setPosition(Integer.parseInt(offset), indicator.getY());
		}
	}

	private void alignMiddle(ContainerWidget indicator, String mode, String offset){
		if (mode.equalsIgnoreCase(MIDDLE_ALIGN)){
			// Centres the group vertically in the button area and adds the offset; for example, an
			// area height of 40, a group height of 10 and an offset of 3 give y = 20 - 5 + 3 = 18.
			// A non-numeric offset throws NumberFormatException.
			indicator.setPosition(indicator.getX(), buttonArea.getBoundsHeight()/2-indicator.getBoundsHeight()/2+Integer.parseInt(offset));
		}
	}

	/**
	 * Does nothing until initIndicators has created the group.
	 */
	public void setIndicatorVisible(boolean visible){
		if (indicatorGroup != null){
			indicatorGroup.setVisible(visible);
		  indicatorGroup.redraw();
		}
	}

	public void setStyle(ConfiguredWidget tooltip){
		DebugLog.log("storing tooltip for: "+getResourceId());
		this.tooltip = tooltip;
	}

	public ConfiguredWidget getStyle(){
		return this.tooltip;
	}

	/**
	 * True exactly when a style widget has been stored with setStyle.
	 */
	public boolean isVisible3(){
		if (tooltip != null){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Changes the opacity of the unfocused ImageTexture built by the full constructor, found by
	 * its id.
	 */
	public void setUnfocusedAlpha(float alpha){
		((ImageTexture) IdentifiedResource.findById(buttonId+"-unfocused")).setOpacity(alpha);
	}

	public void setFocusedAlpha(float alpha){
		((ImageTexture) IdentifiedResource.findById(buttonId+"-focused")).setOpacity(alpha);
	}

	public void onActivate(){
	}

	public void show(){
		setState(STATE_FOCUSED);
	}

	public void hide(){
		setState(STATE_NORMAL);
	}

	/**
	 * The button image switches to the pushed state before the command is returned;
	 * getSecondaryCommand returns the same command without changing state.
	 */
	public Command getCommand(){
		setState(STATE_PUSHED);
		return this.command;
	}

	private void setState(int state){
		((ArrayTexture) IdentifiedResource.findById(getResourceId()+"AT")).setIndex(state);
	}

	/**
	 * Focused and pushed both count as highlighted; only the normal state does not.
	 */
	public boolean isHighlighted(){
		ArrayTexture texture = ((ArrayTexture) IdentifiedResource.findById(getResourceId()+"AT"));
		if (texture.getIndex() == STATE_FOCUSED || texture.getIndex() == STATE_PUSHED){
			return true;
		}
		else{
			return false;
		}
	}

	public Command getSecondaryCommand(){
		return this.command;
	}

	public void setCommand(Command command){
		this.command = command;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}
}
