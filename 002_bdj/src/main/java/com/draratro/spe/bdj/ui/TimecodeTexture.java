package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * TimecodeTexture is a specialized Texture to display elapsed clock time.
 * <p>
 *
 * TimecodeTexture takes a set of textures for the digits (and a colon)
 * and shows elapsed clock times as HH:MM:SS.
 * <p>
 *
 * To use a TimecodeTexture, you should first create an array of 11 Textures,
 * one for each of the digits 0..9 and the colon.  Then create a new TimecodeTexture
 * with the string to use for debugging and the array of textures to initialize it with.
 * Set the TimecodeTexture's Depth, Position, Size, Crop, Scale, and Alpha values.
 * Then call setTime to set the time value in nanoseconds.  The TimecodeTexture is then
 * ready to be used just like any other Texture.
 * <p>
 *
 * Please note that the current time is saved and restored during saveState()/restoreState()
 * transitions in a similar fashion to the other Texture values.
 */
public class TimecodeTexture extends Texture {

	/** Current time value */
	long currentTime        = 0L;
	/** Current digit values (expected / debugging) */
	int [] digits			= new int[6];
	/** Current digit width values (expected / debugging) */
	int [] digitWidths		= new int[8];
	/** Total width to draw all digits */
	int totalWidth			= 0;
	/** Digit height (common to all digits - non-transparent bounds) */
	int height2				= 0;
	/** Minimum Y value of all digits (used to compute Height - non-transparent bounds) */
	int minY				= 0;
	/** Maximum single digit width (MAX of above - non-transparent bounds */
	int maxDigitWidth		= 0;
	/** Spacing in pixel to relocate after each letter */
	int spacing				= 0;
	/**
	* Indication of whether to use the fixed-width feature of the timecode display.
	*/
	boolean fixedWidth		= true;
	/** Image for each digit */
	protected Texture []digitTextures;
	/** Image for the colon */
	protected Texture colonTexture;
	/** Current bounds incorporating position */
	private Rectangle bounds = null;

	/** Saved values - allows you to modify time value without worry */
	private ArrayList savedTime = new ArrayList(); //long

	/**
	* Constructor that takes a String label to describe this TimeCodeTexture
	* (for debugging purposes), and an ArrayList of 11 textures for the
	* digits 0..9 and the colon.
	* <p>
	*
	* Note: This constructor will not allow smart-spacing between characters.
	* It will be assumed that there is a fixed number of spaces between each
	* character.
	*
	* @param label description for this texture
	* @param textures ArrayList of textures for digits 0 - 9 and : (textures 0 - 10)
	*
	* @throws IllegalArgumentException if textures array length does not equal 11
	*/
	public TimecodeTexture(String label, ArrayList textures) {
		super(label);

		/**
		* Verify that caller has supplied us with textures for 0 - 9 and colon.
		*/
		if ( textures.size() != 11) {
			throw new IllegalArgumentException("TimecodeTexture: Constructor requires an ArrayList with 11 textures.");
		}

		/** Create and initialize textures array */
		this.digitTextures = new Texture [10];
		for(int t = 0; t < digitTextures.length; t++) {
			this.digitTextures[t] = (Texture) textures.get(t);
		}
		// Index 10 must be the colon; indexes 0 to 9 map directly to the digit values.
		this.colonTexture = (Texture) textures.get(10);
		this.height2 = 0;

		/** Create and initialize bounds object */
		bounds = new Rectangle(0,0,0,0);

		/**
		* Set to t=0 seconds and resize object appropriately.
		*/
		setTime( 0 );

		/** Determine max digit values */
		int tempMaxY = 0;
		// Widest digit and the vertical extent over all ten digits; minY starts at 0, so the
		// height always reaches at least from y=0.
		for(int t = 0; t < 10; t++) {
			maxDigitWidth = Math.max(maxDigitWidth, digitTextures[t].getBounds().width);
			minY = Math.min(digitTextures[t].getBounds().y, minY);
			tempMaxY = Math.max(digitTextures[t].getBounds().y + digitTextures[t].getBounds().height, tempMaxY);
		}
		height2 = tempMaxY - minY;
	}

	/**
	* Constructor that takes a label, ArrayList of textures to use to present
	* the digits and colon, and the amount of spacing to insert between each
	* visible character on the screen.
	*
	* @param label description for this texture
	* @param textures ArrayList of textures for digits 0 - 9 and : (textures 0 - 10)
	* @param space number of pixels of space to insert after each character
	*
	* @throws IllegalArgumentException if textures array length does not equal 11
	*
	* @see TimecodeTexture#TimecodeTexture(String, ArrayList)
	*/
	public TimecodeTexture(String label, ArrayList textures, int space) {
		this(label,textures);
		this.spacing = space;
	}

