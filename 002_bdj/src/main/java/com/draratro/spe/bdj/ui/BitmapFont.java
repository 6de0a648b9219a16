package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;

import java.awt.Rectangle;

/**
 * Font drawn from a glyph texture; glyphTable and kerningTable are flat arrays of 5 ints per
 * character.
 */
public class BitmapFont extends FontTable
{
  // Instance variables
  private Texture   glyphTexture;        // texture containing all glyphs
  private int[]     glyphTable;         // glyph table data
  private int[]     kerningTable = null;  // kerning table data
  private int       spacing = 0;        // spacing between glyphs (pixels)
  private int       leading = 0;        // the spacing between lines
  private int       lineHeight = 0;     // line height (pixels)
  private int       maxGlyphWidth = 0;  // maximum glyph width (pixels)
  private boolean   useFallback = true; // when false, the fallback character is looked up
  private char      fallbackChar = ' '; // fallback character

  /**
   * Constructs a bitmap font object
   *
   * @param id                     ID for this font
   * @param texture                Texture containing all glyphs for this font
   * @param glyphTable             Description of individual glyph positions
   *   within the image
   */
  public BitmapFont( String id, Texture texture, int[] glyphTable )
  {
    super( id );
    glyphTexture  = texture;
    maxGlyphWidth = 0;
    lineHeight    = 0;
    this.glyphTable = glyphTable;
    for ( int i = 0; i < this.glyphTable.length; i += 5 )
    {
      // Glyph table records are char, source x, source y, width, height, so i+3 is width and i+4
      // is height.
      maxGlyphWidth = Math.max( maxGlyphWidth, this.glyphTable[i+3] );
      lineHeight    = Math.max( lineHeight, this.glyphTable[i+4] );
    }
  } // BitmapFont

  /**
   * Constructs a bitmap font object
   *
   * @param id                     ID for this font
   * @param texture                Texture containing all glyphs for this font
   * @param glyphTable             Description of individual glyph positions
   *   within the image
   * @param kerningTable           Kerning table for detailed character placement
   *   configuration including horizontal offsets
   */
  public BitmapFont(
    String id, Texture texture, int[] glyphTable, int[] kerningTable )
  {
    super( id );
    glyphTexture  = texture;
    maxGlyphWidth = 0;
    lineHeight    = 0;
    this.glyphTable   = glyphTable;
    this.kerningTable = kerningTable;
    int min           = 0;
    int max           = 0;
    for ( int i = 0; i < this.glyphTable.length; i += 5 )
    {
      //
      // search character position in the Kerning Table
      //
      int ch = this.glyphTable[i];
      int index = findGlyphIndex( this.kerningTable, (char)ch );
      int ky = 0;
      if ( index >= 0 )
      {
        // Kerning records are char, horizontal offset, vertical offset, left advance, right
        // advance.
        ky = this.kerningTable[index + 2]; // vertical offset (pixels)
      }
      maxGlyphWidth = Math.max( maxGlyphWidth, this.glyphTable[i+3] );
      max           = Math.max( max, ky );
      // A glyph's top sits at its vertical offset minus its height, so lineHeight spans the lowest
      // top to the highest baseline; e.g. heights 20 and 24 with offsets 0 and 4 give max 4, min
      // -20, lineHeight 24.
      min           = Math.min( min, -this.glyphTable[i+4] + ky );
    }
    lineHeight = Math.abs( max - min );
  } // BitmapFont

  /**
   * Build glyphs table, descriptor list on the image or texture.
   * <p>Descriptor list is from left to right and upper to down.
   *
   * @param ucList               Array of Unicodes to be contained
   * @param w                    width of each glyph (pixel)
   * @param h                    height of each glyph (pixel)
   * @param numUcPerRow          number of glyphs per row
   */
  public static int[] buildTable(
    int[] ucList, float w, float h, int numUcPerRow )
  {
    if(ucList.length < 1) 
    {
      // An empty input array is returned itself rather than a new one.
      return ucList;
    }

    int[] glyphList = new int[ucList.length*5];
    for ( int i = 0; i < ucList.length; i++ )
    {
      glyphList[i*5  ] = ucList[i];                   // char/ucode
      // Cells run left to right then top to bottom; with 16 per row and w 10, h 12, index 17 maps
      // to x 10, y 12.
      glyphList[i*5+1] = (int)( ( i % numUcPerRow )*w ); // src x
      glyphList[i*5+2] = (int)( ( i / numUcPerRow )*h ); // src y
      glyphList[i*5+3] = (int)w;                      // width
      glyphList[i*5+4] = (int)h;                      // height
    }
    return glyphList;
  }
  
