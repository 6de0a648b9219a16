/*
 * Draws the application's graphics onto an HScene through a 1920x1080 off-screen buffer, and sets
 * up the screen devices. setScene must run first: it takes the scene's graphics as the screen
 * target and allocates the buffer. redraw and redrawRegion compose dirty rectangles in the buffer,
 * clearing each one to transparent and painting the registered overlays in list order, then copy
 * just those rectangles to the screen. fillScreen paints the screen directly and blocks buffered
 * redraws until redrawFullScreen runs. createImage charges each image against a fixed pixel
 * budget, and reserveVideo places the video and reserves the video, graphics and background
 * devices.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.Logger;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.bluray.ui.BDVideoConfigTemplate;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;
import org.dvb.ui.UnsupportedDrawingOperationException;
import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HBackgroundImage;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScene;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenDevice;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HStillImageBackgroundConfiguration;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

/**
 * This class encapsulates the details of interacting with the display.
 * It also configures and reserves the video, graphics and background devices.
 */
public final class Display
{
  /**
   * Every member is static; the private constructor keeps the class from being instantiated.
   */
  private Display()
  {
  }

  /* ***** Properties **** */

  private static HScene scene = null;
  public static HScene getScene() { return scene; }
  /**
   * Must run before any drawing, because until then currentGraphics and the buffer stay null. It
   * sets the scene graphics to Src so later screen writes replace pixels, alpha included, rather
   * than blend with them. DVB graphics are tried first, with plain Graphics2D as the fallback when
   * the cast fails. An unsupported composite is ignored, and the buffer is still created.
   */
  public static void setScene(HScene keepScene){
    scene = keepScene;
    currentGraphics = scene.getGraphics();
    try{
      ((DVBGraphics)currentGraphics).setDVBComposite(DVBAlphaComposite.Src);
    }
    catch(ClassCastException cce){
      ((Graphics2D)currentGraphics).setComposite(AlphaComposite.Src);
    }
    catch(UnsupportedDrawingOperationException ude){
      // Composite not supported; ignore
    }
    createBuffer();
  }

  private static Image buffer;
  private static BufferGraphics bufferGraphics;
  private static Graphics currentGraphics;
  /**
   * Allocates the back buffer at full screen size and charges 1920 × 1080 = 2073600 pixels to
   * pixelsRemaining. It does not go through createImage, so pixelsUsed leaves it out. Any failure
   * is only logged and leaves bufferGraphics null, after which redraw calls log a message and
   * return.
   */
  private static void createBuffer(){
    try{
      buffer = scene.createImage(1920, 1080);
      pixelsRemaining -= 2073600;
      bufferGraphics = new BufferGraphics(buffer.getGraphics());
    }
    catch(Throwable t){
      Logger.log("Display.initializeBuffer: "+t);
    }
  }
  /**
   * Disposes the scene graphics as well as dropping the buffer, so setScene must run again before
   * anything is drawn to the screen.
   */
  public static void releaseBuffer()
  {
    buffer.flush();
    buffer = null;
    currentGraphics.dispose();
  }
  
  /**
   * Nodes that composeRegion paints in index order, so later entries end up on top. getOverlays
   * returns this list itself, so changes made through it reach the next redraw.
   */
  protected static List overlays = new ArrayList();
  public static List getOverlays()
  {
    return overlays;
  }

	public static synchronized void addOverlay(AlphaNode n)
  {
    overlays.add(n);
  }

  public static Rectangle screenBounds = new Rectangle(0, 0, 1920, 1080);
  public static Rectangle emptyBounds = new Rectangle(0, 0, 0, 0);

  // Fully transparent color used for clearing
  public static Color clearColor = new Color(0, 0, 0, 0);
  /**
   * Set by fillScreen and cleared only by redrawFullScreen. While it is true, redraw and
   * redrawRegion return without drawing, so the fill stays on screen.
   */
  private static boolean clearing = false;
  /**
   * Writes straight to the screen graphics, not the back buffer, so overlays play no part. With
   * Src, even a transparent colour replaces the pixels; null means clearColor. presentRegion later
   * narrows the full-screen clip set here.
   */
  public static void fillScreen(Color c)
  {
    clearing = true;
    if (c == null) c = clearColor;
    currentGraphics.setColor(c);
    try{
      ((DVBGraphics)currentGraphics).setDVBComposite(DVBAlphaComposite.Src);
    }
    catch(ClassCastException cce){
      ((Graphics2D)currentGraphics).setComposite(AlphaComposite.Src);
    }
    catch(UnsupportedDrawingOperationException ude){
      Logger.log(Display.class.getName()+" "+ude.toString());
    }
    currentGraphics.setClip(0,0,1920,1080);
    currentGraphics.fillRect(0,0,1920,1080);
    Toolkit.getDefaultToolkit().sync();
  }
  
