package com.draratro.spe.bdj.ui;

import java.awt.Rectangle;

import com.draratro.spe.bdj.DebugLog;

/**
 * visual component class.<br>
 * <code>BitmapFont</code>s map characters to the areas of their glyphs within a texture.
 */
public final class BitmapFont extends TextElement
{
	/**
	 * Reference to source texture.
	 */
	private Group texture;
	
	/**
	 * Table with character position data
	 */
	private int[] glyphTable;
	
	/**
	 * Table with character kerning data.
	 */
	private int[] kerningTable = null;
	
	private int charSpacing = 0;
	private int lineGap = 0;
	
	
	/**
	 * Character height.
	 */
	private int lineHeight = 0;
	
	/**
	 * Character max width.
	 */
	private int maxGlyphWidth = 0;
	
	/**
	 * When false, characters missing from a table are looked up as fallbackChar instead.
	 */ 
	private boolean useFallback = true;
	
	/**
	 * Character used in place of a missing character
	 */ 
	private char fallbackChar = ' ';
	
	public BitmapFont( String id, Group texture, int[] newGlyphTable )
	{
		super( id );
		
		// set variables from parameters
		this.texture = texture;
		maxGlyphWidth = 0;
		lineHeight = 0;
		
        this.glyphTable = newGlyphTable;
        // The glyph table holds 5 ints per glyph: char, x, y, width and height in the texture.
        for (int i = 0; i < glyphTable.length; i += 5) {
			maxGlyphWidth = Math.max(maxGlyphWidth, glyphTable[i + 3]);
			lineHeight = Math.max(lineHeight, glyphTable[i + 4]);
		}
	} // end BitmapFont(texture)
	

	public BitmapFont( String id, Group texture, int[] newGlyphTable, int[] newKerningTable )
	{
		super( id );

		// set variables from parameters
		this.texture = texture;
		maxGlyphWidth = 0;
		lineHeight = 0;

		this.glyphTable = newGlyphTable;
		this.kerningTable = newKerningTable;
		int baseAdjust = 0;
		int baseline = 0;

		for (int i = 0; i < glyphTable.length; i += 5) {
			int kerning = 0;
			// The kerning table also uses 5-int records keyed by char: left offset, top offset,
			// left gap and right gap.
			int tableIndex = findGlyph(kerningTable, (char)glyphTable[i]);
			if (tableIndex >= 0) {
				kerning = kerningTable[tableIndex + 2];
			}
			maxGlyphWidth = Math.max(maxGlyphWidth, glyphTable[i + 3]);
			// The top offsets set the line box: baseline is the highest top offset and baseAdjust
			// the lowest glyph bottom; offset 3 with height 10 gives -7.
			baseline = Math.max(baseline, kerning);
			baseAdjust = Math.min(baseAdjust, kerning - glyphTable[i + 4]);
		}
		// Line height is the span from the top to the lowest bottom, baseline 3 and baseAdjust -7
		// giving 10.
		lineHeight = Math.abs(baseline - baseAdjust);
	} // end BitmapFont(texture, kerningTable)


	/**
	 * Returns the index of the record for _char in any 5-int table, or -1. The table parameter
	 * hides the field of the same name.
	 */
	private int findGlyph( int[] glyphTable, char _char )
	{
		if (glyphTable == null || glyphTable.length < 1) {
			return -1;
		}

		for( int i = 0; i < glyphTable.length; i += 5 )	// find character
		{
			if ( i < glyphTable.length && glyphTable[i] == _char )
			{
				return i;
			}
		}

		// The fallback search runs only when useFallback is false, which is the opposite of what
		// the flag's name suggests.
		if (useFallback == false) {
			// return glyph index for fallback
			_char = fallbackChar;
			for( int i = 0; i < glyphTable.length; i += 5 )	// find character
			{
				if ( i < glyphTable.length && glyphTable[i] == _char ) 
				{
					return i;
				}
			}
		}

		return -1;
	}


