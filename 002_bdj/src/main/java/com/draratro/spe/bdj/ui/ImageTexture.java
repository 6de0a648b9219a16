package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import com.draratro.spe.bdj.DebugLog;
import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;

/**
 * ImageTexture is a container for BDJ image information that will be drawn.
 * 
 * ImageTexture supports scaling, positioning and cropping.
 * <p>
 *
 * @see BDJImage
 * @see Texture
 */
public class ImageTexture extends Texture {

	/** Containers for the actual image data */
	private BDJImage image = null;

	/** Container for the current bounds of this Texture */
	private Rectangle bounds = null;

	/** Size of the original image */
	private final int imageWidth;
	private final int imageHeight;
	/** Scaled width and height */
	private double scaledWidth = 0;
	private double scaledHeight = 0;

	/**
	* Create an ImageTexture object to hold BDJ image information. If the
	* image reference is <code>null</code> then an <code>IllegalArgumentException</code> is thrown.
	* <p>
	*
	* @param name of this texture
	* @param img BDJImage object to store within this texture
	*
	* @exception IllegalArgumentException if image was <code>null</code>
	*/
	public ImageTexture(String name, BDJImage img) throws IllegalArgumentException {
		super(name);
		if(img == null) {
			throw new IllegalArgumentException("ImageTexture("+name+") Image cannot be null");
		}
		image = img;
		// The original image size is fixed at construction; the scaled size starts equal to it.
		this.scaledWidth = this.imageWidth = image.getWidth(null);
		this.scaledHeight = this.imageHeight = image.getHeight(null);
		bounds = new Rectangle(0, 0, this.imageWidth, this.imageHeight);
	}

	/**
	* Implements Texture.draw operation.
	*
	* @see Texture#draw
	*/
	public void draw(Canvas canvas, double workWidth, double workHeight) {
		DVBAlphaComposite saveDVBComp = null;
		DVBGraphics gDVB = null;
		AlphaComposite saveComp = null;
		Graphics2D g = null;

		if(getAlpha() == 0.0d) {
			// Allow caller to draw nothing
			return;
		} else if(getAlpha() < 1.0d) {
			// We must set up alpha blending
			try {
				gDVB = (DVBGraphics) canvas.getGraphics();
				saveDVBComp = gDVB.getDVBComposite();
				gDVB.setDVBComposite(DVBAlphaComposite.getInstance(saveDVBComp.getRule(), (float) (saveDVBComp.getAlpha()*getAlpha())));
			} catch (ClassCastException e) {
				g = (Graphics2D) canvas.getGraphics();
				saveComp = (AlphaComposite) g.getComposite();
				g.setComposite(AlphaComposite.getInstance(saveComp.getRule(), (float) (saveComp.getAlpha()*getAlpha())));
			} catch (Exception e) {
				DebugLog.log(e.toString());
			}
		}

		/**
		* Compute the translation to draw the image so that the top-left
		* corner of the crop rectangle lands on the texture's position.
		*/
		// determine top/left corner
		int tx = (int)(getPositionX() - workWidth*scaledWidth*getCropLeft());
		int ty = (int)(getPositionY() - workHeight*scaledHeight*getCropTop());

		/**
		* The clip rect uses position info of the ImageTexture object.
		* Its width and height are determined by applying the crop
		* rectangle dimensions to the scaled geometry.
		*/
		// save clip
		Rectangle clip0 = canvas.getClipBounds();

		// Null means no crop; clipTo then decides whether drawing still happens with no crop
		// rectangle.
		Rectangle cropRect = getClipRect();
		if(cropRect != null) {
			cropRect.setBounds(
				(int)getPositionX(),
				(int)getPositionY(),
				(int) (scaledWidth*getCropWidth()*workWidth),
				(int) (scaledHeight*getCropHeight()*workHeight));
		}

		// draw with alpha, translation, and scaling
		if(canvas.clipTo(cropRect) == true) {
			canvas.drawImage(image, tx, ty, getWidth()*workWidth, getHeight()*workHeight, null);
			canvas.setClip(clip0);
		}

		// Reset graphics object value if alpha blending was set up above
		if(getAlpha() < 1.0d) {
			try {
				if (gDVB != null) {
					gDVB.setDVBComposite(saveDVBComp);
				} else if (g != null) {
					g.setComposite(saveComp);
				}
			} catch (Exception e) {
				DebugLog.log(e.toString());
			}
		}
	}

	/**
	* Sets the size for this item (used during draw and getBounds)
	*/
	public void setSize(double width, double height) {
		super.setSize(width,height);
		// The size acts as a multiplier on the original pixel size; for example 0.5 on a 300 px
		// image gives 150.
		this.scaledWidth = (getWidth()*imageWidth);
		this.scaledHeight = (getHeight()*imageHeight);
		updateBounds();
	}
	
	/**
	* Set the position vector of the Texture in 2D space.
	*/
	public void setPosition(double x, double y) {
		super.setPosition(x, y);
		updateBounds();
	}

	/**
	* Set the cropping factors for this image and update the bounds.
	*
	* @param l (left) factor
	* @param t (top) factor
	* @param w (width) factor
	* @param h (height) factor
	*/
	public void setCrop(double l, double t, double w, double h) {
		super.setCrop(l, t, w, h);
		updateBounds();
	}

	/**
	* If we scale, or are moved or cropped, the bounds will be out of date.
	*/
	private void updateBounds() {
		// Bounds are rounded up so a fractional cropped width still covers the last pixel.
		this.bounds.setBounds(
			(int)getPositionX(),
			(int)getPositionY(),
			(int) Math.ceil(this.scaledWidth*getCropWidth()),
			(int) Math.ceil(this.scaledHeight*getCropHeight())
		);
	}

	/**
	* Implements Texture.getBounds operation.
	*
	* @see Texture#getBounds
	*/
	public Rectangle getBounds() {
		// By returning a new copy we prevent certain code from otherwise modifying our image properties
		return new Rectangle(bounds);
	}
	
	/**
	* Returns the image item as it occurs.
	*/
	public BDJImage getImage() {
		return image;
	}

}
