/*
 * Group that draws a time as HH:MM:SS from eleven child textures: the digits 0 to 9 followed by a
 * colon. setTime turns a time into six digit indices and eight horizontal advances, one per drawn
 * slot, and sets the bounds from them. paintAt draws each slot and shifts the render context by
 * those advances. saveState and restoreState keep only the time and rebuild everything else
 * through setTime.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
	TimecodeTexture Class
*/
public final class TimecodeTexture extends Group {

	long time = 0;
	
	/** 00 : 00 : 00 */
	int[] digits = new int[6];
	/** 6 digits and 2 colons, each followed by padding. */
	int[] spacings = new int[8];
	int totalWidth = 0;

	/** Height of the texture */
	int height = 0;
	/** Smallest y coordinate found on the digit texture groups */
	int minY = 0;
	/** Largest digit width found in the digit texture groups */
	int digitWidth = 0;
	/** Space between zones */
	int padding = 0;
	
	boolean fixedWidth = true;

	/** Subtextures */
	protected Group[] digitTextures;
	protected Group separator;
	
	private java.awt.Rectangle bounds = null;
	
	private ArrayList savedState = new ArrayList();

	
	/** The Array must be in this order: 
		0..9 no repeats, Colon */
	private TimecodeTexture(String _id, ArrayList child_textures) {
		
		super(_id);
		
		if (child_textures.size() != 11) {
			throw new IllegalArgumentException("TimecodeTexture: Constructor requires an ArrayList with 11 textures.");
		}
		
		digitTextures = new Group[10];
		for (int i = 0; i < digitTextures.length; ++i) {
			digitTextures[i] = (Group) child_textures.get(i);
		}
		
		separator = (Group) child_textures.get(10);
		
		int i = 0;
		int tempY = 0;
		
		// First, determine appropriate max size:
		height = 0;
		// bounds must exist before setTime, which writes into it. This first call runs with
		// digitWidth and padding still 0, and the public constructor calls setTime again once
		// padding is known.
		bounds = new Rectangle(0,0,0,0);

		setTime(0);
		tempY = 0;
		for (i = 0; i < 10; ++i) {
			digitWidth = java.lang.Math.max(digitWidth, digitTextures[i].getArea().width);
			// minY starts at 0, so a digit top above the origin lowers it, and height spans from
			// there to the lowest digit bottom.
			minY = java.lang.Math.min(digitTextures[i].getArea().y,minY);
			tempY = java.lang.Math.max(digitTextures[i].getArea().y + digitTextures[i].getArea().height, tempY);
		}
		height = tempY - minY;
	}
	
	/** @param _padding is the amount of padding between texture zones. */
	public TimecodeTexture(String _id, ArrayList child_textures, int _padding) {
		this(_id, child_textures);
		padding = _padding;
		setTime(time);
	}
	
	public final void setTime(long t) {
		if (t < 0) { t = 0; }
		time = t;
		// The input is divided by 10^9, so 3,725,000,000,000 gives 3725 seconds: h = 1, m = 2, s =
		// 5, and the digits are 0,1,0,2,0,5.
		t /= 1000000000;
		
		int h,m,s;
		h = (int) ((t/3600) % 60);
		m = (int) ((t/60) % 60);
		s = (int) (t%60);
		digits[0] = h/10;
		digits[1] = h%10;
		digits[2] = m/10;
		digits[3] = m%10;
		digits[4] = s/10;
		digits[5] = s%10;

		// With fixedWidth, every digit slot takes the widest digit's width, so the text does not
		// shift as digits change.
		if (fixedWidth) {
			spacings[0] = digitWidth+padding;
			spacings[1] = digitWidth+padding;
		}
		else {
			spacings[0] = digitTextures[digits[0]].getArea().width + padding;
			spacings[1] = digitTextures[digits[1]].getArea().width + padding;
		}
		spacings[2] = separator.getArea().width + padding;
		
		if (fixedWidth) {
			spacings[3] = digitWidth+padding;
			spacings[4] = digitWidth+padding;
		}
		else {
			spacings[3] = digitTextures[digits[2]].getArea().width + padding;
			spacings[4] = digitTextures[digits[3]].getArea().width + padding;
		}
		spacings[5] = separator.getArea().width + padding;
		
		if (fixedWidth) {
			spacings[6] = digitWidth+padding;
			spacings[7] = digitWidth+padding;
		}
		else {
			spacings[6] = digitTextures[digits[4]].getArea().width + padding;
			spacings[7] = digitTextures[digits[5]].getArea().width + padding;
		}
	
		totalWidth = 0;
		for (int i = 0; i < spacings.length; ++i) {
			totalWidth += spacings[i];
		}
		
		// The padding after the last digit is left out. With digits 20 wide, a colon 8 wide and
		// padding 2, totalWidth is 6*22 + 2*10 = 152 and the bounds width is 150.
		bounds.setBounds(0, 0, totalWidth - padding, height);
	}

	/** Returns bounds of the TimecodeTexture */
	public final java.awt.Rectangle getArea() {
		java.awt.Rectangle r = new java.awt.Rectangle(bounds);
		// A copy is returned so callers cannot alter the stored bounds.
		r.translate((int) getTranslationX(), (int) getTranslationY());
		return r;
	}
	
	/** Rendering Method */
	public final void paintAt(RenderContext context, double x, double y) {
		if (getAlpha() == 0.0) {
			return;
		}

		digitTextures[digits[0]].paintAt(context, x, y);
		context.translate(spacings[0], 0);
		digitTextures[digits[1]].paintAt(context, x, y);
		context.translate(spacings[1], 0);
		separator.paintAt(context, x, y);
		context.translate(spacings[2], 0);
		digitTextures[digits[2]].paintAt(context, x, y);
		context.translate(spacings[3], 0);
		digitTextures[digits[3]].paintAt(context, x, y);
		context.translate(spacings[4], 0);
		separator.paintAt(context, x, y);
		context.translate(spacings[5], 0);
		digitTextures[digits[4]].paintAt(context, x, y);
		context.translate(spacings[6], 0);
		digitTextures[digits[5]].paintAt(context, x, y);
		// The context has moved by totalWidth minus spacings[7]; this translation undoes that
		// move, leaving the context where the caller had it.
		context.translate(-totalWidth + spacings[7], 0);
	}

	/** Store state */
	public final synchronized boolean saveState() {
		if (super.saveState()) {
			savedState.clear();
			savedState.add(new Long(time));
		} else {
			return false;
		}
		return true;
	}
	
	/** Restore state */
	public final synchronized boolean restoreState() {
		// Exactly one saved entry is needed, so restoring before any saveState returns false.
		if (savedState.size() != 1) {
			return false; 
		}
		if (super.restoreState()) {
			setTime(((Long)savedState.get(0)).longValue());
		} else {
			return false;
		}
		return true;
	}
	
}