	/**
	 * Draw the character <code>_char</code> at the coordinates specified by <code>x</code> and <code>y</code>.
	 * @param renderer the graphics context
	 * @param _char the character to display
	 * @param x x-coordinate of template
	 * @param y y-coordinate of template
	 * @return the width of the drawn character
	 */
	private int drawGlyph( RenderContext renderer, char _char, int x, int y )
	{
	
		String errString;
		// A character with no glyph stops the whole draw with an exception rather than being
		// skipped.
		int glyphIx = findGlyph( glyphTable, _char );
		if( glyphIx == -1 )
		{
			errString = "ERROR: Cannot find character '"+_char+"' (0x"+Integer.toString(_char, 16)+") in the font table";
			DebugLog.log(errString);
			throw new RuntimeException(errString);
		}

		int kerningLeft = 0;
		// Drawing starts at the glyph's top, one glyph height above y, then moves by the kerning
		// offsets.
		int kerningTop = -glyphTable[glyphIx + 4];
		int tableIndex = findGlyph(kerningTable, _char);
		if (tableIndex >= 0) {
			kerningLeft += kerningTable[tableIndex + 1];
			kerningTop += kerningTable[tableIndex + 2];
		}
		
		// get the character
		renderer.translate( x + kerningLeft, y + kerningTop );
		
		// SAVE current clipping region
		Rectangle clip = renderer.getClipBounds();
		
		// clip to the size of the glyph
		Rectangle screen = new Rectangle( 0, 0,
						glyphTable[glyphIx + 3],
						glyphTable[glyphIx + 4] );

		// The glyph box is cut to the current clip so drawing never goes outside the parent
		// region.
		if( clip != null )
			screen = screen.intersection( clip );

		if( screen != null )
		{
			renderer.setClip( screen );

			// shift the texture so the glyph lies in the clip region
			renderer.translate( -glyphTable[glyphIx + 1], -glyphTable[glyphIx + 2] );
				texture.paintAt( renderer, 1, 1);
			renderer.translate( glyphTable[glyphIx + 1], glyphTable[glyphIx + 2] );
		}

		// RESTORE clipping region to former clipping region
		renderer.setClip( clip );

		// restore the offset position
		renderer.translate( -x - kerningLeft, -y - kerningTop );
		
		// shift by the appropriate amount
		return glyphTable[glyphIx + 3];
	} // end drawGlyph( renderer, c, x, y )
	
	
	/**
	 * Draw the string <code>text</code> at the coordinates specified by <code>x</code> and <code>y</code>.
	 * Uses the current text justification for layout.
	 * @param renderer the graphics context
	 * @param text the string to display
	 * @param x x-coordinate of template
	 * @param y y-coordinate of template
	 */
	private void drawLine( RenderContext renderer, String text, int x, int y )
	{
		drawTextLines( renderer, text, x, y, -1, getHorizontalPosition() );
	} // end drawLine( renderer, text, x, y )
	
	
	/**
	 * Draws the string <code>text</code> at the coordinates specified by <code>x</code> and <code>y</code>.
	 * @param renderer graphics context 
	 * @param text text to render
	 * @param x x-coordinate to start drawing
	 * @param y y-coordinate to start drawing
	 * @param justification_mode justification of text, 99 for the current justification
	 */
	public final void drawText( RenderContext renderer, String text, int x, int y, int justification_mode )
	{
		// 99 means the font's own justification, matching FontTexture's default alignment.
		if( justification_mode == 99 )
			drawTextLines( renderer, text, x, y, -1, getHorizontalPosition() );
		else
			drawTextLines( renderer, text, x, y, -1, justification_mode );
	} // end drawText(renderer, text, x, y, justification_mode)
	
	
	/**
	 * Internal recursive multi-line printing.
	 */
	private void drawTextLines( RenderContext renderer, String tlString, int x, int y, int tlWidth, int pos )
	{
		int len,posx,offset;
		char w;

		// check against null parameter
		if( tlString == null )
			return;

		len = tlString.length();
		if( len < 1 )
			return;
		
		// check for line breaks
		int lbIndex = tlString.indexOf('\n');
		// A leading newline draws the rest one line lower, keeping the block width and
		// justification.
		if( lbIndex == 0 )
		{	// line break starting string
			drawTextLines( renderer, tlString.substring(1, tlString.length()), x, y + lineHeight + lineGap, tlWidth, pos );
			return;
		} 

		// Width is measured once for the whole block and passed down the recursion, so all lines
		// line up against the widest one.
		if (tlWidth < 0)
			tlWidth = getTextWidth(tlString); // requested line width

		// check positioning and adjust start location accordingly
		int lineWidth = getTextWidth( tlString.substring(0, (lbIndex > 0) ? lbIndex : tlString.length()) );

		posx = x;
		switch (pos) {
			// Centred lines start halfway into the spare width; a block of 100 and a line of 60
			// starts 20 in.
			case 1: // centred
				posx += (tlWidth - lineWidth) / 2;
				break;
			case 2: // right-aligned
				posx += tlWidth - lineWidth;
				break;
			default:
				break;
		}
			
		// cycle through text
		offset = 0;
		for(int i=0; i<len; i++) 
		{
			w = tlString.charAt(i);
			int kerning = 0;
			int kerningRight = 0;
			int tableIndex = findGlyph(kerningTable, w);
			if (tableIndex >= 0) {
				// The left gap applies only between characters, never before the first one.
				if (i>0) {
					kerning = kerningTable[tableIndex + 3];
				}
				kerningRight = kerningTable[tableIndex + 4];
			}
			
			// A newline draws the rest on the next line; the check comes after the kerning lookup,
			// so a newline in a kerning table does no harm.
			if( w == '\n' ) {
				drawTextLines( renderer, tlString.substring(i+1), x, y + lineHeight + lineGap, tlWidth, pos );
				return;  // abort here!
			}
			int shiftX = drawGlyph( renderer, w, offset+posx+kerning, y );
			offset += shiftX + charSpacing + kerning + kerningRight;
		} // end for
	} // end drawTextLines( renderer, text, x, y, tlWidth, pos )


