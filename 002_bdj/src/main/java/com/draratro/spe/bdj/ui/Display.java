/*
 * Holds the single HScene and draws every registered Widget into a 1920x1080 off-screen buffer,
 * then copies changed regions of that buffer onto the scene's screen graphics. setScene must run
 * first: it takes the screen graphics and creates the buffer, and until that buffer exists each
 * redraw logs and returns. A redraw clears each region in the buffer, lets every listener draw
 * into it and only then blits to the screen. Redraws are skipped while drawing is suspended or
 * frozen. The class also keeps a pixel budget for createImage and reserves and configures the
 * default HScreen's video, graphics and background devices.
 */
package com.draratro.spe.bdj.ui;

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

import com.draratro.spe.bdj.DebugLog;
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

public final class Display
{
    private static HScene scene             = null;
    /**
     * Widgets drawn into the buffer in list order, so later entries paint over earlier ones.
     */
    protected static List listeners         = new ArrayList();
    /**
     * Back buffer for the whole screen; each blit copies from it, clipped to the region being
     * redrawn.
     */
    private static Image buffer             = null;
    private static Canvas bufferGraphics    = null;
    private static Graphics screenGraphics  = null;

    public static Rectangle screenBounds    = new Rectangle(0, 0, 1920, 1080);
    public static Rectangle emptyBounds     = new Rectangle(0, 0, 0, 0);
    /**
     * Alpha 0, so fully transparent; used with the Src composite to erase pixels.
     */
    public static Color clearColor          = new Color(0,0,0,0);

    /**
     * Set by fillScreen and suspend and cleared only by resume; while it is true every redraw
     * returns at once.
     */
    private static boolean drawingSuspended = false;
    /**
     * Also blocks redraws, but unlike drawingSuspended, clearing it through unfreeze does not
     * repaint.
     */
    private static boolean frozen = false;
    /**
     * Pixel budget for off-screen images. initializeBuffer takes 1920*1080 = 2,073,600 from it,
     * leaving 9,853,952 for createImage.
     */
    public static int pixelsAvailable       = 11927552;
    /**
     * Colour that each region of the buffer is filled with, using Src, before the listeners draw;
     * transparent here.
     */
    private static Color overlayColor       = new Color(0,0,0,0);
    /**
     * Delay in milliseconds after each blit; 0 skips the sleep.
     */
    private static int sleepMillis          = 0;
    /**
     * Running total of pixels given out by createImage; used only for logging.
     */
    private static int pixelsUsed           = 0;

    private Display()
    {
    }

    public static HScene getScene()
    {
        return scene;
    }

    public static void setScene( HScene scene )
    {
        Display.scene = scene;
        Display.screenGraphics = Display.scene.getGraphics();

        // Src makes blits replace the screen's pixels, alpha included, instead of blending over
        // them. Graphics that are not DVBGraphics fall back to the Graphics2D composite, and a DVB
        // graphics that refuses the operation keeps its current composite.
        try
        {
            ((DVBGraphics)screenGraphics).setDVBComposite(DVBAlphaComposite.Src);
        }
        catch ( ClassCastException ce )
        {
            ((Graphics2D)screenGraphics).setComposite(AlphaComposite.Src);
        }
        catch ( UnsupportedDrawingOperationException ue ) {}

        // Calling setScene again builds a new buffer and takes its pixels from the budget a second
        // time.
        initializeBuffer();
    }

    private static void initializeBuffer()
    {
        try
        {
            // The budget is charged only after createImage succeeds; on any failure bufferGraphics
            // stays null and redraws refuse to run.
            buffer = scene.createImage(1920, 1080);
            pixelsAvailable -= (1920 * 1080);
            bufferGraphics = new Canvas( buffer.getGraphics() );
        }
        catch (Throwable t)
        {
            DebugLog.log("Display.initializeBuffer: " + t );
        }
    }

    public static void release()
    {
        // Frees the buffer image and the screen graphics; setScene is what creates them again.
        buffer.flush();
        buffer = null;
        screenGraphics.dispose();
    }

    public static List getListeners() { return listeners; }

    public synchronized static void addListener(Widget arrow)
    {
        listeners.add(arrow);
    }

