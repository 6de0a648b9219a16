/*
 * Draws and measures multi-line text in one AWT font and colour, with a line spacing given at
 * construction. Both constructors take font metrics from the current Display scene's graphics, so
 * Display.setScene must have run first. draw sets the canvas font and colour, then recursively
 * paints each newline-separated line below the one before it. getWidth, getHeight and measure work
 * out, from the same metrics, the box that such text fills.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

public class AwtFontTable extends FontTable
{
   private Font font = null;
   private FontMetrics metrics = null;
   private Color color = Color.white;
   private int lineSpacing = 0;

   public AwtFontTable(String name, Font font, int lineSpacing) throws IllegalArgumentException
   {
      super(name);

      if (font == null)
         throw new IllegalArgumentException("AWTFontTable(" + name + ") font cannot be null");

      this.font = font;
      // Metrics are fetched once here and reused for every draw and measurement that follows.
      metrics = Display.getScene().getGraphics().getFontMetrics(this.font);
      this.lineSpacing = lineSpacing;
   }

   public AwtFontTable(String name, Font font, int lineSpacing, Color color) throws IllegalArgumentException
   {
      super(name);

      if (font == null)
         throw new IllegalArgumentException("AWTFontTable(" + name + ") font cannot be null");

      this.font = font;
      metrics = Display.getScene().getGraphics().getFontMetrics(this.font);
      this.lineSpacing = lineSpacing;
      this.color = color;
   }

   public void draw(Canvas canvas, String str, int x, int y, int rotation)
   {
      canvas.setFont(font);
      canvas.setColor(color);

      drawLines( canvas, str, x, y);
   }

   public void draw(Canvas canvas, String str, int x, int y)
   {
      draw( canvas, str, x, y, getOffset() );
   }

   private void drawLines(Canvas canvas, String str, int x, int y)
   {
      // Each call draws the text up to the first newline with its top at y, then recurses on the
      // rest moved down by maxAscent + lineSpacing. Example: "A\nB" at y=10 with ascent 20 and
      // spacing 4 puts A's baseline at 30 and B's at 54.
      int index = str.indexOf('\n');

      if ( index > -1 )
      {
         canvas.drawString(str.substring(0,index), x, y+metrics.getMaxAscent());

         // A newline that ends the string adds no further line.
         if (index < str.length()-1)
            drawLines(canvas, str.substring(index+1), x, y+metrics.getMaxAscent() + lineSpacing);
      }
      else
      {
         canvas.drawString(str, x, y+metrics.getMaxAscent());
      }
   }

   public Color getColor()
   {
      return color;
   }

   public void setColor(Color color)
   {
      this.color = color;
   }

   public int getWidth( String identifier )
   {
      if (identifier == null)
         return 0;

      int index = identifier.indexOf('\n');

      // Only the first newline splits: the result is the wider of the text before it and all of
      // the text after it. A newline at index 0 does not split at all.
      if ( index > 0 )
      {
         return Math.max( metrics.stringWidth(identifier.substring(0,index)),
                          metrics.stringWidth( identifier.substring(index+1)));
      }
      else
         return metrics.stringWidth(identifier);
   }

   public int getHeight( String identifier )
   {
      if (identifier == null)
         return 0;

      // One line is ascent plus descent, and every newline, a trailing one included, adds ascent +
      // lineSpacing. So "a\nb\nc" measures ascent + descent + 2 * (ascent + lineSpacing).
      int answer = metrics.getMaxAscent() + metrics.getMaxDescent();

      int index = identifier.indexOf('\n');
      int linecount = 0;

      while ( index > -1 )
      {
         linecount++;
         // next is relative to the substring, so index + next + 1 turns it back into a position in
         // identifier.
         int next = identifier.substring(index+1).indexOf('\n');

         if ( next != -1 )
            index = index+next+1;
         else
            break;
      }

      answer += linecount * (metrics.getMaxAscent() + lineSpacing);

      return answer;
   }

   public Rectangle measure( String identifier, int x, int y)
   {
      return new Rectangle( x, y, getWidth(identifier), getHeight(identifier));
   }
}
