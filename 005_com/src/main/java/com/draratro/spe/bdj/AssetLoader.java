/*
 * Loads PNG and JPEG files from a directory and registers them as named ImageTexture objects,
 * optionally split into regions. loadDirectory filters the directory and reads a same-named .txt
 * comp file for each image through a Tokenizer subclass. It hands the names and coordinates to
 * loadImage, then reports per-file progress to the static listeners. loadImage blocks on a
 * MediaTracker until the image is decoded and creates one texture per region, or one for the whole
 * image. It also adds to the static counters that printStats reports and releaseImages resets; all
 * state is static and shared by every caller.
 */
package com.draratro.spe.bdj;

import com.draratro.spe.bdj.parser.Tokenizer;
import com.draratro.spe.bdj.ui.BDJImage;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.ImageTexture;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Vector;

/**
 * class to load assets for use
 *
 */
public class AssetLoader extends Component {
	

	private static final long serialVersionUID = 445624571252826308L;
	/**
	 * Registered ProgressListener objects; loadDirectory calls each once per image file, in the
	 * order they were added.
	 */
	public static Vector listeners = new Vector();
	
	
	static int totalPixels = 0;
	static int filesLoaded = 0;
	static int texturesCreated = 0;
	static int totalLoadTimeMs = 0;
	/**
	 * Pixel budget that printStats compares totalPixels against; nothing checks it while images
	 * are loading.
	 */
	static int maxPixels = 9853952;
	
	static final String[] IMAGE_EXTENSIONS=new String[]{
		"png",
		"jpg",
		"jpeg"
	};
	
	/**
	 * Every Image that loadImage decoded successfully, kept so releaseImages can flush them later.
	 */
	static ArrayList loadedImages=new ArrayList();
	
	
	/**
	 * add a listener to receive callbacks on progress. this can be called during loadDirectory()
	 * @param listener
	 */
	public static void addListener(ProgressListener listener){
		listeners.add(listener);
	}
	
	/**
	 * loads all the images in the directoryPath.
	 * 
	 * Will use .txt comp files for each image that has the same name if
	 * it exists, otherwise it will just load the image file.
	 * 
	 * Each comp file entry consists of a name followed by x y width height.
	 * 
	 * @param directoryPath
	 * @return
	 */
	public static boolean loadDirectory(String directoryPath){
		DebugLog.log("Loading all images in " + directoryPath);
		
		File theDirectory = new File(directoryPath);
		
		if(theDirectory.isDirectory() == false){
			DebugLog.log(" AssetLoader.Load: directoryPath is not a directory " + directoryPath);
			return false;
		}
		
		//load only image files
		File[] files = theDirectory.listFiles(new FileFilter(){
			public boolean accept(File pathName){
				for(int i=0; i<IMAGE_EXTENSIONS.length; i++){
					// Accepts only regular files whose lower-cased name ends in a dot plus one of
					// IMAGE_EXTENSIONS, so Menu.PNG passes and a directory named x.png does not.
					if(pathName.isFile() && pathName.getName().toLowerCase().endsWith("." + IMAGE_EXTENSIONS[i])){
						return true;
					}
				}
				return false;
			}
		});
		
		
		// listFiles returns null on an I/O error; an empty directory gives an empty array instead,
		// which returns true without any progress calls.
		if(files == null){
			DebugLog.log(" AssetLoader.Load: listing files is null ");
			return false;
		}
		
		for(int i=0; i<files.length; i++){
			
			// Stays {null, null} when no comp file exists, which makes loadImage register the
			// whole image under its file name.
			Object[] parsedInfo=new Object[2]; //names and corresponding coords
			
			boolean success = true;
			String filePath = files[i].getPath();
			// The filter guarantees an extension, so lastIndexOf finds a dot; menu/bg.png gives
			// the prefix menu/bg and the comp file menu/bg.txt.
			String filePrefix = filePath.substring(0, filePath.lastIndexOf('.'));
			File tf = new File(filePrefix + ".txt");
			if(!tf.isFile() || !tf.canRead()){
				success = true;
			}else{
				try{
					new Tokenizer(tf.getPath()){
						public void parse(Object[] out){
							
							// Tokens are read in groups of five: a name, then x, y, width and
							// height. Tokens beyond a multiple of five are ignored, so 11 tokens
							// give 2 names and 8 coordinates.
							String[] names=new String[tokens.size()/5];
							int[] coords=new int[(tokens.size()/5)*4];
							
							for(int i=0, j=0, k=0; i<tokens.size() && j<names.length && k<coords.length; /*nop*/){
								names[j++]=(String)tokens.get(i++);
								coords[k++]=Integer.parseInt(tokens.get(i++).toString());
								coords[k++]=Integer.parseInt(tokens.get(i++).toString());
								coords[k++]=Integer.parseInt(tokens.get(i++).toString());
								coords[k++]=Integer.parseInt(tokens.get(i++).toString());
							}
							
							out[0]=names;
							out[1]=coords;
							
						}
					}.parse(parsedInfo);
					
				}catch(Throwable thx){
					// A malformed comp file, such as one with a non-numeric coordinate, skips this
					// image entirely rather than loading it without regions.
					success=false;
					DebugLog.logStackTrace(thx);
					DebugLog.log(" AssetLoader.Load: Parsing comp file " + tf.getPath() + ":" + thx);
				}
			}
			
			if(success){
				String[] regionTags=(String[])parsedInfo[0];
				int[] regionCoordinates=(int[])parsedInfo[1];
				AssetLoader.loadImage(files[i].getPath(), regionTags, regionCoordinates);
			}
			// Progress is the fraction of files processed, skipped ones included; with 4 files the
			// listeners get 0.25, 0.5, 0.75 and 1.0.
			double step = (double)(i + 1) / (double)files.length;
			for(int j=0; j<listeners.size(); j++){
				((ProgressListener)listeners.get(j)).onProgress(step);
			}

		}
		// Returns true even when individual images fail; only a missing or unlistable directory
		// returns false.
		return true;
	}
	
	
	
