/*
 * Display keeps one static 1920x1080 off-screen buffer for the HScene, rebuilds dirty rectangles
 * in it by clearing them and letting each registered Widget render, and then copies just those
 * rectangles to the screen graphics. setScene must run first because it creates the buffer and the
 * screen graphics that every redraw uses. fill paints the screen directly and blocks all redraws
 * until show repaints the full bounds from the buffer. A shared pixel budget is charged for the
 * buffer and for every createImage call. The remaining methods reserve and configure the HAVi
 * graphics, background and video devices to place or restore the video window for SD playback.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.settings.PlayerSettings;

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

import javax.media.Controller;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;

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
import org.havi.ui.HConfigurationException;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScene;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenDevice;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HStillImageBackgroundConfiguration;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

public final class Display
{

	/**
	 * Every member is static, so the private constructor keeps the class from being instantiated.
	 */
	private Display()
	{

	}

	public static HScene getScene()
	{
		return scene;
	}

	/**
	 * Src composite makes drawn pixels, alpha included, replace the screen contents instead of
	 * blending. Non-DVB graphics fall back to Graphics2D, and an unsupported composite is ignored.
	 */
	public static void setScene(HScene s)
	{
		scene = s;
		screenGraphics = scene.getGraphics();
		try
		{
			((DVBGraphics)screenGraphics).setDVBComposite(DVBAlphaComposite.Src);
		}
		catch(ClassCastException cce)
		{
			((Graphics2D)screenGraphics).setComposite(java.awt.AlphaComposite.Src);
		}
		catch(UnsupportedDrawingOperationException udoe)
		{
		}
		initializeBuffer();
	}

	private static void initializeBuffer()
	{
		try
		{
			int w = 1920;
			int h = 1080;

			//createImage does bookkeeping (decrements pixelsAvailable)
			//createImage does NOT, use with caution
			buffer = scene.createImage(w, h);
			pixelsAvailable -= w * h;
			bufferGraphics = new BDJGraphics(buffer.getGraphics());
		}
		catch(Throwable t)
		{
			// On failure bufferGraphics stays null, and both redraw methods then log and return
			// without drawing.
			DebugLog.log("Display.initializeBuffer: " + t);
		}
	}

	/**
	 * Needs a prior setScene, because buffer and screenGraphics are only assigned there.
	 */
	public static void release()
	{
		buffer.flush();
		buffer = null;
		Graphics g = screenGraphics;
		g.dispose();
	}

	/**
	 * Returns the same list that renderRegion iterates, so changes made through it affect what
	 * gets drawn.
	 */
	public static List getListeners()
	{
		return listeners;
	}

	/**
	 * Widgets render in insertion order with SrcOver, so later ones draw on top, and a widget
	 * added twice renders twice.
	 */
	public static synchronized void addListener(Widget widget)
	{
		listeners.add(widget);
	}

	/**
	 * Paints the whole screen directly, bypassing the buffer; a null colour means fully
	 * transparent. fillPending makes every redraw return early until show, so nothing overwrites
	 * the fill.
	 */
	public static void fill(Color c)
	{
		fillPending = true;
		if(c == null)
			c = transparent;
		screenGraphics.setColor(c);
		try
		{
			((DVBGraphics)screenGraphics).setDVBComposite(DVBAlphaComposite.Src);
		}
		catch(ClassCastException cce)
		{
			((Graphics2D)screenGraphics).setComposite(java.awt.AlphaComposite.Src);
		}
		catch(UnsupportedDrawingOperationException udoe)
		{
			DebugLog.log((new StringBuilder()).append(Display.class.getName()).append(" ").append(udoe).toString());
		}
		screenGraphics.setClip(0, 0, 1920, 1080);
		screenGraphics.fillRect(0, 0, 1920, 1080);
		Toolkit.getDefaultToolkit().sync();
	}

	/**
	 * Does nothing unless a fill is pending; otherwise it clears the flag and repaints the full
	 * 1920x1080 area from the buffer, replacing the fill.
	 */
	public static void show()
	{
		DebugLog.log("Display.show()");
		if(!fillPending)
		{
			return;
		}
		else
		{
			fillPending = false;
			redraw(fullBounds);
			return;
		}
	}

	public static BDJGraphics getBufferGraphics()
	{
		return bufferGraphics;
	}

	/**
	 * mergeRegions changes the caller's list in place. Every region is rendered into the buffer
	 * before any is copied to the screen.
	 */
	public static synchronized void redraw(ArrayList rectArray)
	{
		if(fillPending)
			return;
		if(paused)
			return;
		if(bufferGraphics == null)
		{
			DebugLog.log("Please intialized the Display buffer first before attempting to draw");
			return;
		}

		mergeRegions(rectArray);

		Toolkit.getDefaultToolkit().sync();

		for(int i = 0; i < rectArray.size(); i++)
		{
			renderRegion((Rectangle)rectArray.get(i));
		}

		for(int i = 0; i < rectArray.size(); i++)
		{
			copyRegionToScreen((Rectangle)rectArray.get(i));
		}
	}

	/**
	 * Unlike the list form, the toolkit sync runs after the copy, not before rendering.
	 */
	public static synchronized void redraw(Rectangle region)
	{
		if(fillPending)
			return;
		if(paused)
			return;
		if(bufferGraphics == null)
		{
			DebugLog.log("Please intialized the Display buffer first before attempting to draw");
			return;
		}
		renderRegion(region);
		copyRegionToScreen(region);
		Toolkit.getDefaultToolkit().sync();
	}

	/**
	 * The clear runs under Src because SrcOver with a fully transparent colour would leave the old
	 * pixels. Widgets then draw under SrcOver so they blend over one another. Each widget renders
	 * in full, and the clip limits writes to the region.
	 */
	private static void renderRegion(Rectangle region)
	{
		bufferGraphics.setClip((Shape)region);
		try
		{
			((DVBGraphics)bufferGraphics.getGraphics()).setDVBComposite(DVBAlphaComposite.Src);
		}
		catch(ClassCastException cce)
		{
			((Graphics2D)bufferGraphics.getGraphics()).setComposite(java.awt.AlphaComposite.Src);
		}
		catch(UnsupportedDrawingOperationException udoe)
		{
			DebugLog.log("Display.redraw " + udoe);
		}
		bufferGraphics.setColor(clearColor);
		bufferGraphics.fillRect(region.x, region.y, region.width, region.height);
		try
		{
			((DVBGraphics)bufferGraphics.getGraphics()).setDVBComposite(DVBAlphaComposite.SrcOver);
		}
		catch(ClassCastException cce)
		{
			((Graphics2D)bufferGraphics.getGraphics()).setComposite(java.awt.AlphaComposite.SrcOver);
		}
		catch(UnsupportedDrawingOperationException udoe)
		{
			DebugLog.log("Display.redraw " + udoe);
		}
		for(int i = 0; i < listeners.size(); i++)
		{
			((Widget)listeners.get(i)).render(bufferGraphics);
		}
		// Clearing the clip keeps later drawing through bufferGraphics from being confined to this
		// region.
		bufferGraphics.setClip((Shape)null);
	}

	/**
	 * Drawing the whole buffer at the origin under a clip changes only the region's pixels.
	 * Because the screen composite was set to Src, transparent buffer pixels clear the screen
	 * there instead of leaving it as it was.
	 */
	private static void copyRegionToScreen(Rectangle region)
	{
		screenGraphics.setClip(region);
		screenGraphics.drawImage(buffer, 0, 0, null);

		// Sleeps after each copied region only when frameDelayMs is positive; an interrupted sleep
		// is ignored.
		if(frameDelayMs > 0)
		{
			try
			{
				Thread.sleep(frameDelayMs);
			}
			catch(Exception e)
			{
			}
		}
	}

	private static void mergeRegions(ArrayList rectArray)
	{
		// More than nine regions collapse into one bounding box: (0,0,10,10) and (100,50,20,20)
		// give (0,0,120,70). A list of zero regions takes the other branch, so this box is never
		// built from the sentinels alone.
		if(rectArray.size() > 9)
		{
			int upperLeftX = 0x7fffffff;
			int upperLeftY = 0x7fffffff;
			// These start values are Integer.MIN_VALUE and Integer.MAX_VALUE, so the first
			// rectangle sets all four bounds.
			int lowerRightX = 0x80000000;
			int lowerRightY = 0x80000000;
			for(int i = 0; i < rectArray.size(); i++)
			{
				Rectangle rect1 = (Rectangle)rectArray.get(i);

				upperLeftX = Math.min(upperLeftX, rect1.x);
				upperLeftY = Math.min(upperLeftY, rect1.y);
				lowerRightX = Math.max(lowerRightX, rect1.x + rect1.width);
				lowerRightY = Math.max(lowerRightY, rect1.y + rect1.height);
			}

			rectArray.clear();
			rectArray.add(new Rectangle(upperLeftX, upperLeftY, lowerRightX - upperLeftX, lowerRightY - upperLeftY));
		}
		else
		{
			// Each rectangle absorbs the rectangles directly after it while they intersect its
			// growing union, and stops at the first that doesn't. Trace:
			// [(0,0,10,10),(5,5,10,10),(50,50,5,5)] becomes [(0,0,15,15),(50,50,5,5)].
			for(int i = 0; i < rectArray.size() - 1; i++)
			{
				Rectangle r1 = (Rectangle)rectArray.get(i);
				int j = i + 1;
				while(j < rectArray.size())
				{
					Rectangle r2 = (Rectangle)rectArray.get(i + 1);
					if(r1.intersects(r2))
					{
						unionInto(r1, r2);
						rectArray.remove(i + 1);
						j--;
					}
					j++;
				}
			}
		}
	}

	/**
	 * Grows r1 in place to the bounding box of both. Since r1 is the list element itself, the list
	 * sees the result: (0,0,10,10) with (5,5,10,10) gives width max(10,15)-0 = 15, so (0,0,15,15).
	 */
	private static void unionInto(Rectangle r1, Rectangle r2)
	{
		int upperLeftX = Math.min(r1.x, r2.x);
		int upperLeftY = Math.min(r1.y, r2.y);
		int width = Math.max(r1.width + r1.x, r2.width + r2.x) - upperLeftX;
		int height = Math.max(r1.height + r1.y, r2.height + r2.y) - upperLeftY;
		r1.setBounds(upperLeftX, upperLeftY, width, height);
	}

	/**
	 * While paused, both redraw methods return without drawing; resume only clears the flag and
	 * repaints nothing by itself.
	 */
	public static synchronized void pause()
	{
		paused = true;
	}

	public static synchronized void resume()
	{
		paused = false;
	}

	public static synchronized boolean isPaused()
	{
		return paused;
	}

	private static HScene scene = null;
	protected static List listeners = new ArrayList();
	private static Image buffer;
	private static BDJGraphics bufferGraphics;
	private static Graphics screenGraphics;
	public static Rectangle fullBounds = new Rectangle(0, 0, 1920, 1080);
	public static Rectangle zeroBounds = new Rectangle(0, 0, 0, 0);
	public static Color transparent = new Color(0, 0, 0, 0);
	private static boolean fillPending = false;
	private static boolean paused = false;
	static boolean enabled = false;
	/**
	 * Pixel budget of 11,927,552. initializeBuffer and createImage subtract from it, and nothing
	 * in this class adds pixels back.
	 */
	public static int pixelsAvailable = 0xb60000;
	private static Color clearColor = new Color(0, 0, 0, 0);
	private static int frameDelayMs = 0;
	/**
	 * Counts only createImage allocations; the screen buffer is not included.
	 */
	private static int pixelsUsed = 0;

	/**
	 * Both counters are charged before the checks, so a request that throws leaves them already
	 * changed. Example: with 9,853,952 pixels left, a 1920x1080 image leaves 7,780,352. Below
	 * 150,000 it logs a warning, and below zero it throws.
	 */
	public static synchronized BDJImage createImage(int width, int height)
	{
		pixelsAvailable -= width * height;
		pixelsUsed += width * height;
		DebugLog.log((new StringBuilder()).append("Display.createImage: Pixels Used by create Image: ").append(
				pixelsUsed).toString());
		Image image = null;
		if(pixelsAvailable < 150000)
		{
			DebugLog.log((new StringBuilder()).append("Display.createImage: WARNING: Close to the pixel limit. ").append(
					pixelsAvailable).append(" pixels left.").toString());
		}
		if(pixelsAvailable < 0)
		{
			DebugLog.log((new StringBuilder()).append("Display.createImage: ERROR: Over the pixel limit by ").append(
					-pixelsAvailable).toString());
			throw new RuntimeException((new StringBuilder()).append(
					"Display.createImage: ERROR: Over the pixel limit by ").append(-pixelsAvailable).toString());
		}
		DebugLog.log((new StringBuilder()).append("Display.createImage(").append(width).append(",").append(height).append(
				") PixelsAvailable: ").append(pixelsAvailable).toString());
		try
		{
			image = getScene().createImage(width, height);
		}
		catch(OutOfMemoryError oomerror)
		{
			// The OutOfMemoryError is rethrown after logging the budget the counter still claims.
			DebugLog.log((new StringBuilder()).append("ERROR: There should be ").append(pixelsAvailable).append(
					" pixels available.").toString());
			throw oomerror;
		}
		return new BDJImage(image);
	}

	/**
	 * Sets every pixel to transparent under Src, then switches back to SrcOver so later drawing
	 * with this graphics blends. A null image is ignored, and any exception is only logged.
	 */
	public static void clearImage(Image firstImage)
	{
		if(firstImage == null)
		{
			return;
		}
		try
		{
			Graphics firstImageGraphics = firstImage.getGraphics();
			try
			{
				((DVBGraphics)firstImageGraphics).setDVBComposite(DVBAlphaComposite.Src);
			}
			catch(ClassCastException cce)
			{
				((Graphics2D)firstImageGraphics).setComposite(java.awt.AlphaComposite.Src);
			}
			catch(Exception e)
			{
				DebugLog.log(e.toString());
			}
			firstImageGraphics.setColor(transparent);
			firstImageGraphics.fillRect(0, 0, firstImage.getWidth(null), firstImage.getHeight(null));
			try
			{
				((DVBGraphics)firstImageGraphics).setDVBComposite(DVBAlphaComposite.SrcOver);
			}
			catch(ClassCastException cce)
			{
				((Graphics2D)firstImageGraphics).setComposite(java.awt.AlphaComposite.SrcOver);
			}
			catch(Exception e)
			{
				DebugLog.log(e.toString());
			}

		}
		catch(Exception e)
		{
			DebugLog.log(e.toString());
		}
	}

	public static void setBackgroundImage(URL image)
	{
		HScreen screen = HScreen.getDefaultHScreen();
		HBackgroundDevice backdevice = screen.getDefaultHBackgroundDevice();

		HBackgroundConfigTemplate template = new HBackgroundConfigTemplate();
		template.setPreference(11, 1);

		HBackgroundConfiguration backconfig = backdevice.getBestConfiguration(template);

		// A null configuration is only logged; the calls inside the try below then fail and are
		// logged by the Throwable handler.
		if(backconfig == null)
		{
			DebugLog.log("Null background config");
		}

		// The resource client agrees to every release request and ignores release notices. If the
		// reservation is refused, no background change is made.
		if(backdevice.reserveDevice(new ResourceClient()
		{

			public void notifyRelease(ResourceProxy proxy)
			{
				;
			}

			public void release(ResourceProxy proxy)
			{
				;
			}

			public boolean requestRelease(ResourceProxy proxy, Object requestData)
			{
				return true;
			}
		}))
		{
			DebugLog.log("backdevice.reserveDevice");
			try
			{
				// Now set the configuration
				backdevice.setBackgroundConfiguration(backconfig);
				// check if we have an HStillImageBackgroundConfiguration
				if(backconfig instanceof HStillImageBackgroundConfiguration)
				{
					HStillImageBackgroundConfiguration stillbackconfig = (HStillImageBackgroundConfiguration)backconfig;
					// create the desired image
					HBackgroundImage newimage = new HBackgroundImage(image);

					// Now select the still image for display
					stillbackconfig.displayImage(newimage);
				}
				else
				{
					DebugLog.log("backconfig not hstillimg");
				}
			}
			catch(Throwable t)
			{
				DebugLog.log("backdevice.reserveDevice exception");
				DebugLog.log(t.toString());
			}
		}
	}

	/**
	 * Places the video window at the top-left corner in normalised screen units. The default is
	 * 4/9 by 4/9 (about 853x480 on 1920x1080), and an exact "SD43" match, ignoring case, narrows
	 * it to 3/9 (640x480).
	 */
	public static void configureSDVideoPresentation(String type, BdjVideo mov)
	{
		DebugLog.log("ConfigureSDVideoPresentation");
		float x = 0;
		float y = 0;
		float w = 4 / 9f;
		float h = 4 / 9f;
		if(type.equalsIgnoreCase("SD43"))
		{
			w = 3 / 9f;
			h = 4 / 9f;
			DebugLog.log("ConfigureSDVideoPresentation: 4:3 rectangle setting");
		}
		keepResolution(x, y, w, h, true, mov, type);
	}

	public static void configureNonScalingSDVideoPresentation(String type, BdjVideo mov)
	{
		DebugLog.log("ConfigureNonScalingSDVideoPresentation");
		float w = 4 / 9f;
		float h = 4 / 9f;

		// Case-sensitive substring test, so any type containing "43" selects 4:3. This is looser
		// than the equalsIgnoreCase check in configureSDVideoPresentation.
		if(type.indexOf("43") != -1)
		{
			w = 3 / 9f;
			h = 4 / 9f;
			DebugLog.log("ConfigureSDVideoPresentation: 4:3 rectangle setting");
		}

		// Centres the window: for 4:3, x = (1-3/9)/2 = 1/3 and y = (1-4/9)/2 = 5/18.
		float x = (1 - w) / 2;
		float y = (1 - h) / 2;

		keepResolution(x, y, w, h, true, mov, type);
	}

	/**
	 * Passing a null type makes keepResolution stop after the device setup, without touching
	 * AWTVideoSizeControl.
	 */
	private static void keepResolution(float x, float y, float w, float h, boolean scale, BdjVideo mov)
	{
		keepResolution(x, y, w, h, scale, mov, null);
	}

	/**
	 * Configures the graphics, background and video devices in that order. Every Throwable is
	 * logged here, so callers never see a failure.
	 */
	public static void keepResolution(float x, float y, float w, float h, boolean scale, BdjVideo mov, String type)
	{
		try
		{
			DebugLog.log("KEEP_RESOLUTION called x=" + x + " y=" + y + " w=" + w + " h=" + h);

			configureGraphicsDevice(mov);
			configureBackgroundDevice(mov);
			configureVideoDevice(x, y, w, h, scale, mov);

			if(type == null)
			{
				DebugLog.log("null sdType: Dont scale...");
				return;
			}

			AWTVideoSizeControl awtCntrl = (AWTVideoSizeControl)((Controller)mov.getPlayer()).getControl("javax.tv.media.AWTVideoSizeControl");

			if(awtCntrl == null)
			{
				DebugLog.log("null AWTVideoSizeControl: Aborting...");
				return;
			}

			// Full-screen SD scaling stretches the source video. 640x480 maps to 1440x1080 at x =
			// 240, which is (1920-1440)/2, so the 4:3 picture is centred. Any other source maps
			// 852x480 onto the full 1920x1080.
			if(PlayerSettings.getInstance().isFullScreenSD() && scale)
			{
				if(type.indexOf("43") != -1)
				{
					awtCntrl.setSize(new AWTVideoSize(new Rectangle(0, 0, 640, 480), new Rectangle(240, 0, 1440, 1080)));
				}
				else
				{
					awtCntrl.setSize(new AWTVideoSize(new Rectangle(0, 0, 852, 480), new Rectangle(0, 0, 1920, 1080)));
				}
			}
		}
		catch(Throwable t)
		{
			DebugLog.log("throwable in keepResolution");
			DebugLog.logStackTrace(t);
		}

	}

	/**
	 * Reserves the default video device with mov as the resource client and asks for the
	 * configuration that best fits the window rectangle. The preference priority is 1 when scaling
	 * and 5 otherwise.
	 */
	private static void configureVideoDevice(float x, float y, float w, float h, boolean scale, BdjVideo mov)
	{
		HScreen screen = HScreen.getDefaultHScreen();
		HVideoDevice videodevice = screen.getDefaultHVideoDevice();
		((HScreenDevice)videodevice).reserveDevice(mov);

		DebugLog.log("Creating BDVideoConfigTemplate");
		BDVideoConfigTemplate template = new BDVideoConfigTemplate();
		template.setPreference(16, new Object(), scale ? 1 : 5);
		HScreenRectangle sr = new HScreenRectangle(x, y, w, h);
		template.setPreference(0x9, sr, scale ? 1 : 5);

		HVideoConfiguration vc = videodevice.getBestConfiguration(template);
		if(vc == null)
		{
			DebugLog.log("could not get a video device with preferences");
			return;
		}
		try
		{
			DebugLog.log("Trying to set video config");
			videodevice.setVideoConfiguration(vc);
			DebugLog.log("Video config - SUCCESS");
		}
		catch(SecurityException se)
		{
			DebugLog.log("Not able to change due to other apps...");
		}
		catch(HPermissionDeniedException pde)
		{
			DebugLog.log("Lost the right to change the video device...");
		}
		catch(HConfigurationException ce)
		{
			DebugLog.log("Oops, configuration is NOT supported...");
		}
		finally
		{
			((HScreenDevice)videodevice).releaseDevice();
		}
	}

	/**
	 * Starts from the current configuration's template and adds a 1920x1080 size preference. The
	 * device is reserved with the given BdjVideo as the resource client before the chosen
	 * configuration is applied.
	 */
	protected static void configureBackgroundDevice(BdjVideo musicCont)
	{
		HScreen screen = HScreen.getDefaultHScreen();
		HBackgroundDevice backdev = screen.getDefaultHBackgroundDevice();
		HBackgroundConfigTemplate bt = backdev.getCurrentConfiguration().getConfigTemplate();
		bt.setPreference(8, new Dimension(1920, 1080), 1);

		HBackgroundConfiguration bc = backdev.getBestConfiguration(bt);
		((HScreenDevice)backdev).reserveDevice(musicCont);

		if(bc == null)
		{
			return;
		}
		try
		{
			backdev.setBackgroundConfiguration(bc);
		}
		catch(SecurityException se)
		{
			DebugLog.log("Not able to change due to other apps...");
		}
		catch(HPermissionDeniedException pde)
		{
			DebugLog.log("Lost the right to change the video device...");
		}
		catch(HConfigurationException ce)
		{
			DebugLog.log("Oops, configuration is NOT supported...");
		}
	}

	/**
	 * Same steps as configureBackgroundDevice, applied to the default graphics device.
	 */
	protected static void configureGraphicsDevice(BdjVideo mov)
	{
		DebugLog.log("configGraphicsDevice");
		HScreen screen = HScreen.getDefaultHScreen();
		HGraphicsDevice graphicdevice = screen.getDefaultHGraphicsDevice();
		HGraphicsConfigTemplate temp = graphicdevice.getCurrentConfiguration().getConfigTemplate();
		temp.setPreference(8, new Dimension(1920, 1080), 1);

		HGraphicsConfiguration config = graphicdevice.getBestConfiguration(temp);
		((HScreenDevice)graphicdevice).reserveDevice(mov);

		if(config == null)
		{
			DebugLog.log("configGraphicsDevice: could not get a graphics device with preferences");
			return;
		}
		try
		{
			DebugLog.log("configGraphicsDevice: Trying to set background config");
			graphicdevice.setGraphicsConfiguration(config);
			DebugLog.log("configGraphicsDevice: Background config - SUCCESS");
		}
		catch(SecurityException se)
		{
			DebugLog.log("configGraphicsDevice: Not able to change due to other apps...");
		}
		catch(HPermissionDeniedException pde)
		{
			DebugLog.log("configGraphicsDevice: Lost the right to change the video device...");
		}
		catch(HConfigurationException ce)
		{
			DebugLog.log("configGraphicsDevice: Oops, configuration is NOT supported...");
		}
	}

	/**
	 * Resets the video window to the full normalised screen with scaling off. Because no type is
	 * passed, AWTVideoSizeControl is not touched.
	 */
	public static void unconfigureSDVideoPresentation(BdjVideo mov)
	{
		DebugLog.log("unConfigureSDVideoPresentation");
		keepResolution(0.0F, 0.0F, 1.0F, 1.0F, false, mov);
	}

	public static void unconfigureNonScalingSDVideoPresentation(BdjVideo mov)
	{
		DebugLog.log("unConfigureNonScalingSDVideoPresentation");
		HScreen screen = HScreen.getDefaultHScreen();
		HVideoDevice videodevice = screen.getDefaultHVideoDevice();
		((HScreenDevice)videodevice).reserveDevice(mov);
		BDVideoConfigTemplate template = new BDVideoConfigTemplate();
		// The template holds only preference 16 with a null value at priority 5, so the best
		// configuration chosen is not constrained by a window rectangle.
		template.setPreference(16, null, 5);
		HVideoConfiguration vc = videodevice.getBestConfiguration(template);
    
		try
		{
			DebugLog.log("resetting the video configuration");
			videodevice.setVideoConfiguration(vc);
		}
		catch(SecurityException se)
		{
			DebugLog.log("setVideoConfiguration failed 1: "+se.getMessage());

		}
		catch(HPermissionDeniedException pde)
		{
			DebugLog.log("setVideoConfiguration failed 2: "+pde.getMessage());

		}
		catch(HConfigurationException ce)
		{
			DebugLog.log("setVideoConfiguration failed 3: "+ce.getMessage());

		}

      ((HScreenDevice)videodevice).releaseDevice();

	}

}