	/**
	 * Get the width of the specified string using this <code>BitmapFont</code>.
	 * @param text the string to measure
	 * @return the width of the specified string
	 */
	public final int getTextWidth( String text )
	{
		// check against null parameter
		if( text == null )
			return 0;
		
		int len = text.length();
		if( len == 0 )
			return 0;

		int index = text.indexOf('\n'); // has line breaks
		// With several lines, the width is the widest line.
		if( index != -1 )
			return Math.max( getTextWidth(text.substring(0, index)), 
							 getTextWidth(text.substring(index+1, text.length())) );

		index = 0;
		for(int i=0; i<len; i++)
		{
			int tableIndex = findGlyph(glyphTable, text.charAt(i));
			// Characters with no glyph add nothing to the width, but drawGlyph throws for them.
			if( tableIndex >= 0 ) 
			{
				int kerningTableIndex = findGlyph(kerningTable, text.charAt(i));
				int kerningLeft = 0;
				int kerningRight = 0;
				int kerningLeftGap = 0;
				if (kerningTableIndex >= 0) {
					kerningLeft = kerningTable[kerningTableIndex + 1];
					kerningLeftGap = kerningTable[kerningTableIndex + 3];
					kerningRight = kerningTable[kerningTableIndex + 4];
				}
				index += glyphTable[tableIndex + 3];
				
				if (i > 0) {
					index += kerningLeftGap;
				}
				// The right gap and char spacing count only between characters; the last one adds
				// its left offset instead.
				if (i < len - 1) {
					index += kerningRight + charSpacing;
				}
				if (i == len -1) {
					index += kerningLeft;
				}
			}
		} // end for

		return index;
	} // end getTextWidth( text )
	
	
	/**
	 * Get the height of the specified string using this <code>BitmapFont</code>.
	 * @param text the string to measure
	 * @return the height of the specified string
	 */
	public final int getTextHeight( String text )
	{
		// check against null parameter
		if( text == null )
			return 0;
		
		int len = text.length();
		if( len < 1 )
			return 0;
		
		int index = text.indexOf('\n'); // has line breaks
		if( index != -1 )
		{
			int lines = 0;
			for( int i=0; i < text.length(); i++ )
			{
				if( text.charAt(i) == '\n' )
					lines++;
			} // end for
			// Height is the first line's height plus one line step (lineHeight plus lineGap) per
			// newline.
			return getTextHeight(text.substring(0, index)) + (lineGap + lineHeight) * lines;
		} // end if( index != -1 )

		int baseline = 0;
		int limit = 0;
		for (int i=0; i<len; i++) 
		{
			int tableIndex = findGlyph(glyphTable, text.charAt(i));
			if( tableIndex >= 0 ) 
			{
				int kerning = 0;
				int kerningTableIndex = findGlyph(kerningTable, text.charAt(i));
				if (kerningTableIndex >= 0) {
					kerning = kerningTable[kerningTableIndex + 2];
				}
				limit = Math.min(limit, kerning - glyphTable[tableIndex + 4]);
				baseline = Math.max(baseline, kerning);
			}
		} // end for

		// The span from the highest top offset down to the lowest glyph bottom, as in the kerning
		// constructor.
		return baseline - limit;
	} // end getTextHeight( text )
	
	
	/**
	 * Get the Rectangle covered by the specified string using this <code>BitmapFont</code>.
	 * @param text the string to measure
	 * @return the Rectangle covered by the string
	 */
	public final Rectangle getTextBounds( String text, int x, int y )
	{
		int w = getTextWidth( text );
		int h = getTextHeight( text );
		// The ascent is zero or negative, so the box starts above y.
		return new Rectangle( x, y+getTextAscent(text), w, h );
	} // end getTextBounds( text )
	