	/**
	 * loads 1 image.
	 * @param filePath
	 * @param regionTags
	 * @param regionCoordinates
	 * @return
	 */
	public static boolean loadImage(String filePath, String[] regionTags, int[] regionCoordinates){
		
		DebugLog.log("loading " + filePath);
		
		/* check that the filePath is OK */
		if(filePath == null){
			DebugLog.log(" AssetLoader.Load: filename is null " + filePath);
			return false;
		}
		if(regionTags != null && regionCoordinates == null){
			DebugLog.log(" AssetLoader.Load: parameter regions cannot be null if ids is not null" + filePath);
			return false;
		}
		if(regionTags != null && regionTags.length < 1){
			DebugLog.log(" AssetLoader.Load: number of entries in ids must be greater than 0 " + filePath);
			return false;
		}
		
		if(regionTags != null && regionTags.length * 4 != regionCoordinates.length ){
			DebugLog.log(" AssetLoader.Load: number of entries in ids must match the number of entries in regions " + filePath);
			return false;
		}
		
		if(new File(filePath).canRead() == false){
			DebugLog.log(" AssetLoader.Load: Cannot read file " + filePath);
			return false;
		}

	
	    // MediaTracker needs a component to observe with, so loading fails until Display has a
	    // scene.
	    if(Display.getScene()==null){
	    	DebugLog.shout("cannot load image, hscene is null!");
	    	return false;
	    }
	    
	    MediaTracker mt = new MediaTracker(Display.getScene());
	    Image img = null;        
	    long time=System.currentTimeMillis();
	    try
	    {
	        // getImage only starts loading. waitForID blocks the calling thread until the image
	        // under id 0 finishes, and removeImage then drops it from the tracker.
	        img = Toolkit.getDefaultToolkit().getImage(filePath);
	        mt.addImage(img, 0);
	        mt.waitForID(0);
	        mt.removeImage(img);
	    }
	    catch(Throwable thx)
	    {
	        DebugLog.logStackTrace(thx);
	    }

	    
	    if (img == null)
	    {
	        DebugLog.log("AssetLoader.Load: img is null");
	        return false;
	    }
	    
	    loadedImages.add(img);
	    
	    if (regionTags != null && regionCoordinates != null)
	    {
	        // Each tag takes the next four coordinates as the x, y, width and height of a
	        // sub-rectangle. Tags {a, b} with {0,0,10,10, 10,0,5,5} make two textures cut from the
	        // same image.
	        for(int i=0, j=0; i<regionTags.length && j<regionCoordinates.length; /*nop*/)
	        {
	            new ImageTexture(regionTags[i++], new BDJImage(img, new Rectangle(regionCoordinates[j++], regionCoordinates[j++], regionCoordinates[j++], regionCoordinates[j++])));
	            texturesCreated++;
	        }
	    }
	    else
	    {
	        // Without regions the texture key is the file name after the last separator; with '/'
	        // as separator, img/play.png becomes play.png, and a path with no separator is used
	        // whole.
	        int ind = filePath.lastIndexOf(File.separatorChar);
	        ind = ind < 0 ? 0 : ind + 1;
	        
	        String key = filePath.substring(ind);
	        new ImageTexture(key, new BDJImage(img));
	        texturesCreated++;
	    }
	    
        // The pixel cost is the whole image's width times height, even when only regions are used;
        // it adds to totalPixels and is subtracted from Display.pixelsAvailable.
        int impatsize=img.getHeight(null)*img.getWidth(null);
	    totalPixels += impatsize;
        Display.pixelsAvailable-= img.getHeight(null)*img.getWidth(null);
	    
	    System.gc();
	    
	    long taken=System.currentTimeMillis()-time;
	    
	    totalLoadTimeMs+=taken;
	    
	    filesLoaded++;
	    
	    return true;
	}
	
	
	/**
	 * print loaded image stats
	 *
	 */
	public static void printStats(){
		DebugLog.log("--- Total pixels loaded: " + String.valueOf(totalPixels));
		DebugLog.log("--- Max pixels available: " + String.valueOf(maxPixels));
		DebugLog.log("--- Amount of free pixels left: " + String.valueOf((maxPixels - totalPixels)));
		// Shouts an error once the total exceeds maxPixels, and only warns when it is within
		// 200000 pixels of the limit.
		if(totalPixels > maxPixels){
			DebugLog.shout("XXXXXXXXXXXXXXXX   ERROR: Over max pixel limit." +
							"XXXXXXXXXXXXXXX");
		}else if(totalPixels  > maxPixels-200000){
			DebugLog.logAt(LogLevel.WARNING,"WARNING: Very close to maximum pixel limit. May have issues with certain players.");
		}
		DebugLog.log("--- Textures Created: " + String.valueOf(texturesCreated));
		
		DebugLog.log("--- Files Loaded: " + String.valueOf(filesLoaded));
		
		DebugLog.log("--- Total loading time: " + String.valueOf(totalLoadTimeMs) + " ms");
	}
	
	
	/**
	 * flushes and forgets any previously loaded images and resets
	 * the file, pixel and time counters.
	 *
	 */
	public static void releaseImages(){
		// Flushes each image so its decoded pixel data can be released, then empties the list.
		for(int i=0; i<loadedImages.size(); i++){
			((Image)loadedImages.get(i)).flush();
		}
		loadedImages.clear();
		
		filesLoaded = 0;
		totalPixels= 0;
		totalLoadTimeMs = 0;
	}
	
}
