package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * A registered font table that measures and draws text.
 */
public abstract class FontTableBase extends IdentifiedResource
{
	protected FontTableBase(String id)
	{
		super(id);
	}

	/**
	 * Draws text with its top-left at x, y; opacity runs from 0 to 99.
	 */
	public abstract void drawText(BDJGraphics g, String text, int x, int y, int opacity);

	/** 0 = left, 1 = center, 2 = right */
	public abstract void setJustify(int justify);

	public abstract int textWidth(String text);

	public abstract int textHeight(String text);

	/**
	 * The bounds start at x, y and use the measured width and height of all lines.
	 */
	public Rectangle getTextBounds(String text, int x, int y)
	{
		return new Rectangle(x, y, textWidth(text), textHeight(text));
	}

	/**
	 * Returns the list unchanged; font tables add nothing to it.
	 */
	public ArrayList collect(ArrayList alist)
	{
		return alist;
	}
}
