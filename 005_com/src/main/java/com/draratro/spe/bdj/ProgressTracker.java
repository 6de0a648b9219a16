/*
 * Tracks decoding progress over a list of images by pulling each image's pixels through its own
 * ImageConsumer, one image at a time. loadAll must run after the addImage calls: it fixes the
 * image count, starts production for each image, and polls every 100 ms until imageComplete sets
 * done. setDimensions re-estimates the total pixel count, and each setPixels call adds pixels
 * through addPixels. addPixels then sends a clamped fraction to every listener.
 */
package com.draratro.spe.bdj;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.ArrayList;
import java.util.Hashtable;

public class ProgressTracker {
  private long pixelsRead=0;
  /**
   * Starts at Integer.MAX_VALUE so the pixel ratio stays near zero until the first setDimensions
   * call replaces it.
   */
  private long totalEstimate=Integer.MAX_VALUE;
  private int imageCount=0;
  private int currentIndex=0;
  private boolean done=false;
  private ArrayList progressListeners=null;
  private ArrayList images=null;

  double progress=0.0;
  
  
  /** adds an image to track */
  public synchronized void addImage(Image image){
    if(images==null){
      images=new ArrayList();
    }
    // An image already in the list, compared by equals, is tracked only once.
    if(images.contains(image)){
      return;
    }
    images.add(image);
  }
  
  
  /** counts read pixels and notifies the listeners of the progress */
  private synchronized void addPixels(int plus){
    pixelsRead+=plus;
    if(progressListeners!=null){
      // The pixel ratio is capped by (index+1)/count and floored by index/count, e.g. with 4
      // images at index 1 the result stays between 0.25 and 0.5.
      progress=Math.max(Math.min((double)pixelsRead/(double)totalEstimate,(double)(currentIndex+1)/(double)imageCount),(double)currentIndex/(double)imageCount);
      
      if(progress>1.0){
        progress=1;
      }
      
      if(progress<0){
        progress=0;
      }
      
      for(int i=0; i<progressListeners.size(); i++){
        try{
          ((ProgressListener)progressListeners.get(i)).onProgress(progress);
        }catch(Exception e){
          DebugLog.log(e.toString());
        }
      }
    }
  }
  
  
  /** re-estimates the total pixel count */
  private synchronized void updateEstimate(int nextPixelCount){
    // Average pixels per image so far, multiplied by the image count. A 100 by 100 first image out
    // of 4 gives 10000 / 1 * 4 = 40000, and the division truncates.
    totalEstimate=(pixelsRead+nextPixelCount)/(currentIndex+1)*imageCount;
    DebugLog.log("1:TPE:"+totalEstimate+" UPE:"+nextPixelCount+" PR:"+pixelsRead+" IC:"+currentIndex+" NOI:"+imageCount+" P:"+progress);
  }
  
  /** progress listeners */
  public synchronized void addProgressListener(ProgressListener l){
    if(progressListeners==null){
      progressListeners=new ArrayList();
    }
    if(progressListeners.contains(l)){
      return;
    }
    progressListeners.add(l);
  }
  
  /** start tracking progress */
  public void loadAll(){
    if(images==null){
      return;
    }
    imageCount=images.size();
    currentIndex=0;
    while(currentIndex<imageCount){
      // Called with zero to raise progress to at least currentIndex/imageCount before this image's
      // pixels arrive.
      addPixels(0);
      Image image=(Image)images.get(currentIndex);
      done=false;
      image.getSource().startProduction(
        new ImageConsumer(){
          public void setDimensions (int w, int h){
            updateEstimate(w*h);
          }
          
          public void setProperties(Hashtable properties){
          }
          
          public void setColorModel(ColorModel model){
          }
          
          public void setHints(int hintflags){
          }
          
          public void setPixels (int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize){
            addPixels(w*h);
          }
          
          public void setPixels (int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize){
            addPixels(w*h);
          }
          
          public void imageComplete(int status){
            updateEstimate(0);
            done=true;
          }
        }
      );
      
      // Blocks the caller until this image's consumer has received imageComplete.
      while(!done){
        try{
          Thread.sleep(100);
        }catch (InterruptedException e){
        }
      }
      currentIndex++;
    }
    // A final call with currentIndex equal to imageCount makes the floor 1.0, so listeners receive
    // a completed value.
    addPixels(0);
    DebugLog.log("pixels:"+pixelsRead);
  }
}