	private int getTextAscent( String text )
	{
		// check against null parameter
		if( text == null )
			return 0;
		
		int len = text.length();
		if( len < 1 )
			return 0;
		
		int index = text.indexOf('\n'); // has line breaks
		if( index != -1 )
			return getTextAscent(text.substring(0, index));

		int limit = 0;
		for(int i=0; i<len; i++)
		{
			int tableIndex = findGlyph(glyphTable, text.charAt(i));
			if( tableIndex >= 0 ) 
			{
				int kerning = 0;
				int kerningTableIndex = findGlyph(kerningTable, text.charAt(i));
				if (kerningTableIndex >= 0) {
					kerning = kerningTable[kerningTableIndex + 2];
				}
				limit = Math.min(limit, kerning - glyphTable[tableIndex + 4]);
			}
		} // end for

		// Returns the lowest glyph bottom relative to the baseline, which is never positive.
		return limit;
	}

	
	/**
	 * Sets the amount of space to add between individual characters.
	 * @param pixels number of pixels to add between individual characters 
	 */
	public final void setCharSpacing( int pixels )
	{
		charSpacing = pixels;
	} // end setCharSpacing( pixels )

	
	/**
	 * Sets the amount of space to add between individual lines.  
	 * @param pixels number of pixels to add between individual lines 
	 */
	public final void setLineGap( int pixels )
	{
		lineGap = pixels;
	} // end setLineGap( pixels )


	/**
	 * Sets the fallback flag; when it is false, characters missing from the font
	 * are looked up as the fallback character.
	 */
	public final void setFallbackEnabled( boolean enabled )
	{
		useFallback = enabled;
	} // end setFallbackEnabled( enabled )


	/**
	 * Sets the character used in place of a missing character.
	 */
	public final void setFallbackChar( char fallbackChr )
	{
		fallbackChar = fallbackChr;
	} // end setFallbackChar( fallbackChr )
	
} // end class BitmapFont