  /**
   * Build glyphs table, descriptor list on the image or texture from a Unicode string
   * <p>Descriptor list is from left to right and upper to down.
   *
   * @param ucString             String of Unicode characters to be contained
   * @param w                    width of each glyph (pixel)
   * @param h                    height of each glyph (pixel)
   * @param numUcPerRow          number of glyphs per row
   */
  public static int[] buildTableFromString(
    String ucString, float w, float h, int numUcPerRow )
  {
    if(ucString == null ||ucString.length() < 1) 
    {
      return new int[0];
    }

    int[] glyphList = new int[ucString.length()*5];
    for ( int i = 0; i < ucString.length(); i++ )
    {
      glyphList[i*5  ] = (int)ucString.charAt(i);             // char/ucode
      glyphList[i*5+1] = (int)( ( i % numUcPerRow )*w ); // src x
      glyphList[i*5+2] = (int)( ( i / numUcPerRow )*h ); // src y
      glyphList[i*5+3] = (int)w;                      // width
      glyphList[i*5+4] = (int)h;                      // height
    }
    return glyphList;
  }
  
  // internal
  private int findGlyphIndex( int[] list, char ch )
  {
    if( list == null || list.length < 1)
    {
      return -1;
    }

    for( int i = 0; i < list.length; i += 5 )
    {
      // This check never triggers, since the loop condition already bounds i.
      if( i >= list.length )
      {
        break;
      }
      if( list[i] == ch )
      {
        return i; // found
      } 
    }
    // When useFallback is true the second search repeats the same character and finds nothing new;
    // only false makes it look up fallbackChar.
    char f = (useFallback) ? ch : fallbackChar;
    for( int i = 0; i < list.length; i += 5 )
    {
      if( i >= list.length )
      {
        break;
      }
      if( list[i] == f )
      {
        return i; // found fallback
      } 
    }

    return -1;
  }

  /**
   * Draws a character at the specified x, y position using the 
   * glyph table and kerning table.  This function does not use
   * the font spacing or leading.
   * @return The raw character width
   */
  public int drawChar(Canvas context, char ch, int x, int y)
  {
    int gi    = -1;             // character position in the Glyphs List
    int cx    = 0, cy = 0;      // horizontal/vertical offset (pixels)

    //
    // search character position in the Glyphs List
    //
    gi = findGlyphIndex( glyphTable, ch );
    // A character with no glyph and no matching fallback stops drawing with a RuntimeException.
    if( gi == -1 )
    {
      String errMsg = "ERROR: Cannot find character '" + ch + "' (0x" + Integer.toString( ch, 16 ) + ") in the font table";
      DebugLog.log(errMsg);
      throw new RuntimeException( errMsg );
    }

    // cy specifies the offset from the top, so draw the text above this glyph's
    // height.
    cy = -glyphTable[gi+4];

    //
    // search character position in the Kerning Table
    //
    int ki = findGlyphIndex( kerningTable, ch );
    if( ki >= 0 )
    {
      cx = kerningTable[ki + 1]; // horizontal offset (pixels)
      cy += kerningTable[ki + 2]; // vertical offset (pixels)
    }

    // now move to position using x,y, and offset computed above
    context.translate(x+cx,y+cy);

    // The clip is saved so the glyph can be clipped to its own cell and the caller's clip restored
    // afterwards.
    Rectangle clipTo = context.getClipBounds();

    // Clipping to the glyph's width and height keeps neighbouring glyphs in the shared texture
    // from showing.
    Rectangle nClip = new Rectangle( 0, 0, glyphTable[gi + 3], glyphTable[gi + 4]);
    if (clipTo != null) {
      nClip = nClip.intersection(clipTo);
    }

    // intersection never returns null, so this branch is always taken; a disjoint clip gives an
    // empty rectangle instead.
    if (nClip != null) {
      context.setClip(nClip);

      // Position the texture so the glyph is drawn at 0,0.
      context.translate(-glyphTable[gi + 1],-glyphTable[gi + 2]);
      glyphTexture.draw(context,1.0,1.0);
      context.translate(glyphTable[gi + 1],glyphTable[gi + 2]);
    }

    context.setClip(clipTo);
    context.translate(-x-cx,-y-cy); // restore for more drawing later.

    // don't return kerning offset.  The advance is only affected by horizontal offset.
    return glyphTable[gi + 3]; // kerning offsets are accounted in draw loop below
  } // drawChar