    public static void fillScreen(Color color)
    {
        // The fill goes straight to the screen and leaves drawing suspended, so the listeners do
        // not paint over it until resume is called.
        drawingSuspended = true;

        // A null colour clears the screen to transparent.
        if ( color == null )
            color = clearColor;

        screenGraphics.setColor( color );

        try
        {
            ((DVBGraphics)screenGraphics).setDVBComposite(DVBAlphaComposite.Src);
        }
        catch ( ClassCastException ce )
        {
            ((Graphics2D)screenGraphics).setComposite(AlphaComposite.Src);
        }
        catch ( UnsupportedDrawingOperationException ue )
        {
            DebugLog.log(Display.class.getName() + " " + ue.toString());
        }

        // The clip is reset to the full screen so an earlier region clip cannot limit the fill.
        screenGraphics.setClip(0, 0, 1920, 1080);
        screenGraphics.fillRect(0, 0, 1920, 1080);

        // Flushes pending drawing to the display.
        Toolkit.getDefaultToolkit().sync();
    }

    /**
     * Sets drawingSuspended without clearing the screen, so every redraw is skipped until
     * resume() is called. Returns whether drawing was suspended already.
     */
    public static boolean suspend()
    {
        boolean wasSuspended = drawingSuspended;
        drawingSuspended = true;
        return wasSuspended;
    }

    public static void resume()
    {
        // Only a suspended display is repainted; after suspend or fillScreen this repaints the
        // whole screen from the listeners.
        if ( drawingSuspended == false )
        {
            return;
        }

        drawingSuspended = false;

        redrawRegion( Display.screenBounds );
    }

    // ########################################################################
    // Function   : redrawRegions
    // Description: Merges the regions passed in, draws all the listeners to
    //              the back buffer within each region, then blits from the
    //              back buffer to the screen.  The blits are limited to the
    //              regions.
    // ########################################################################
    public synchronized static void redrawRegions( ArrayList regions )
    {
        if ( drawingSuspended)
            return;

        if ( frozen )
            return;

        if ( bufferGraphics == null )
        {
            DebugLog.log("Please intialized the Display buffer first before attempting to draw");
            return;
        }

        // Merging edits the caller's list and may change the Rectangle objects it holds.
        mergeRegions(regions);

        // do all the draw events (to the buffer) first
        for ( int i = 0 ; i < regions.size() ; i++ )
        {
            Rectangle cliprect = (Rectangle)regions.get(i);
            drawToBuffer(cliprect);
        }

        // do all the blits to the screen second
        for ( int i = 0 ; i < regions.size() ; i++ )
        {
            // Because all drawing is done before any blit, regions that overlap copy a buffer that
            // is already complete for every region.
            Rectangle cliprect = (Rectangle)regions.get(i);
            blitToScreen(cliprect);
        }

        Toolkit.getDefaultToolkit().sync();
    }

    /**
     * Same as redrawRegions for a single rectangle, with no merging.
     */
    public synchronized static void redrawRegion( Rectangle region )
    {
        if ( drawingSuspended )
            return;

        if ( frozen)
            return;

        if ( bufferGraphics == null )
        {
            DebugLog.log("Please intialized the Display buffer first before attempting to draw");
            return;
        }

        // do all the draw events (to the buffer) first
        drawToBuffer(region);

        // do all the blits to the screen second
        blitToScreen(region);

        Toolkit.getDefaultToolkit().sync();
    }


