package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;
import org.dvb.ui.UnsupportedDrawingOperationException;
import org.havi.ui.HScene;

import com.draratro.spe.bdj.DebugLog;

//
// This is a two layer structure
//  ScreenGraphics : The HAVi screen graphics
//                   (real screen)
//  DrawBuffer     : Drawn to from within redraw(), rather than
//                   continuously from with all over the place
//
public final class Display {

    private static HScene scene = null;

    protected static List sprites = new ArrayList();

    // Buffer Image (drawn to before showing)
    private static Image buffer;
    private static RenderContext bufferGraphics;

    // Screen Graphics (final viewing)
    private static Graphics screenGraphics;
    
    public static Rectangle screenBounds = new Rectangle(0,0,1920,1080);

    public static Color background = new Color(0,0,0,0);
    private static boolean pending = false;
    private static boolean locked = false;
    /**
     * Pixel budget for all images; the back buffer takes 1920*1080 = 2,073,600 of it on creation.
     */
    public static int pixelsLeft = 11927552;

    public static HScene getScene() {
    return scene;
    }

    /**
     * Sets the scene for the Display and creates the back buffer.
     */
    public static void setScene(HScene set) {
        scene = set;
        screenGraphics = scene.getGraphics();

        // Tell the system to ignore or blend with the alpha (alpha 255 only for now)
        try {
            ((DVBGraphics)(Object)screenGraphics).setDVBComposite(DVBAlphaComposite.Src);
        } catch (ClassCastException cce) {
            ((Graphics2D)screenGraphics).setComposite(AlphaComposite.Src);
        } catch (org.dvb.ui.UnsupportedDrawingOperationException udoe) {
        }

        // Without a created buffer, bufferGraphics stays null and every redraw returns early after
        // logging.
        initializeBuffer();
    }

    // Create the back buffer with the defaulted width and height
    private static void initializeBuffer() {
        try {
            buffer = scene.createImage(1920,1080);
            Display.pixelsLeft -= 1920*1080;
            bufferGraphics = new RenderContext(buffer.getGraphics());
        } catch (Throwable t) {
            DebugLog.log("Display.initializeBuffer: " + t);
        }
    }

    private Display() {}


    // Make sure you aren't drawing to the buffer when making anything
    // invisible that is already being drawn to the buffer though!
    public static void disposeBuffer() {
        // Disposes the screen context too, so setScene must run again before anything more is
        // drawn.
        buffer.flush();
        Display.pixelsLeft += 1920*1080;
        buffer = null;
        screenGraphics.dispose();
    }

    public static synchronized void addSprite(Sprite display) {
        sprites.add(display);
    }
    
    public static void fill(Color c) {
        // Marks the screen as pending, so redraws are skipped until show() repaints the whole
        // screen.
        pending = true;
        if (c==null) {
            c=Display.background;
        }

        screenGraphics.setColor( c );
        // Tell the system to ignore or blend with the alpha (alpha 255 only for now)
        try {
            ((DVBGraphics)(Object)screenGraphics).setDVBComposite(DVBAlphaComposite.Src);
        } catch (ClassCastException cce) {
            ((Graphics2D)screenGraphics).setComposite(AlphaComposite.Src);
        } catch (org.dvb.ui.UnsupportedDrawingOperationException udoe) {
            DebugLog.log(Display.class.getName()+" "+udoe.toString());
        }

        // Clears any clip first so the fill always covers the full 1920x1080 screen.
        screenGraphics.setClip(0,0,1920,1080);
        screenGraphics.fillRect(0,0,1920,1080);
        Toolkit.getDefaultToolkit().sync();
    }


    public static void show(){
        // Does nothing unless a fill happened since the last show.
        if (!pending) {
            return;
        }
        pending = false;
        redraw(screenBounds);
    }
    
    public static synchronized void redrawAll(ArrayList rectangles){
        
        if (Display.pending) { 
            return; 
        }
        if (Display.locked) { 
            return; 
        }

        if (bufferGraphics == null) {
            DebugLog.log("Please intialized the Display buffer first before attempting to draw");
            return;
        }
        
        // Merging first stops a later flush of an overlapping region from overwriting freshly
        // flushed pixels.
        mergeRegions(rectangles);
        
        
        // Every region is painted into the buffer before any is copied, so the screen never shows
        // a half-painted buffer.
        for(int i=0;i<rectangles.size();i++){
            Rectangle area = (Rectangle)rectangles.get(i);
            paintRegion(area);
        }
        
        for(int i=0;i<rectangles.size();i++){
            Rectangle area = (Rectangle)rectangles.get(i);
            flushRegion(area);
        }

        Toolkit.getDefaultToolkit().sync();
    }

    public static synchronized void redraw(Rectangle region) {
        if (Display.pending) { 
            return; 
        }
        if (Display.locked) { 
            return; 
        }

        if (bufferGraphics == null) {
            DebugLog.log("Please intialized the Display buffer first before attempting to draw");
            return;
        }

        paintRegion(region);
        flushRegion(region);
        
        Toolkit.getDefaultToolkit().sync();
    }
    
