/*
 * Draws a solid rectangle of fixed size with its top-left corner at the node's translation, as a
 * member of the scene's Group tree. paintAt does nothing at zero alpha. At partial alpha it scales
 * the current composite's alpha by the node alpha for the fill, then puts the saved composite
 * back. saveState and restoreState add width, height and color to the parent's snapshot, kept in a
 * private list, so a restore only succeeds after a successful save.
 */
package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

import com.draratro.spe.bdj.DebugLog;
import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

public final class FilledRectangle extends Group
{
    private double width = 0.0;
    private double height = 0.0;
    private Color color = null;

    /**
     * Snapshot written by saveState in the order width, height, color; restoreState accepts it
     * only when it holds exactly these three entries.
     */
    private ArrayList state = new ArrayList();

    /**
     * Constructs a Filled Rectangle.
     *
     * @param str a <code>String</code> value
     * @param w a <code>double</code> value
     * @param h a <code>double</code> value
     * @param c a <code>Color</code> value
     * @exception IllegalArgumentException if the color is null
     */
    public FilledRectangle( String str, double w, double h, Color c ) throws IllegalArgumentException
    {
        super( str );
        // A null color is rejected up front, so paintAt always has a color to pass to setColor.
        if( c == null )
        {
            throw new IllegalArgumentException( "FilledRectTexture(" + str +
                    ") color cannot be null" );
        }
        else
        {
            this.color = c;
        }
        this.width = w;
        this.height = h;
    }

    /**
     * Bounds truncate each double toward zero; translation (10.7, 5.2) with size 100.9 by 20 gives
     * Rectangle(10, 5, 100, 20).
     */
    public final java.awt.Rectangle getArea()
    {
        return new java.awt.Rectangle( (int) getTranslationX(),
                (int) getTranslationY(),
                (int) width,
                (int) height );
    }

    public final void paintAt(RenderContext gc, double xOffset, double yOffset)
    {
        // At zero alpha nothing would be visible, so both the composite swap and the fill are
        // skipped.
        if ( getAlpha() == 0 )
            return;

        // handle partially transparent case
        Graphics2D g2D_save = null;
        DVBGraphics g_save = null;
        AlphaComposite composite_save = null;
        DVBAlphaComposite dvbComposite_save = null;

        if( getAlpha() < 1.0 )
        {
            try {
                // The DVB graphics path is tried first; if the context's graphics is not
                // DVBGraphics the cast throws ClassCastException and the plain AWT composite is
                // used instead. The rule is kept and the alpha multiplied, so node alpha 0.5 over
                // a composite of 0.8 fills at 0.4.
                g_save = (DVBGraphics) gc.getGraphics();
                dvbComposite_save = g_save.getDVBComposite();
                DVBAlphaComposite dvbComposite =
                        DVBAlphaComposite.getInstance(
                                dvbComposite_save.getRule(),
                                (float) ( dvbComposite_save.getAlpha() * getAlpha() ) );
                g_save.setDVBComposite( dvbComposite );
            }
            catch ( ClassCastException _ex )
            {
                g2D_save = (Graphics2D) gc.getGraphics();
                composite_save = (AlphaComposite) g2D_save.getComposite();
                AlphaComposite composite =
                        AlphaComposite.getInstance(
                                composite_save.getRule(),
                                (float) ( composite_save.getAlpha() * getAlpha() ) );
                g2D_save.setComposite( composite );
            }
            catch ( Exception e )
            {
                // Other failures are only logged, and the rectangle is still filled with the
                // unchanged composite.
                DebugLog.log( e.toString() );
            }
        }

        gc.setColor( this.color );
        gc.fillRect( (int) getTranslationX(),
                (int) getTranslationY(),
                (int) width,
                (int) height );

        // Only the graphics whose composite was replaced is non-null, so only that one is
        // restored; if both are null nothing is restored.
        if( getAlpha() < 1.0 )
        {
            try
            {
                if ( g_save != null ) {
                    g_save.setDVBComposite( dvbComposite_save );
                }
                else if ( g2D_save != null ) {
                    g2D_save.setComposite( composite_save );
                }
            }
            catch ( Exception e )
            {
                DebugLog.log( e.toString() );
            }
        }
    }

    public final synchronized boolean saveState()
    {
        // Local state is recorded only when the parent snapshot succeeded, and clearing first
        // keeps the list at exactly three entries.
        if ( super.saveState() )
        {
            state.clear();
            state.add( new Double( width ) );
            state.add( new Double( height ) );
            state.add( color );

            return true;
        }
        return false;
    }

    public final synchronized boolean restoreState()
    {
        // Without a prior successful save the list is not three long, so restore fails before the
        // parent is touched.
        if ( state.size() != 3 )
            return false;

        if ( super.restoreState() )
        {
            width = ( (Double) state.get( 0 ) ).doubleValue();
            height = ( (Double) state.get( 1 ) ).doubleValue();
            color = (Color) state.get( 2 );
            return true;
        }
        return false;
    }
}