    private static void drawToBuffer( Rectangle region )
    {
        // The clip confines the fill and all widget drawing to the region, so the rest of the
        // buffer keeps its earlier content.
        bufferGraphics.setClip(region);

        try
        {
            ((DVBGraphics)bufferGraphics.getGraphics()).setDVBComposite(DVBAlphaComposite.Src);
        }
        catch ( ClassCastException ce )
        {
            ((Graphics2D)bufferGraphics.getGraphics()).setComposite(AlphaComposite.Src);
        }
        catch ( UnsupportedDrawingOperationException ue )
        {
            DebugLog.log("Display.redraw " + ue.toString());
        }

        // Filling with Src replaces the region's pixels, alpha included, with overlayColor, which
        // erases whatever was drawn there before.
        bufferGraphics.setColor( overlayColor );
        bufferGraphics.fillRect( region.x, region.y, region.width, region.height );

        // SrcOver lets translucent widget pixels blend over the fill and over widgets drawn
        // earlier.
        try
        {
            ((DVBGraphics)bufferGraphics.getGraphics()).setDVBComposite(DVBAlphaComposite.SrcOver);
        }
        catch ( ClassCastException ce )
        {
            ((Graphics2D)bufferGraphics.getGraphics()).setComposite(AlphaComposite.SrcOver);
        }
        catch ( UnsupportedDrawingOperationException ue )
        {
            DebugLog.log("Display.redraw " + ue.toString());
        }

        for ( int i = 0 ; i < listeners.size() ; i++ )
            ((Widget)listeners.get(i)).draw(bufferGraphics);

        // Removing the clip keeps later drawing on bufferGraphics from being limited to this
        // region.
        bufferGraphics.setClip((Shape)null);
    }

    private static void blitToScreen( Rectangle region )
    {
        screenGraphics.setClip(region);
        // The whole buffer is drawn at 0,0, but the clip leaves every screen pixel outside region
        // unchanged.
        screenGraphics.drawImage(buffer, 0, 0, null);

        if ( sleepMillis > 0 )
        {
            try
            {
                // An interrupted sleep is ignored and the blit is still complete.
                Thread.sleep( sleepMillis );
            }
            catch ( Exception e ) {}
        }
    }

    private static void mergeRegions( ArrayList regions )
    {
        // More than 9 regions are replaced by one bounding box. Example: boxes spanning x 0..10
        // and x 100..105 give a merged box starting at x 0 with width 105.
        if ( regions.size() > 9 )
        {
            int left = Integer.MAX_VALUE;
            int top = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            int bottom = Integer.MIN_VALUE;

            for ( int i = 0 ; i < regions.size() ; i++ )
            {
                Rectangle region = (Rectangle)regions.get(i);
                left = Math.min(left, region.x);
                top = Math.min(top, region.y);
                right = Math.max(right, region.x + region.width);
                bottom = Math.max(bottom, region.y + region.height);
            }

            // The caller's list is reused and now holds only the bounding box.
            regions.clear();
            regions.add( new Rectangle(left, top, right - left, bottom - top));
        }
        else
        {
            for ( int i = 0 ; i < regions.size() - 1 ; i++ )
            {
                Rectangle cliprect = (Rectangle)regions.get(i);

                for ( int j = i + 1 ; j < regions.size() ; j++ )
                {
                    Rectangle cliprect2 = (Rectangle)regions.get(i+1);

                    // An intersecting rectangle is folded into the one at i and removed from the
                    // list; j is stepped back so the loop bound follows the shrinking list.
                    if ( cliprect.intersects(cliprect2) )
                    {
                        unionInto( cliprect, cliprect2 );
                        regions.remove(i+1);
                        j--;
                    }
                }
            }
        }
    }

    private static void unionInto( Rectangle rect1, Rectangle rect2 )
    {
        // Bounding box of both rectangles. Example: (0,0,10,10) and (5,5,10,10) give x 0, y 0,
        // width max(10,15) - 0 = 15 and height 15. Only rect1 is changed.
        int x = Math.min(rect1.x, rect2.x);
        int y = Math.min(rect1.y, rect2.y);
        int width = Math.max(rect1.width + rect1.x, rect2.width + rect2.x) - x;
        int height = Math.max(rect1.height + rect1.y, rect2.height + rect2.y) - y;

        rect1.setBounds( x, y, width, height );
    }

    public static synchronized void freeze()
    {
        // While frozen, redraws return without drawing; unfreeze does not repaint, so changes made
        // meanwhile appear at the next redraw of their region.
        frozen = true;
    }

    public static synchronized void unfreeze()
    {
        frozen = false;
    }

    public static synchronized boolean isFrozen()
    {
        return frozen;
    }

