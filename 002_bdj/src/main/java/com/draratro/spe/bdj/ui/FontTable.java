package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Base class for fonts used to draw a String onto a Canvas. By using a FontTable and a String you can create
 * a FontTexture that will have its text drawn onto the Display canvas.
 */
public abstract class FontTable extends Resource {

	// data members
	private int offset = 0;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    /**
     * Same value as FontTexture's default opacity, which it passes in the align position.
     */
    public static final int NONE = 99;
    
    /**
     * Constructor for a FontTable resource.
     * @param id a String representing this resource's id.
     */
	protected FontTable(String id) throws IllegalArgumentException {
		super(id);
	}
	

	/**
	 * A font has no widgets of its own, so the list is returned unchanged.
	 */
	public ArrayList filterItems (ArrayList items) {
		return items;
	}
	
	
	
	/**
	 * The draw routine. This takes in a Canvas and draws this object's text String.
	 * @param c the Canvas that the text is to be painted onto.
	 * @param text a String containing the text to be displayed.
	 * @param x the x position at which to draw the text
	 * @param y the y position at which to draw the text
	 */
	public abstract void draw(Canvas c, String text, int x, int y);
	/**
	 * The last argument is an alignment, one of the ALIGN constants or NONE.
	 */
	public abstract void draw(Canvas c, String text, int x, int y, int align);

	
	/**
	 * Accessor method for the width of this font.
	 * @param text a String representing a sample string.
	 * @return width of a piece of text in this font.
	 */
	public abstract int getWidth (String text);
	
	/**
	 * Accessor method for the height of this font.
	 * @param text a String representing a sample string.
	 * @return height of a piece of text in this font.
	 */
	public abstract int getHeight (String text);
	
	
	/**
	 * Accessor method that returns the actual bounds of this font's rendered appearance.
	 * @param text sample string used to make height determination.
	 * @param x the x position at which this font will be measured.
	 * @param y the y position at which this font will be measured.
	 * @return the bounds of the rendered text.
	 */
	public abstract Rectangle measure (String text, int x, int y);
	
	
	/**
	 * This offset is stored only; the methods shown here never read it.
	 */
	public void setOffset (int offset) {
		this.offset = offset;
	}
	
	public int getOffset () {
		return offset;
	}
	
    
}
