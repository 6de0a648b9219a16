package com.draratro.spe.bdj;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Tacks the loading progress of a list of images, 
 * to allow others to implement dynamic loading bars.
 */
public class ImageLoadTracker {

	private long loadedPixels = 0;
	/**
	 * Starts large so that progress stays near zero until the first dimensions arrive.
	 */
	private long totalPixels = Integer.MAX_VALUE;
	private int imageCount = 0;
	private int currentIndex = 0;
	
	private boolean loadDone = false;
	
	private ArrayList listeners;
	private ArrayList images;
	
	/**
	 * Current progress in range 0-1
	 */
	double progress = 0;
	
	
    public synchronized void addImage(Image image) {
    	if(images==null) {
    		images = new ArrayList();
    	}
    	if(images.contains(image)) {
    		return;
    	}
    	images.add(image);
    }
	
	private synchronized void addPixels(int pixels) {
		
		loadedPixels += pixels;
		
		if( listeners!=null ) {

			// Loaded pixels over the estimated total, limited above by the share of images up to and
			// including the current one and below by the share already done, then capped at 1. Example: 4 images,
			// index 1, ratio 0.9 gives max(min(0.9, 0.5), 0.25) = 0.5.
			progress = Math.min( Math.max(	Math.min( (double)loadedPixels/totalPixels, (double)(currentIndex + 1)/imageCount),
					(double)currentIndex/imageCount),
					1.0);
			
			if(progress > 1) {
				progress = 1;
			}
			if(progress < 0) {
				progress = 0;
			}
			
			for (int i = 0; i < listeners.size(); i++) {
				try {
					((ProgressListener)listeners.get(i)).onProgress(progress);
				} catch (Exception e) {
					DebugLog.log( e.toString() );
				}
			}
		}
	}
	
	private synchronized void updateEstimate(int estimate) {
		
		// Scales the average pixels per image so far up to all images. Example: 3 images, index 0,
		// first image 1000 pixels gives a total of 3000.
		totalPixels = (loadedPixels + estimate )/ (currentIndex + 1) * imageCount;

		DebugLog.log("1:TPE:" + totalPixels + " UPE:" + estimate + " PR:" + loadedPixels + " IC:" + currentIndex + " NOI:" + imageCount + " P:" + progress );
	}
	
    public synchronized void addListener(ProgressListener callback) {
    	if(listeners==null) {
    		listeners = new ArrayList();
    	}
    	if(listeners.contains(callback)) {
    		return;
    	}
    	listeners.add(callback);
    }
    
	
	/**
	 * Blocks the calling thread, polling every 100 ms, until each image reports complete; an image
	 * that never completes stalls this forever.
	 */
	public void measureImages() {

		if (images == null) {
			return;
		}
		
		imageCount = images.size();
		currentIndex = 0;
		while ( currentIndex < imageCount ) {
			this.addPixels(0);
			Image image = (Image) images.get(currentIndex);
			
			loadDone = false;
			image.getSource().startProduction(new ImageConsumer() {						
				public void setPixels(int x, int y, int w, int h,
						ColorModel model, byte[] pixels, int off, int scansize) {
					
					ImageLoadTracker.this.addPixels(w*h);

				}

				public void setPixels(int x, int y, int w, int h,
						ColorModel model, int[] pixels, int off, int scansize) {
					ImageLoadTracker.this.addPixels(w*h);

				}
				
				@Override
				public void imageComplete(int status) {
					ImageLoadTracker.this.updateEstimate(0);	
					ImageLoadTracker.this.loadDone = true;
				}

				
				public void setProperties(Hashtable props) {
					
					// ignore call
				}
				public void setDimensions(int width, int height) {
					ImageLoadTracker.this.updateEstimate(width*height);
				}
				
				public void setColorModel(ColorModel model) {
					
					// ignore call
				}
				public void setHints(int hintflags) {
					
					// ignore call
				}
				
			});
			
			//TODO: maybe time out if spends too long on single image?
			while( !loadDone ) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					/*do nothing*/
				}
			}
				
			currentIndex++;
		}
		
		this.addPixels(0);
		
		DebugLog.log("pixels:" + loadedPixels);
		
	}

}