    // Paints all sprites into the back buffer within the given area
    private static void paintRegion(Rectangle area){
        // Clears the area to redrawColor with Src so old pixels are replaced, then paints sprites
        // with SrcOver so they blend on top.
        bufferGraphics.setClip(area);
        // Tell the system to ignore or blend with the alpha (alpha 255 only for now)
        try {
            ((DVBGraphics)(Object)bufferGraphics.getGraphics()).setDVBComposite(DVBAlphaComposite.Src);
        } catch (ClassCastException cce) {
            ((Graphics2D)bufferGraphics.getGraphics()).setComposite(AlphaComposite.Src);
        } catch (org.dvb.ui.UnsupportedDrawingOperationException udoe) {
            DebugLog.log("Display.redraw "+udoe.toString());
        }

        bufferGraphics.setColor(Display.redrawColor);
        bufferGraphics.fillRect(area.x, area.y, area.width, area.height);

        // Tell the system to ignore or blend with the alpha (alpha 255 only for now)
        try {
            ((DVBGraphics)(Object)bufferGraphics.getGraphics()).setDVBComposite(DVBAlphaComposite.SrcOver);
        } catch (ClassCastException cce) {
            ((Graphics2D)bufferGraphics.getGraphics()).setComposite(AlphaComposite.SrcOver);
        } catch (org.dvb.ui.UnsupportedDrawingOperationException udoe) {
            DebugLog.log("Display.redraw "+udoe.toString());
        }

        // Sprites are painted in the order they were added, so later ones land on top.
        for(int i=0;i<Display.sprites.size();i++){
            Sprite sprite = (Sprite)sprites.get(i);
            sprite.paint(bufferGraphics);
        }

        // Resets the clip so later buffer drawing is not limited to this region.
        bufferGraphics.setClip(null);
    }
    
    private static void flushRegion(Rectangle area){
        // Copy the back buffer to the screen within the area
        screenGraphics.setClip(area);
        // The whole buffer is drawn at 0,0, and the clip limits the copy to the area.
        screenGraphics.drawImage(buffer, 0, 0, null);  
        
        // Optional delay after each flush
        if(delayMillis > 0){
            try{Thread.sleep(delayMillis);}catch(Exception e){}
        }
    }

    //Take a list of Rectangle objects, find any intersecting Rectangles,
    // and union them together so we minimize the flush:
    private static void mergeRegions(ArrayList rectangles){
        //Rectangles have to be unioned if they intersect,
        // otherwise the flush will undo any earlier ones.
        if(rectangles.size() > 9){
            int min_x=Integer.MAX_VALUE;
            int min_y=Integer.MAX_VALUE;
            int max_x=Integer.MIN_VALUE;
            int max_y=Integer.MIN_VALUE;
            
            for(int i=0;i<rectangles.size();i++){
                Rectangle rect = (Rectangle)(rectangles.get(i));
                min_x=Math.min( min_x, rect.x );
                min_y=Math.min( min_y, rect.y );
                max_x=Math.max( max_x, rect.x + rect.width );
                max_y=Math.max( max_y, rect.y + rect.height );
            }
            
            rectangles.clear();
            rectangles.add( new Rectangle(min_x,min_y, (max_x-min_x), (max_y-min_y) ) );
            
        //Find and merge any intersections. 
        }else{
            // Each merge grows the first rectangle and removes the second, and j steps back so the
            // element now at j is still checked.
            for(int i=0;i<(rectangles.size()-1);i++){
                Rectangle first = (Rectangle)rectangles.get(i);
                for (int j=(i+1);j<rectangles.size();j++){
                    Rectangle second = (Rectangle)rectangles.get(j);
                    if(first.intersects(second)){
                        union(first, second);
                        rectangles.remove(j);
                        j--;
                    }
        }   }   }
    }
    
    private static void union(Rectangle orig, Rectangle extension){
        int new_x = java.lang.Math.min(orig.x, extension.x);
        int new_y = java.lang.Math.min(orig.y, extension.y);
        // The new right edge is the larger of the two right edges, e.g. x 0 width 10 and x 5 width
        // 20 give width 25.
        int new_width = Math.max(orig.width + orig.x, extension.width + extension.x) - new_x;
        int new_height = Math.max(orig.height + orig.y, extension.height + extension.y) - new_y;

        orig.setBounds( new_x, new_y, new_width, new_height );
    }
    
    public static synchronized void lock(){
        Display.locked = true;
    }
    
    public static synchronized void unlock(){
        Display.locked = false;
    }

    private static Color redrawColor = new Color(0,0,0,0);
    
    private static int delayMillis = 0;
    private static int pixelsUsed = 0;

    // Allocates an image, keeping track of the remaining pixel budget
    public static synchronized BDJImage allocateImage(int width, int height){
        // The budget is charged before creation and is not refunded if creation fails.
        pixelsLeft  -= (width*height);
        pixelsUsed += (width*height);
        
        if(pixelsLeft < 150000 ) {
            DebugLog.log("Display.createImage: WARNING: Close to the pixel limit. " + pixelsLeft + " pixels left.");
        }
        
        // Going below zero throws, so callers must be ready for a RuntimeException once the budget
        // is spent.
        if (pixelsLeft < 0) {
            DebugLog.log("Display.createImage: ERROR: Over the pixel limit by " + (-pixelsLeft) );
            int over = -pixelsLeft;
            pixelsLeft += (width*height);
            pixelsUsed -= (width*height);
            throw new RuntimeException("Display.createImage: ERROR: Over the pixel limit by " + over );
        }
        
        Image image = null;
        
        try{
            image = Display.getScene().createImage(width,height);
        }catch(OutOfMemoryError oome){
            DebugLog.log("ERROR: There should be "+pixelsLeft+" pixels available.");
            throw oome;
        }
        BDJImage bimage = new BDJImage(image);
        return bimage;
    }
}
