/*
 * Shows a time as hh:mm:ss by drawing ten digit textures and one separator texture side by side.
 * setTime splits the value into six digits and recomputes the eight cell widths and the bounds.
 * draw walks the cells, shifting the buffer by each width and back again at the end, so setTime
 * must run after anything that changes widths or spacing. The saved state is just the last value
 * passed to setTime.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

public class TimecodeTexture extends Texture
{
	long timeNanos = 0;
	int[] digits = new int[6];

	protected Texture[] digitTextures;
	protected Texture separatorTexture;

	/**
	 * Cells in order: digit, digit, separator, digit, digit, separator, digit, digit.
	 */
	int[] cellWidths = new int[8];

	int totalWidth = 0, height = 0, minY = 0, maxDigitWidth = 0;

	int spacing = 0;

	boolean fixedWidth = true;

	private Rectangle bounds = null;


	public TimecodeTexture(String sliderId, ArrayList morphNodes) 
	{
		super(sliderId);

		if (morphNodes.size() != 11 ) 
		{
			throw new IllegalArgumentException("TimecodeTexture: Constructor requires an ArrayList with 11 textures.");
		}

		digitTextures = new Texture[10];
		for (int i=0; i<digitTextures.length; i++)
		{
			// Entries 0 to 9 must be the textures for those digits, because digit values index
			// this array; entry 10 is the separator.
			digitTextures[i] = (Texture)morphNodes.get(i);
		}
		separatorTexture = (Texture)morphNodes.get(10);


		// Set initial height:
		height = 0;

		// Init bounds:
		bounds = new Rectangle(0, 0, 0, 0);

		int bottom = 0;
		for (int i=0; i < 10; i++)
		{
			maxDigitWidth = Math.max(maxDigitWidth, digitTextures[i].getBounds().width);
			// minY starts at 0, so the height runs from y 0, or from any digit above it, down to
			// the lowest digit bottom.
			minY = Math.min(digitTextures[i].getBounds().y, minY);
			bottom = Math.max(digitTextures[i].getBounds().y + digitTextures[i].getBounds().height, bottom);
		}

		height = bottom - minY;

		// Set starting time:
		setTime(0);
	}


	/**
	 * A helper constructor to provide spacing
	 * 
	 * @param sliderId
	 * @param morphNodes
	 * @param spacing
	 */
	public TimecodeTexture(String sliderId, ArrayList morphNodes, int spacing) 
	{
		this(sliderId, morphNodes);
		this.spacing = spacing;
		// The cell widths from the first constructor were computed without the spacing, so they
		// are recomputed here.
		setTime(0);
	}


	public void setTime(long seconds) 
	{
		if (seconds < 0) seconds = 0;
		timeNanos = seconds;
		
		// Extract digits
		long secondsSinceStart = seconds / 1000000000;
		int h = (int)((secondsSinceStart / 3600) % 60);
		int m = (int)((secondsSinceStart /   60) % 60);
		int s = (int)((secondsSinceStart /    1) % 60);
		digits[0] = h / 10;
		digits[1] = h % 10;
		digits[2] = m / 10;
		digits[3] = m % 10;
		digits[4] = s / 10;
		digits[5] = s % 10;

		// While fixedWidth is true, each digit cell takes the widest digit's width, so the text
		// does not shift as digits change.
		if (fixedWidth)
		{
			cellWidths[0] = maxDigitWidth + spacing;
			cellWidths[1] = maxDigitWidth + spacing;
		}
		else
		{
			cellWidths[0] = digitTextures[digits[0]].getBounds().width + spacing;
			cellWidths[1] = digitTextures[digits[1]].getBounds().width + spacing;
		}
		cellWidths[2] = separatorTexture.getBounds().width + spacing;
		if (fixedWidth)
		{
			cellWidths[3] = maxDigitWidth + spacing;
			cellWidths[4] = maxDigitWidth + spacing;
		}
		else
		{
			cellWidths[3] = digitTextures[digits[2]].getBounds().width + spacing;
			cellWidths[4] = digitTextures[digits[3]].getBounds().width + spacing;
		}
		cellWidths[5] = separatorTexture.getBounds().width + spacing;
		if (fixedWidth)
		{
			cellWidths[6] = maxDigitWidth + spacing;
			cellWidths[7] = maxDigitWidth + spacing;
		}
		else
		{
			cellWidths[6] = digitTextures[digits[4]].getBounds().width + spacing;
			cellWidths[7] = digitTextures[digits[5]].getBounds().width + spacing;
		}

		totalWidth = 0;
		// E.g. digits 20 wide, a separator 8 wide and spacing 2 give six cells of 22 and two of
		// 10, 152 in all; the bounds drop the last spacing and are 150 wide.
		for (int i=0;i<cellWidths.length; i++) totalWidth += cellWidths[i];

		// Set bounds accordingly
		this.bounds.setBounds(0, 0, totalWidth - spacing, height);
	}
	
	
	public Rectangle getBounds()
	{
		Rectangle rect = new Rectangle(bounds);
		rect.translate((int)getX(), (int)getY());
		return rect;
	}


	public void draw(BufferGraphics buffer, double offsetX, double offsetY)
	{
        if (getOpacity() == 0.0) return;

		digitTextures[digits[0]].draw(buffer, offsetX, offsetY);
		buffer.translate(cellWidths[0], 0);
		digitTextures[digits[1]].draw(buffer, offsetX, offsetY);
		buffer.translate(cellWidths[1], 0);
		separatorTexture.draw(buffer, offsetX, offsetY);
		buffer.translate(cellWidths[2], 0);
		digitTextures[digits[2]].draw(buffer, offsetX, offsetY);
		buffer.translate(cellWidths[3], 0);
		digitTextures[digits[3]].draw(buffer, offsetX, offsetY);
		buffer.translate(cellWidths[4], 0);
		separatorTexture.draw(buffer, offsetX, offsetY);
		buffer.translate(cellWidths[5], 0);
		digitTextures[digits[4]].draw(buffer, offsetX, offsetY);
		buffer.translate(cellWidths[6], 0);
		digitTextures[digits[5]].draw(buffer, offsetX, offsetY);
		// Cells 0 to 6 add up to totalWidth minus cellWidths[7], so this returns the buffer's
		// origin to where it started.
		buffer.translate(-totalWidth + cellWidths[7], 0);
	}


	private ArrayList savedState = new ArrayList();

	public synchronized boolean saveState()
	{
		if (super.saveState())
		{
			savedState.clear();
			// timeNanos holds the last value passed to setTime, so restoreState shows the saved
			// time.
			savedState.add(new Long(timeNanos));
			return true;
		}
		return false;
	}
	
	
	public synchronized boolean restoreState()
	{
		if (savedState.size() != 1) return false;
		if (super.restoreState())
		{
			int i=0;
			// Rebuilds the digits, widths and bounds from the saved time rather than storing them.
			setTime(((Long)savedState.get(i++)).longValue());
			return true;
		}
		return false;
	}
}