    public static synchronized BDJImage createImage(int width, int height)
    {
        // The budget is charged before the checks, so a request that goes over the limit still
        // leaves pixelsAvailable reduced. Example: after the screen buffer 9,853,952 pixels
        // remain, and a 1920x1080 image leaves 7,780,352.
        pixelsAvailable -= width * height;
        pixelsUsed += width * height;

        DebugLog.log("Display.createImage: Pixels Used by create Image: " + pixelsUsed );

        // Below 150000 remaining pixels a warning is logged; below 0 a RuntimeException is thrown
        // and no image is made.
        if ( pixelsAvailable < 150000 )
        {
            DebugLog.log("Display.createImage: WARNING: Close to the pixel limit. " +
                pixelsAvailable + " pixels left.");
        }

        if ( pixelsAvailable < 0 )
        {
            DebugLog.log("Display.createImage: ERROR: Over the pixel limit by " + (-pixelsAvailable));
            throw new RuntimeException("Display.createImage: ERROR: Over the pixel limit by " + (-pixelsAvailable));
        }
        DebugLog.log("Display.createImage(" + width + "," + height + ") PixelsAvailable: " + pixelsAvailable);

        Image image = null;

        try
        {
            // Needs the scene from setScene. An OutOfMemoryError is logged with the remaining
            // budget and rethrown, and the budget stays charged.
            image = Display.getScene().createImage(width, height);
        }
        catch (OutOfMemoryError e)
        {
            DebugLog.log("ERROR: There should be " + pixelsAvailable + " pixels available." );
            throw e;
        }

        return new BDJImage(image);
    }

    public static void clearImage(Image image)
    {
        // A null image is ignored.
        if ( image == null )
            return;

        try
        {
            Graphics g = image.getGraphics();

            // Src with the transparent clearColor sets every pixel of the image to fully
            // transparent instead of blending over it.
            try
            {
                ((DVBGraphics)g).setDVBComposite(DVBAlphaComposite.Src);
            }
            catch ( ClassCastException ce )
            {
                ((Graphics2D)g).setComposite(AlphaComposite.Src);
            }
            catch ( Exception e )
            {
                DebugLog.log(e.toString());
            }

            g.setColor( Display.clearColor );
            g.fillRect( 0,0, image.getWidth(null), image.getHeight(null) );

            // SrcOver is put back so later drawing through this image's graphics blends as usual.
            try
            {
                ((DVBGraphics)g).setDVBComposite(DVBAlphaComposite.SrcOver);
            }
            catch ( ClassCastException ce )
            {
                ((Graphics2D)g).setComposite(AlphaComposite.SrcOver);
            }
            catch ( Exception e )
            {
                DebugLog.log(e.toString());
            }
        }
        catch ( Exception e )
        {
            DebugLog.log(e.toString());
        }
    }

    public static boolean configureVideo(int screenWidth, int screenHeight, boolean halfSize)
    { 
        // Video window size as a fraction of the screen: 2/6 by 4/9, which is 640x480 pixels at
        // 1920x1080. halfSize makes it 4/9 by 4/9, about 853x480.
        float width = 2f/6f;
        float height = 4f/9f;

        if ( halfSize )
        {
            width = 4f/9f;
            height = 4f/9f;
        }
        
        BDVideoConfigTemplate template;

        try {
            HScreen hScreen = HScreen.getDefaultHScreen();
            HVideoDevice hDevice = hScreen.getDefaultHVideoDevice();

            template = new BDVideoConfigTemplate();
            template.setPreference(16,
                                   new Object(), HScreenConfigTemplate.REQUIRED);

            // screenWidth and screenHeight give the window's top-left corner in pixels and become
            // fractions of 1920x1080; 960, 540 gives 0.5, 0.5.
            float x = (float)(screenWidth / 1920d);
            float y = (float)(screenHeight / 1080d);

            template.setPreference(9,
                                   new HScreenRectangle(x, y, width, height),
                                   HScreenConfigTemplate.REQUIRED);

            HVideoConfiguration config = hDevice.getBestConfiguration(template);

            if (config == null) {
                return false;
            }

            try {
                ((HScreenDevice)hDevice).reserveDevice( new ResourceClient(){public void notifyRelease(ResourceProxy mc){} public void release(ResourceProxy mc){} public boolean requestRelease(ResourceProxy mc, Object obj){return true;}});

                hDevice.setVideoConfiguration(config);
            } catch (Throwable t) {
                return false;
            }
            // configure Graphics
            if (!configureGraphics()) {
                return false;
            }

            // configure Background
            if (!configureBackground()) {
               return false;
            }
        } catch (Throwable t) {
           // Any Throwable, including one from the HScreen lookups, makes the whole call report
           // false.
           return false;
        }

        return true;
    }