  /**
   * Does nothing unless fillScreen has run since the last call. The flag must be cleared before
   * redrawRegion runs, because its clearing check would otherwise return at once.
   */
  public static void redrawFullScreen()
  {
    if(!clearing){
      return;
    }
    clearing = false;
    redrawRegion(screenBounds);
  }

  /**
   * Changes the caller's list, since mergeRegions may replace or remove its rectangles. Every
   * region is composed before any is copied to the screen, and a single sync follows them all. The
   * method is synchronized on the class, like redrawRegion, so two redraws never interleave in the
   * shared buffer.
   */
  public static synchronized void redraw(ArrayList regions)
  {
		if(clearing){
      return;
    }
    if(drawingPaused){
      return;
    }
    if (bufferGraphics == null)
    {
      Logger.log("Please intialized the Display buffer first before attempting to draw");
      return;
    }

    // Combine the regions as much as possible
    mergeRegions(regions);

    // Compose regions
    for (int x=0; x < regions.size(); x++)
      composeRegion((Rectangle)regions.get(x));

    for (int x=0; x < regions.size(); x++)
      presentRegion((Rectangle)regions.get(x));

    Toolkit.getDefaultToolkit().sync();
  }

  /**
   * Runs the same checks and steps as redraw, for a single rectangle and without merging.
   */
  public static synchronized void redrawRegion(Rectangle region)
  {
		if(clearing){
      return;
    }
    if(drawingPaused){
      return;
    }
    if (bufferGraphics == null)
    {
      Logger.log("Please intialized the Display buffer first before attempting to draw");
      return;
    }

    // Compose the region
    composeRegion(region);

    // Present the composed region
    presentRegion(region);

    Toolkit.getDefaultToolkit().sync();
  }

  /**
   * Fully transparent. Written with Src in composeRegion, it resets the region's pixels, alpha
   * included, before the overlays are painted.
   */
  private static Color drawColor = new Color(0, 0, 0, 0);

  /**
   * The clip keeps the clear and every overlay's drawing inside the region, even though each
   * overlay is asked to draw in full. Src is set for the clear so the transparent fill replaces
   * old content; SrcOver is set afterwards so overlays blend over one another. The clip is removed
   * at the end so later drawing on the buffer is not limited.
   */
  private static void composeRegion(Rectangle region)
  {
    AlphaNode n;

    // Mask the render area to limit the size of the drawing area
    bufferGraphics.setClip((Shape)region);

    // set up composite for clearing
    try{
      ((DVBGraphics)bufferGraphics.getGraphics()).setDVBComposite(DVBAlphaComposite.Src);
    }
    catch(ClassCastException cce){
      ((Graphics2D)bufferGraphics.getGraphics()).setComposite(AlphaComposite.Src);
    }
    catch(UnsupportedDrawingOperationException ude){
      Logger.log("Display.redraw "+ude.toString());
    }

    // Clear the back buffer
    bufferGraphics.setColor(drawColor);
    bufferGraphics.fillRect(region.x, region.y, region.width, region.height);

    // set up composite for overlay
    try{
      ((DVBGraphics)bufferGraphics.getGraphics()).setDVBComposite(DVBAlphaComposite.SrcOver);
    }
    catch(ClassCastException cce){
      ((Graphics2D)bufferGraphics.getGraphics()).setComposite(AlphaComposite.SrcOver);
    }
    catch(UnsupportedDrawingOperationException ude){
      Logger.log("Display.redraw "+ude.toString());
    }

    // Draw static overlays
    for(int i=0; i<overlays.size(); i++)
    {
      n = (AlphaNode)overlays.get(i);
      n.draw(bufferGraphics);
    }

    bufferGraphics.setClip((Shape)null); // Turn off the mask
  }

  private static int sleepMillis = 0;