  /**
   * Draws the specified string at the given x, y position
   * @param context the graphics context to draw into.
   * @param text the string
   * @param x the x position to draw the text
   * @param y the y position to draw the text
   */
  public void draw(Canvas context, String text, int x, int y)
  {
    // use the font's default alignment
    drawLines(context, text,x,y, -1, getOffset());
  }

  /**
   * Draws the specified string at the given position with
   * the specified alignment.
   * @param context the graphics context to draw into.
   * @param text the string
   * @param x The left x coordinate
   * @param y The top y coordinate
   * @param alignment MIDDLE(1), LEFT(0), or RIGHT(2)
   */
  public void draw(Canvas context, String text, int x, int y, int alignment)
  {
    // 99 selects the font's default alignment
    if (alignment == 99) {
      drawLines(context, text,x,y, -1, getOffset());
    } else {
      drawLines(context, text,x,y, -1, alignment);
    }
  } // draw

  /*
   * Draw string depending on the alignment, supporting multi-line
   *
   */
  private void drawLines( Canvas context, String text, int x, int y, int align_width, int align )
  {
    if( text == null )
    {
      return;
    }
    if( text.length() < 1 )
    {
      return;
    }

    int nextBreak = text.indexOf('\n');
    // A leading newline only advances one line; the rest keeps the caller's alignment and box
    // width.
    if (nextBreak == 0) {
      // don't draw, but move to next line.
      if (align_width < 0) align_width = getWidth(text);
      drawLines(context, text.substring(1), x, y + lineHeight+leading, align_width, align);
      return;
    }

    // The width of the whole text, i.e. its longest line, is computed once and passed down so
    // every line aligns within the same box.
    if (align_width < 0) align_width = getWidth(text);
    int lineLen = getWidth((nextBreak > 0)?text.substring(0,nextBreak):text);

    int startPos = x;  // left position
    //
    // draw string with specified alignment and kerning
    //
    switch( align )
    {
      case 1: // MIDDLE: text is aligned in the center
        // Middle alignment splits the slack, e.g. box width 100 and line width 60 start the line
        // 20 to the right.
        startPos += (align_width-lineLen)/2;
        break;
      case 2: // RIGHT: text is aligned on the right
        startPos += (align_width-lineLen);
        break;
      default: // text is aligned on the left
        break;
    }
    // the startPos is an offset for drawing per alignment

    for(int i=0;i<text.length();i++)
    {
      char ch = text.charAt(i);

      //
      // search character position in the Kerning Table
      //
      int kLeft  = 0; // left advance
      int kRight = 0; // right advance

      int ki = findGlyphIndex( kerningTable, ch );
      if( ki >= 0 )
      {
        // The left advance is skipped for the first character so the line starts exactly at
        // startPos.
        if (i > 0) kLeft = kerningTable[ki + 3];
        kRight = kerningTable[ki + 4];
      }

      if( ch == '\n' ) // newline
      {
        //
        // recursive call to draw the string in the next line
        //
        drawLines(context, text.substring(i+1), x, y + lineHeight+leading, align_width, align );
        break; // exit this function
      }

      int cx = 0;
      cx += drawChar( context, ch, startPos+kLeft, y );

      // increment x position
      startPos += cx + spacing + kLeft + kRight;
    }
  } // drawLines()

  /**
   * Retrieves the display width of text, taking font spacing and string length into account
   * @param text it may contain line breaks,
   *   so returns the length of the longest line
   * @return the width in pixels
   */
  public int getWidth( String text )
  {
    if( text == null )
    {
      return 0;
    }
    if( text.length() == 0 )
    {
      return 0;
    }

    int index = text.indexOf('\n');
    if (index != -1) { //line feeds found
      // The width of multi-line text is the widest line.
      return Math.max(getWidth(text.substring(0,index)), getWidth(text.substring(index+1)));
    }

    int xpos = 0;
    for(index = 0; index < text.length();index++) {
      int realIndex = findGlyphIndex(glyphTable, text.charAt(index));
      if (realIndex >= 0) {
        // search character position in the Kerning Table
        int ki = findGlyphIndex( kerningTable, text.charAt(index) );
        int kLeft = 0, kRight = 0, kx = 0;
        if( ki >= 0 )
        {
          kx = kerningTable[ki + 1];
          kLeft = kerningTable[ki + 3];
          kRight = kerningTable[ki + 4];
        }
        xpos += glyphTable[realIndex + 3];
        if (index > 0) xpos += kLeft;
        // Spacing and right advance are added only between characters, and the final horizontal
        // offset only after the last, matching how a line ends.
        if (index < text.length()-1) xpos += kRight + spacing;
        if (index == text.length()-1) xpos += kx;
      }
    }
    return xpos;
  } // getWidth