    private static boolean configureGraphics()
    {
        HScreen hScreen = HScreen.getDefaultHScreen();
        HGraphicsDevice hDevice = hScreen.getDefaultHGraphicsDevice();
        HGraphicsConfigTemplate currentTemplate = null;
        HGraphicsConfiguration config = null;

        // Starts from the device's current template, so 1920x1080 is made required and the other
        // preferences come from the current configuration.
        currentTemplate = (HGraphicsConfigTemplate)hDevice.getCurrentConfiguration().getConfigTemplate();
        currentTemplate.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION,
                                          new Dimension(1920,1080),
                                          HScreenConfigTemplate.REQUIRED);

        config = hDevice.getBestConfiguration(currentTemplate);

        ((HScreenDevice)hDevice).reserveDevice( new ResourceClient(){public void notifyRelease(ResourceProxy mc){} public void release(ResourceProxy mc){} public boolean requestRelease(ResourceProxy mc, Object obj){return true;}});

        if (config == null) {
           return false;
        }
        try {
           hDevice.setGraphicsConfiguration(config);
        } catch (Throwable t) {
           return false;
        }
        return true;
    }

    private static boolean configureBackground()
    {
        HScreen hScreen = HScreen.getDefaultHScreen();
        HBackgroundDevice hDevice = hScreen.getDefaultHBackgroundDevice();
        HBackgroundConfiguration config = null;
        HBackgroundConfigTemplate backTemplate = null;

        // Same approach as configureGraphics, applied to the background device.
        backTemplate = (HBackgroundConfigTemplate)hDevice.getCurrentConfiguration().getConfigTemplate();
        backTemplate.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION,
                                       new Dimension(1920,1080),
                                       HScreenConfigTemplate.REQUIRED);
        config = hDevice.getBestConfiguration(backTemplate);

        ((HScreenDevice)hDevice).reserveDevice( new ResourceClient(){public void notifyRelease(ResourceProxy mc){} public void release(ResourceProxy mc){} public boolean requestRelease(ResourceProxy mc, Object obj){return true;}});

        if (config == null) {
           return false;
        }
        try {
            hDevice.setBackgroundConfiguration(config);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    public static void setBackgroundImage(URL fileUrl)
    {
        HScreen hScreen = HScreen.getDefaultHScreen();
        HBackgroundDevice backdevice = hScreen.getDefaultHBackgroundDevice();

        HBackgroundConfigTemplate template = new HBackgroundConfigTemplate();
        // Asks for any background configuration able to show still images.
        template.setPreference(HBackgroundConfigTemplate.STILL_IMAGE, HScreenConfigTemplate.REQUIRED);
        HBackgroundConfiguration config = (HBackgroundConfiguration)backdevice.getBestConfiguration(template);
        // A null configuration is only logged; the method still goes on to reserve the device.
        if (config == null) {
            DebugLog.log("Null background config");
        }

        // Nothing changes when the device cannot be reserved.
        if (((HScreenDevice)backdevice).reserveDevice( new ResourceClient(){public void notifyRelease(ResourceProxy mc){} public void release(ResourceProxy mc){} public boolean requestRelease(ResourceProxy mc, Object obj){return true;}}))
        {
            DebugLog.log("backdevice.reserveDevice");
            try {
                backdevice.setBackgroundConfiguration(config);

                // load image
                if (config instanceof HStillImageBackgroundConfiguration)
                {
                    HBackgroundImage image = new HBackgroundImage(fileUrl);
                    ((HStillImageBackgroundConfiguration)config).displayImage(image);
                } else {
                    DebugLog.log("backconfig not hstillimg");
                }

            } catch (Throwable t) {
                // Any failure in configuring or showing the image is logged and not rethrown.
                DebugLog.log("backdevice.reserveDevice exception");
                DebugLog.log(t.toString());
            }
        }
    }

}