  /**
   * Draws the whole buffer at the origin, but the clip set just before limits the copy to the
   * region, since buffer and screen share one coordinate space. The sleep runs only when
   * sleepMillis is positive.
   */
  private static void presentRegion(Rectangle region)
  {
    // Draw the back buffer to the front buffer for this region
    currentGraphics.setClip(region);
    currentGraphics.drawImage(buffer, 0, 0, null);
    if (sleepMillis > 0)
    {
      try
      {
        Thread.sleep(sleepMillis);
      } catch (Exception e) {}
    }
  }

  /**
   * With more than nine rectangles, replaces them all with their bounding box: (0,0,10,10) and
   * (100,100,5,5) give (0,0,105,105). Otherwise each rectangle absorbs every later one that
   * intersects it. Rectangle.intersects is false for rectangles that only share an edge, so those
   * stay separate. This is one forward pass, so a grown rectangle is not rechecked against ones
   * already passed, and the result can still overlap; composing overlapping regions repeats work.
   */
  private static void mergeRegions(ArrayList regions)
  {
    int i, j;

    // If there are a lot of regions, just redraw one big one
    if (regions.size() > 9)
    {
      Rectangle r;
      int minX = Integer.MAX_VALUE;
      int minY = Integer.MAX_VALUE;
      int maxX = Integer.MIN_VALUE;
      int maxY = Integer.MIN_VALUE;
      for(i=0;i<regions.size();i++){
        r = (Rectangle)regions.get(i);
        minX = Math.min(minX, r.x);
        minY = Math.min(minY, r.y);
        maxX = Math.max(maxX, r.x + r.width);
        maxY = Math.max(maxY, r.y + r.height);
      }
      regions.clear();
      regions.add(new Rectangle(minX, minY, maxX-minX, maxY-minY));
      return;
    }

    Rectangle region;

    // Try to merge all of the regions which touch
    for(i=0;i<regions.size()-1;i++){
      region = (Rectangle)regions.get(i);
      for(j=i+1;j<regions.size();j++){
        Rectangle n = (Rectangle)regions.get(j);
        if(region.intersects(n)){
          // combine n into region
          unionInto(region, n);
          // remove n
          regions.remove(j);
          // The list shifted left after the removal, so stepping back makes the loop look at the
          // rectangle now at index j.
          j--;
        }
      }
    }
  }

  /**
   * Grows first in place to the bounding box of both and leaves second unchanged: (0,0,10,10) and
   * (5,5,10,10) give (0,0,15,15).
   */
  private static void unionInto(Rectangle first, Rectangle second)
  {
    int minx = Math.min(first.x, second.x);
    int miny = Math.min(first.y, second.y);
    int maxx = Math.max(first.width + first.x, second.width + second.x);
    int maxy = Math.max(first.height + first.y, second.height + second.y);
    first.setBounds(minx, miny, maxx - minx, maxy - miny);
  }

  /**
   * While true, redraw and redrawRegion return without drawing. Nothing repaints on resume, so the
   * caller must request a redraw.
   */
  private static boolean drawingPaused = false;
  public static synchronized void pauseDrawing() { drawingPaused = true; }
  public static synchronized void resumeDrawing() { drawingPaused = false; }
  public static synchronized boolean isDrawingPaused(){ return drawingPaused; }

  /**
   * Pixel budget for images; setScene's buffer and each createImage call subtract from it. The
   * field is public, so other code can change it directly.
   */
  public static int pixelsRemaining = 11927552;
  private static int pixelsUsed = 0;
  /**
   * Charges the budget before allocating, so a request that trips the limit or fails with
   * OutOfMemoryError stays counted. Example: after the buffer, 11927552 − 2073600 = 9853952
   * remain, and createImage(1000, 1000) leaves 8853952. Below 150000 a warning is logged; below
   * zero a RuntimeException is thrown and no image is made. Requires setScene first, because the
   * image comes from the scene.
   */
  public static synchronized ManagedImage createImage(int width, int height)
  {
    pixelsRemaining -= width*height;
    pixelsUsed += width*height;
    Logger.log("Display.createImage: Pixels Used by create Image: "+pixelsUsed);
    if (pixelsRemaining < 150000)
      Logger.log("Display.createImage: WARNING: Close to the pixel limit. "+pixelsRemaining+" pixels left.");
    if (pixelsRemaining < 0)
    {
      Logger.log("Display.createImage: ERROR: Over the pixel limit by "+(-pixelsRemaining));
      throw new RuntimeException("Display.createImage: ERROR: Over the pixel limit by "+(-pixelsRemaining));
    }
    Logger.log("Display.createImage("+width+","+height+") PixelsAvailable: "+pixelsRemaining);
    Image i = null;
    try
    {
      i = getScene().createImage(width, height);
    }
    catch (OutOfMemoryError e)
    {
      Logger.log("ERROR: There should be " + pixelsRemaining + " pixels available.");
      throw e;
    }
    return new ManagedImage(i);
  }

