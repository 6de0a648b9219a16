/*
 * Wraps two stateful buttons built from separate image triples and shows one or the other
 * depending on a rule. The parent's image-less constructor is used, so visual calls are forwarded.
 * Setters, show and hide go to both inner buttons. Getters and command lookup go to whichever
 * button the rule selects at the moment of the call. refresh re-checks the rule, swaps visibility
 * and redraws both, so the visible button only follows the rule once refresh is called.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.commands.Command;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.ui.rules.Rule;

public class ConditionalButton extends StatefulButton{	
	private StatefulButton defaultButton;
	private StatefulButton alternateButton;
	private Rule rule;

	/**
	 * Each image array is read at indexes 0, 1 and 2 as unfocused, focused and pushed image ids,
	 * so both arrays need at least three entries. Both inner buttons share the given parent and
	 * get ids suffixed with -default and -alternate.
	 */
	public ConditionalButton(BaseMenu menu, ContainerWidget parent, String buttonId, String[] defaultImages,
		String[] alternateImages, Rule rule){

		super(menu, parent, buttonId);
		defaultButton = new StatefulButton(menu, parent, buttonId+"-default", defaultImages[0], defaultImages[1], defaultImages[2]);
		alternateButton = new StatefulButton(menu, parent, buttonId+"-alternate", alternateImages[0], alternateImages[1], alternateImages[2]);
		defaultButton.setVisible(true);
		alternateButton.setVisible(false);
		this.rule = rule;
	}

	public void refresh(){
		DebugLog.shout("refresh called!");
		if (rule.check()){
			DebugLog.log("true");
			defaultButton.setVisible(true);
			alternateButton.setVisible(false);
		}
		else{
			DebugLog.log("false");
			defaultButton.setVisible(false);
			alternateButton.setVisible(true);
		}
		defaultButton.redraw();
		alternateButton.redraw();
	}

	public void setPosition(double x, double y){
		defaultButton.setPosition(x,y);
		alternateButton.setPosition(x,y);
	}

	/**
	 * The rule is checked afresh on every call, so getters and command lookup follow the rule's
	 * current result even when refresh has not yet swapped visibility.
	 */
	private StatefulButton getActiveButton(){
		if(rule.check()){
			return defaultButton;
		}else{
			return alternateButton;
		}
	}

	public int getWidth(){
		return getActiveButton().getWidth();
	}

	public int getHeight(){
		return getActiveButton().getHeight();
	}

	public double getX(){
		return getActiveButton().getX();
	}

	public double getY(){
		return getActiveButton().getY();
	}

	public void setFocusedAlpha(float alpha){
		defaultButton.setFocusedAlpha(alpha);
		alternateButton.setFocusedAlpha(alpha);
	}

	public void setUnfocusedAlpha(float alpha){
		defaultButton.setUnfocusedAlpha(alpha);
		alternateButton.setUnfocusedAlpha(alpha);
	}

	public void show(){
		defaultButton.show();
		alternateButton.show();
	}

	public void hide(){
		defaultButton.hide();
		alternateButton.hide();
	}

	/**
	 * Only the active button is asked, so only its image switches to the pushed state.
	 */
	public Command getCommand(){
		return getActiveButton().getCommand();
	}

	public boolean isHighlighted(){
		return getActiveButton().isHighlighted();
	}

	public Command getSecondaryCommand(){
		return getActiveButton().getSecondaryCommand();
	}

	public void setCommand(Command command){
		defaultButton.setCommand(command);
			alternateButton.setCommand(command);
	}

	public void setStyle(ConfiguredWidget style){
		defaultButton.setStyle(style);
		alternateButton.setStyle(style);
	}

	public ConfiguredWidget getStyle(){
		return getActiveButton().getStyle();
	}

	public boolean isVisible3(){
		return getActiveButton().isVisible3();
	}
}
