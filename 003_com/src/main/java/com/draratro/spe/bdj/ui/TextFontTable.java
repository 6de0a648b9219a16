/*
 * Renders text in one AWT font and color, putting each newline-separated line on its own row, and
 * measures text for layout. Row positions and heights come from font metrics taken once from the
 * scene's graphics at construction. Rows are spaced by max ascent plus lineSpacing. drawText sets
 * the font and color on the context, then drawLines recurses through the lines; getTextBounds
 * combines getTextWidth and getTextHeight.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public final class TextFontTable extends TextElement
{
    private Font font = null;
    private FontMetrics fontMetrics = null;
    private Color color = Color.white;
    private int lineSpacing = 0;

    public TextFontTable( String name, Font f, int lineSpacing, Color c ) throws IllegalArgumentException
    {
        super( name );

        if ( f == null )
        {
            throw new IllegalArgumentException( "AWTFontTable(" + name + ") font cannot be null" );
        }
        else
        {
            this.font = f;
        }

        // Metrics are fetched once here, so the display scene must already have graphics when this
        // is constructed.
        Graphics g = Display.getScene().getGraphics();
        this.fontMetrics = g.getFontMetrics( font );
        this.lineSpacing = lineSpacing;
        this.color = c;
    }

    public final void drawText( RenderContext context, String text,
            int x, int y, int wrapWidth )
    {
        context.setFont( font );
        context.setColor( color );

        // draw each line separated by a newline on its own row
        this.drawLines( context, text, x, y );
    }

    /**
     * Each call draws the text before the first newline with its baseline at y plus max ascent,
     * then recurses on the rest one row lower. A trailing newline draws no extra row: for "ab\n"
     * only "ab" is drawn.
     */
    private void drawLines( RenderContext context, String s, int x, int y )
    {
        int nlIndex = s.indexOf( '\n' );
        if ( nlIndex > -1 )
        {

            context.drawString( s.substring( 0, nlIndex ), x,
                    y + fontMetrics.getMaxAscent() );
            if ( nlIndex < ( s.length() - 1 ) )
            {
                this.drawLines( context,
                        s.substring( nlIndex + 1 ),
                        x,
                        y + fontMetrics.getMaxAscent() + lineSpacing );
            }
        }
        else
        {
            context.drawString( s, x, y + fontMetrics.getMaxAscent() );
        }
    }

    public final Color getColor()
    {
        return color;
    }

    /**
     * Width is split only at the first newline: the text before it and everything after it are
     * measured separately and the wider is returned. A newline at index 0 counts as no split, so
     * the whole string is measured.
     */
    public final int getTextWidth( String text )
    {
        if ( text == null ) {
            return 0;
        }

        int width = 0;

        int newLine = text.indexOf( '\n' );
        if ( newLine > 0 )
        {
            String line = text.substring( 0, newLine );
            int firstLineWidth = fontMetrics.stringWidth( line );
            line = text.substring( newLine + 1 );
            int secondLineWidth = fontMetrics.stringWidth( line );
            width = Math.max( firstLineWidth, secondLineWidth );
        }
        else
        {
            width = fontMetrics.stringWidth( text );
        }
        return width;
    }

    public final int getTextHeight( String text )
    {
        if ( text == null ) {
            return 0;
        }

        // One row is max ascent plus max descent, and each newline adds max ascent plus
        // lineSpacing. With ascent 20, descent 5, spacing 4 and text "a\nb" the result is 25 + 24
        // = 49.
        int minHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
        int newlineCount = 0;
        int newLine = text.indexOf( '\n' );
        // newLine steps through absolute newline positions to count them; a trailing newline still
        // counts here, though drawLines draws no row for it.
        while ( newLine > -1 )
        {
            ++newlineCount;

            String line = text.substring( newLine + 1 );
            int nextLine = line.indexOf( '\n' );
            if ( nextLine == -1 ) {
                newLine = -1;
            }
            else {
                newLine += nextLine + 1;
            }
        }

        return minHeight + ( newlineCount * ( fontMetrics.getMaxAscent() + lineSpacing ) );
    }

    public final Rectangle getTextBounds( String text, int x, int y )
    {
        return new Rectangle( x,
                y,
                getTextWidth( text ),
                getTextHeight( text ) );
    }

}