  /**
   * Resets every pixel of the image to fully transparent using Src, then sets SrcOver on the same
   * Graphics. A null image is ignored, and any exception is logged rather than thrown.
   */
  public static void fillImage(Image image)
  {
    if(image==null){
      return;
    }
    try
    {
      Graphics g = image.getGraphics();
      try
      {
        ((DVBGraphics)g).setDVBComposite(DVBAlphaComposite.Src);
      }
      catch (ClassCastException e)
      {
        ((Graphics2D)g).setComposite(AlphaComposite.Src);
      }
      catch (Exception e)
      {
        Logger.log(e.toString());
      }
      g.setColor(clearColor);
      g.fillRect(0,0,image.getWidth(null),image.getHeight(null));
      try
      {
        ((DVBGraphics)g).setDVBComposite(DVBAlphaComposite.SrcOver);
      }
      catch (ClassCastException e)
      {
        ((Graphics2D)g).setComposite(AlphaComposite.SrcOver);
      }
      catch (Exception e)
      {
        Logger.log(e.toString());
      }
    }
    catch (Exception e)
    {
      Logger.log(e.toString());
    }
  }

  /**
   * Reserve an area of the screen for video display.
   * x and y are based on a 1920x1080 resolution and are converted
   * to screen fractions internally.
   *
   * @param x left edge in 1920x1080 coordinates
   * @param y top edge in 1920x1080 coordinates
   * @param b use the wider video area
   * @return true if video, graphics and background were configured
   */
  public static boolean reserveVideo(int x, int y, boolean b)
  {
    // The default size is a third of the width by four ninths of the height, which is 640 × 480 on
    // a 1920 × 1080 screen. b widens it to four ninths of the width, about 853 pixels.
    float widthScale = .33333334f;
    float heightScale = .44444445f;

    if (b)
    {
      widthScale = .44444445f;
      heightScale = .44444445f;
    }
    boolean returnFlag = false;
    HVideoDevice device;

    try
    {
      // Grab the default video device
      device = HScreen.getDefaultHScreen().getDefaultHVideoDevice();

      // Setup a video position template
      BDVideoConfigTemplate dvct = new BDVideoConfigTemplate();
      dvct.setPreference(16, new Object(), 1);
      // x and y become screen fractions: x = 960, y = 540 gives (0.5, 0.5), the screen centre.
      dvct.setPreference(9, new HScreenRectangle(
              (float)(x/1920d), (float)(y/1080d), widthScale, heightScale), 1);

      // Grab a config based upon the positioning
      HVideoConfiguration vc = device.getBestConfiguration(dvct);
      // No configuration fits the requested placement, so nothing is reserved.
      if (vc == null)
        return false;

      // Reserve the device and set the configuration
      try {
        ((HScreenDevice)device).reserveDevice(new ResourceClient(){
          public void release(ResourceProxy resourceProxy)
          {
          }

          public void notifyRelease(ResourceProxy resourceProxy)
          {
          }

          public boolean requestRelease(ResourceProxy resourceProxy, Object obj)
          {
            return true;
          }
        });
        device.setVideoConfiguration(vc);
      }
      catch (Throwable t)
      {
        return false;
      }
      // Graphics, then background, are reserved only after the video device succeeds. A failure
      // returns false but leaves devices already reserved in place.
      returnFlag = reserveGraphics();
      if (!returnFlag)
        return false;
      returnFlag = reserveBackground();
      if (!returnFlag)
        return false;
    }
    catch (Throwable t)
    {
      return false;
    }
    return true;
  }

