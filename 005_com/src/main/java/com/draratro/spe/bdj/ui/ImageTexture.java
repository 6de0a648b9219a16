/*
 * Wraps a BDJImage as a layout item that paints it scaled, cropped and faded. The scale,
 * translation and crop setters each refresh a cached bounds rectangle, and paint reads the same
 * scale and crop values. paint lowers alpha on the DVB composite, or else on the AWT composite,
 * then clips to the crop area, draws the scaled image, and puts back the clip and composite.
 */
package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

import com.draratro.spe.bdj.DebugLog;

public class ImageTexture extends LayoutItem {

    private com.draratro.spe.bdj.ui.BDJImage image = null;
    private Rectangle bounds = null;
    private final int imageWidth;
    private final int imageHeight;
    /**
     * Set to the image size in the constructor and recomputed only by setScale.
     */
    private double scaledWidth = 0;
    private double scaledHeight   = 0;

    public ImageTexture( String id, BDJImage theImage ) throws IllegalArgumentException {
        super(id);
        if (theImage == null) {
            throw new IllegalArgumentException( "ImageTexture(" + id + ") Image cannot be null" );
        }

        image = theImage;
        scaledWidth = imageWidth  = image.getWidth( null );
        scaledHeight   = imageHeight = image.getHeight( null );
        // Bounds start at the origin with the unscaled image size until a setter calls
        // updateBounds.
        bounds = new Rectangle( 0, 0, imageWidth, imageHeight );
    }

    public void paint( BDJGraphics graphics, double fotoContextX, double fotoContextY )
    {
        Graphics2D graphics2D = null;
        DVBAlphaComposite originalDVBComposite = null;
        DVBGraphics dvbGraphics = null;
        AlphaComposite originalComposite = null;

        // A fully transparent texture returns at once, so the graphics state is never changed.
        if ( getOpacity() == 0.0 ) return;

        if (getOpacity() < 1.0 ) {
            try {
                // A ClassCastException means the target is not DVBGraphics, so the AWT composite
                // is used instead. Either way alpha is multiplied, so an existing 0.8 with opacity
                // 0.5 gives 0.4.
                dvbGraphics = (DVBGraphics) graphics.getGraphics();
                originalDVBComposite = dvbGraphics.getDVBComposite();
                dvbGraphics.setDVBComposite( DVBAlphaComposite.getInstance( originalDVBComposite.getRule(), (float) ( originalDVBComposite.getAlpha()*getOpacity() ) ) );
            } catch ( ClassCastException ex ) {
                graphics2D = (Graphics2D) graphics.getGraphics();
                originalComposite = (AlphaComposite) graphics2D.getComposite();
                graphics2D.setComposite( AlphaComposite.getInstance( originalComposite.getRule(), (float) ( originalComposite.getAlpha()*getOpacity() ) ) );
            } catch ( Exception ex ) {
                DebugLog.log( ex.toString() );
            }
        }

        // Shifts the image back by the crop start so the cropped part begins at the translation:
        // translateX 100, context 1, scaledWidth 200 and cropX 0.25 give x = 50.
        int x = (int)(getTranslateX() - fotoContextX * scaledWidth * getCropX());
        int y = (int)(getTranslateY() - fotoContextY * scaledHeight * getCropY());

        /*
         * Store the old clip region so we can restore it later.
         */
        final Shape originalClip = graphics.getClipBounds();

        final java.awt.Rectangle cropArea = getCropRect();

        if( cropArea != null) {
            // The crop rectangle is placed at the translation, sized by the crop fractions and the
            // context scale.
            cropArea.setBounds( (int)getTranslateX(), (int)getTranslateY(),
                                (int) (scaledWidth * getCropWidth()*fotoContextX),
                                (int) (scaledHeight*getCropHeight()*fotoContextY) );
        }

        /*
         * Make sure to only set the clip if it intersects the current
         * clip region.
         */
        if( graphics.intersectClip( cropArea )) {
            graphics.drawScaledBDJImage( image, x, y, getScaleX()*fotoContextX, getScaleY()*fotoContextY, null );
            graphics.setClip( originalClip );
        } // end if(graphics.intersectClip( cropArea ))

        // Puts back whichever composite was replaced above.
        if (getOpacity() < 1.0 ) {
            try {
                if ( dvbGraphics != null )
                    dvbGraphics.setDVBComposite( originalDVBComposite );
                else if ( graphics2D != null )
                    graphics2D.setComposite( originalComposite );
            } catch ( Exception ex ) {
                DebugLog.log( ex.toString() );
            }
        }
    }

    public void setScale( double scale0, double scale1 ) {
        super.setScale( scale0, scale1 );

        scaledWidth  = getScaleX() * imageWidth;
        scaledHeight    = getScaleY() * imageHeight;

        updateBounds();
    }

    public void setTranslation( double translateX0, double translateY0 ) {
        super.setTranslation( translateX0, translateY0 );
        updateBounds();
    }

    public void setCrop( double x0, double y0, double wd0, double ht0 ) {
        super.setCrop( x0, y0, wd0, ht0 );
        updateBounds();
    }

    private void updateBounds() {
            // Sizes are rounded up so the area covers partial pixels: scaledWidth 201 with crop
            // width 0.5 gives 101.
            bounds.setBounds( (int)getTranslateX(), (int)getTranslateY(),
                              (int)Math.ceil(scaledWidth * getCropWidth()),
                              (int)Math.ceil(scaledHeight*getCropHeight()) );
    }

    public Rectangle getBounds() {
        // Returns a copy, so callers cannot change the cached bounds.
        return new Rectangle( bounds );
    }

    public BDJImage getImage() {
        return image;
    }
}