  /**
   * Retrieves the display height of text
   * @param text it may contain line feeds, so it returns the total
   *        height from the first line to the last line
   * @return the height in pixels
   */
  public int getHeight( String text )
  {
    if( text == null )
    {
      return 0;
    }
    if( text.length() < 1 )
    {
      return 0;
    }

    int index = text.indexOf('\n');
    if (index != -1) { //line feeds found
      int numFeeds = 0;
      for(int i=0; i< text.length();i++){
        if (text.charAt(i) == '\n') {
          numFeeds++;
        }
      }

      // The height is the first line's own height plus one line step per newline.
      return getHeight(text.substring(0,index)) + (leading+lineHeight)*numFeeds;
    }

    int topY = 0;
    int bottomY = 0;

    for(index = 0; index < text.length();index++) {
      int realIndex = findGlyphIndex(glyphTable, text.charAt(index));
      if (realIndex >= 0) {
        int ky = 0;
        //
        // search character position in the Kerning Table
        //
        int ki = findGlyphIndex( kerningTable, text.charAt(index) );
        if( ki >= 0 )
        {
          ky = kerningTable[ki + 2]; // vertical offset (pixels)
        }
        // Tops are negative offsets above the baseline, so the height spans from the highest glyph
        // top to the lowest baseline offset.
        topY = Math.min(topY,ky-glyphTable[realIndex + 4]);
        bottomY = Math.max(bottomY,ky);
      }
    }
    return bottomY-topY;
  } // getHeight

  /**  
   * The bounds returned should give the x,y position at the left/top of the text,
   * and the width of the entire string should be used as the width returned.
   * @return the bounding rectangle of text starting a point x,y
   */
  public Rectangle measure( String text, int x, int y)
  {
    int textWidth = getWidth(text);
    int textHeight = getHeight(text);

    // getTextTop is zero or negative, so the rectangle starts above y by the tallest glyph of the
    // first line.
    return new Rectangle(x,y+getTextTop(text), textWidth,textHeight);
  }

  /**
  * Returns the top of the text (if each char's kerning adjusted y is < 0,
  * then this will return < 0).
  */
  private int getTextTop( String text ) {
    if( text == null )
    {
      return 0;
    }
    if( text.length() < 1 )
    {
      return 0;
    }

    int index = text.indexOf('\n');
    if (index != -1) { //line feeds found
      return getTextTop(text.substring(0,index));
    }

    int top = 0;

    for(index = 0; index < text.length();index++) {
      int realIndex = findGlyphIndex(glyphTable, text.charAt(index));
      if (realIndex >= 0) {
        int ky = 0;
        //
        // search character position in the Kerning Table
        //
        int ki = findGlyphIndex( kerningTable, text.charAt(index) );
        if( ki >= 0 )
        {
          ky = kerningTable[ki + 2]; // vertical offset (pixels)
        }
        top = Math.min(top,ky-glyphTable[realIndex + 4]);
      }
    }
    return top;
  } // getTextTop

  /**
   * Set spacing between letters in pixels
   * @param spacing (pixels)
   */
  public void setSpacing( int spacing )
  {
    this.spacing = spacing;
  } // setSpacing()

  /**
   * Returns the spacing between letters in pixels
   * @return Spacing (pixels)
   */
  public int getSpacing()
  {
    return spacing;
  } // getSpacing()

  /** 
   * Returns the spacing between lines in pixels
   */
  public int getLeading() {
    return this.leading;
  }

  /** Sets the spacing between lines in pixels */
  public void setLeading(int leading) {
    this.leading = leading;
  }
  
  /**
   * Returns the fallback flag.  While it is false, an unsupported character
   * is looked up as the fallback character (by default ' ' (0x0020)).
   * @see setFallbackChar
   * @return fallback field value
   */
  public boolean isUseFallback() {
    return useFallback;
  }

  /**
   * Sets the fallback flag.  While it is false, an unsupported character
   * is looked up as the fallback character (by default ' ' (0x0020)).
   * @param uF value of fallback field
   */
  public void setUseFallback(boolean uF) {
    useFallback = uF;
  }

  /**
   * Sets the fallback character -- The fallback character is used
   * when BitmapFont doesn't support a character
   */
  public void setFallbackChar(char fallback) {
    fallbackChar = fallback;
  }
} // BitmapFont