  /**
   * Starts from the device's current template and adds only the 1920 × 1080 preference, so the
   * other current settings carry over. The device is reserved before the null check, so it stays
   * reserved even when false is returned.
   */
  private static boolean reserveGraphics()
  {
    HGraphicsDevice graphicsDevice =
            HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
    // get the current graphics config template
    HGraphicsConfigTemplate hgct =
            (HGraphicsConfigTemplate)
            graphicsDevice.getCurrentConfiguration().getConfigTemplate();
    HScreenConfigTemplate sct = hgct;
    // switch to HD res
    sct.setPreference(
                    8,
                    new Dimension(1920, 1080),
                    1);
    HGraphicsConfiguration hvc = graphicsDevice.getBestConfiguration(hgct);
    ((HScreenDevice)graphicsDevice).reserveDevice(new ResourceClient(){
      public void release(ResourceProxy resourceProxy)
      {
      }

      public void notifyRelease(ResourceProxy resourceProxy)
      {
      }

      public boolean requestRelease(ResourceProxy resourceProxy, Object obj)
      {
        return true;
      }
    });
    if (hvc == null)
    {
      return false;
    }
    try
    {
      graphicsDevice.setGraphicsConfiguration(hvc);
      return true;
    }
    catch (Throwable t)
    {
      return false;
    }
  }

  /**
   * Follows the same steps as reserveGraphics for the background device, including reserving it
   * before the null check.
   */
  private static boolean reserveBackground()
  {
    HBackgroundDevice backDevice;
    backDevice =
            HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();
    HBackgroundConfigTemplate bct;
    bct = (HBackgroundConfigTemplate)backDevice.
            getCurrentConfiguration().getConfigTemplate();
    // switch to HD res
    ((HScreenConfigTemplate)bct).setPreference(
                    8,
                    new Dimension(1920, 1080),
                    1);
    HBackgroundConfiguration hvc =
            (HBackgroundConfiguration)backDevice.getBestConfiguration(bct);
    HScreenDevice hbd = (HScreenDevice)backDevice;
    hbd.reserveDevice(new ResourceClient(){
      public void release(ResourceProxy resourceProxy)
      {
      }

      public void notifyRelease(ResourceProxy resourceProxy)
      {
      }

      public boolean requestRelease(ResourceProxy resourceProxy, Object obj)
      {
        return true;
      }
    });
    if (hvc == null)
    {
      return false;
    }
    try
    {
      backDevice.setBackgroundConfiguration(hvc);
      return true;
    }
    catch (Throwable t)
    {
      return false;
    }
  }

  /**
   * Shows the image only if the device gets reserved and the chosen configuration is a still-image
   * one. Otherwise it just logs, or does nothing when reservation fails. A null configuration is
   * logged but still passed on, and any Throwable from setting it or showing the image is caught
   * and logged.
   */
  public static void showBackground(URL uri)
  {
    HBackgroundDevice backDevice =
            HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();
    HBackgroundConfigTemplate backgroundConfigTemplate =
            new HBackgroundConfigTemplate();
    backgroundConfigTemplate.setPreference(11, 1);
    HBackgroundConfiguration backgroundConfiguration =
            (HBackgroundConfiguration)backDevice.getBestConfiguration(backgroundConfigTemplate);
    if (backgroundConfiguration == null)
      Logger.log("Null background config");
    boolean bool = ((HScreenDevice)backDevice).reserveDevice(new ResourceClient(){
      public void release(ResourceProxy resourceProxy)
      {
      }

      public void notifyRelease(ResourceProxy resourceProxy)
      {
      }

      public boolean requestRelease(ResourceProxy resourceProxy, Object obj)
      {
        return true;
      }
    });
    if (bool)
    {
      Logger.log("backdevice.reserveDevice");
      try
      {
        backDevice.setBackgroundConfiguration(backgroundConfiguration);
        if (backgroundConfiguration instanceof HStillImageBackgroundConfiguration)
        {
          HBackgroundImage backgroundImage =
                  new HBackgroundImage(uri);
          ((HStillImageBackgroundConfiguration)backgroundConfiguration).displayImage(backgroundImage);
        }
        else
        {
          Logger.log("backconfig not hstillimg");
        }
      }
      catch (Throwable t)
      {
        Logger.log("backdevice.reserveDevice exception");
        Logger.log(t.toString());
      }
    }
  }
}