	/**
	* Set the current time for this TimecodeTexture.
	*
	* @param time new value in NANOSECONDS
	*/
	public void setTime(long time) {
		// Negative times are clamped to zero so the digit indexes used below never go negative.
		if(time < 0) {
			time = 0;
		}

		currentTime = time;

		// Integer division drops the fraction, so 1,999,999,999 ns still shows as 00:00:01.
		long seconds = time/1000000000L;

		// The hours wrap at 60, not 24, so 3,600,000 seconds (1000 h) shows as 40:00:00 here.
		int hours=(int)((seconds/3600L)%60L);
		int minutes=(int)((seconds/60L)%60L);
		int sec=(int)(seconds%60L);

		/** Determine which digits we should use to display the current time */
		// Hours
		digits[0] = hours   / 10;
		digits[1] = hours   % 10;
		// Minutes
		digits[2] = minutes / 10;
		digits[3] = minutes % 10;
		// Seconds
		digits[4] = sec     / 10;
		digits[5] = sec     % 10;

		/** Set up digit widths for positioning purposes */
		// Square textures?
		if ( fixedWidth ) {
			digitWidths[0] = maxDigitWidth + spacing;
			digitWidths[1] = maxDigitWidth + spacing;
		} else {
			// Hours
			digitWidths[0] = digitTextures[digits[0]].getBounds().width + spacing;
			digitWidths[1] = digitTextures[digits[1]].getBounds().width + spacing;
		}
		digitWidths[2] = colonTexture.getBounds().width + spacing;
		if ( fixedWidth ) {
			// Minutes
			digitWidths[3] = maxDigitWidth + spacing;
			digitWidths[4] = maxDigitWidth + spacing;
		} else {
			digitWidths[3] = digitTextures[digits[2]].getBounds().width + spacing;
			digitWidths[4] = digitTextures[digits[3]].getBounds().width + spacing;
		}
		digitWidths[5] = colonTexture.getBounds().width + spacing;
		if ( fixedWidth ) {
			// Seconds
			digitWidths[6] = maxDigitWidth + spacing;
			digitWidths[7] = maxDigitWidth + spacing;
		} else {
			digitWidths[6] = digitTextures[digits[4]].getBounds().width + spacing;
			digitWidths[7] = digitTextures[digits[5]].getBounds().width + spacing;
		}

		// Example: with maxDigitWidth 20, colon width 8 and spacing 2 in fixed mode, six digits
		// give 132 and two colons give 20, so totalWidth is 152 and the bounds are 150 wide.
		totalWidth = 0;
		for(int t = 0; t < digitWidths.length; t++) {
			totalWidth += digitWidths[t];
		}

		/**
		* Resize the bounds object to reflect the non-transparent bounds of the
		* timecode presentation
		*/
		bounds.setBounds(0, 0, totalWidth - spacing, height2);
	}

	/**
	* Implements Texture.getBounds operation.
	*
	* @see Texture#getBounds
	*/
	public Rectangle getBounds() {
		Rectangle result = new Rectangle(bounds);
		result.translate((int)getPositionX(), (int)getPositionY());
		return result;
	}

	/**
	* Implements Texture.draw operation.
	*
	* @see Texture#draw
	*/
	public void draw(Canvas canvas, double posX, double posY) {
		if(getAlpha() == 0.0d) {
			return;
		}

		// Hour
		digitTextures[digits[0]].draw(canvas, posX, posY);
		// Each translate moves the canvas origin past one character; the eight steps must match
		// the eight digitWidths entries.
		canvas.translate(digitWidths[0],0);
		digitTextures[digits[1]].draw(canvas, posX, posY);
		canvas.translate(digitWidths[1],0);

		// Colon
		colonTexture.draw(canvas, posX, posY);
		canvas.translate(digitWidths[2],0);

		// Minutes
		digitTextures[digits[2]].draw(canvas, posX, posY);
		canvas.translate(digitWidths[3],0);
		digitTextures[digits[3]].draw(canvas, posX, posY);
		canvas.translate(digitWidths[4],0);

		// Colon
		colonTexture.draw(canvas, posX, posY);
		canvas.translate(digitWidths[5],0);

		// Seconds
		digitTextures[digits[4]].draw(canvas, posX, posY);
		canvas.translate(digitWidths[6],0);
		digitTextures[digits[5]].draw(canvas, posX, posY);
		// Undoes the seven forward steps (totalWidth minus the last width) so the canvas origin is
		// back where it started.
		canvas.translate(-totalWidth+digitWidths[7],0);
	}

	/**
	* Saves the state of this Texture when leaving the "enabled" state.
	* This method overrides the default method to also save the current
	* time value.
	*/
	public synchronized boolean saveState() {
		// The superclass state is saved first; the time is only saved when that succeeds.
		if(super.saveState() == true) {
			savedTime.clear();
			// The current time
			Long currTime = new Long(this.currentTime);
			// setTime keeps currentTime up to date, so the value saved here is the last time
			// set.
			savedTime.add(currTime);
			// returning true means our state was valid and saveState() was invoked
			return true;
		} else {
			// returning false means saveState() was not invoked since our state was invalid
			return false;
		}
	}

	/**
	* Restores the previously saved time value.  This will only occur if
	* the current state of this texture is as expected.
	*/
	public synchronized boolean restoreState() {
		// Exactly one saved entry is expected, written by saveState; otherwise there is nothing
		// to restore.
		if(savedTime.size() != 1) {
			// returning false means our superclass should not invoke restoreState since our state is invalid
			return false;
		}

		// Ask superclass to verify
		boolean result = super.restoreState();
		if(result == true) {
			int index = 0;
			// Restore current time
			Long temp = (Long) savedTime.get(index++); setTime(temp.longValue());
		}
		// returning true means we are ready for action
		return result;
	}

}
