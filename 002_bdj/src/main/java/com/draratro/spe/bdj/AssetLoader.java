/*
 * Loads every png, jpg or jpeg file in a directory into textures registered through ImageTexture.
 * Each image can be sliced into named sub-regions listed in a same-named .txt file. loadDirectory
 * filters the files, parses each companion file into id and region arrays, hands them to loadImage
 * and reports progress to the shared listeners. loadImage blocks until the image is ready, creates
 * the textures and updates static counters that printStats reports; loaded images are kept so
 * unloadAll can flush them.
 */
package com.draratro.spe.bdj;

import com.draratro.spe.bdj.parser.LineTokenReader;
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

public class AssetLoader extends Component {
	private static final long serialVersionUID = 445624571252826308L;

    /**
     * Shared by every caller; loadDirectory notifies each ProgressListener after every file,
     * whether or not that file loaded.
     */
    public static ArrayList listeners = new ArrayList();

	static int loadedPixelCount = 0;
	static int fileCount = 0;
	static int textureCount = 0;
	static int totalLoadTime = 0;

	/**
	 * Budget that printStats compares loadedPixelCount against; loading never checks it, so
	 * exceeding it only produces a log message.
	 */
	static int maxPixels = 9853952;

	static final String[] IMAGE_EXTENSIONS = new String[] {
		"png", "jpg", "jpeg" };
	
	static ArrayList loadedImages = new ArrayList();
	
	
	public static void addListener(ProgressListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Returns false only when the path is not a directory or cannot be listed; per-file parse or
	 * load failures are logged and the loop carries on.
	 */
	public static boolean loadDirectory(final String directoryPath) {

		DebugLog.log("Loading all images in " + directoryPath);

		File load = new File(directoryPath);

		if (!load.isDirectory()) {
			DebugLog.logLevel(DebugLevel.FATAL,
					" AssetLoader.Load: directoryPath is not a directory "
							+ directoryPath);
			return false;
		}
		
		// Accepts regular files whose lower-cased name ends with a dot and one of
		// IMAGE_EXTENSIONS, so LOGO.PNG matches but a directory named x.png does not.
		File[] imageFiles = load.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				for (int i = 0; i < IMAGE_EXTENSIONS.length; i++) {

					if (pathname.isFile()
							&& pathname.getName().toLowerCase()
									.endsWith("." + IMAGE_EXTENSIONS[i])) {
						return true;
					}
				}
				return false;
			}
		});

		if (imageFiles == null) {
			DebugLog
					.logLevel(DebugLevel.FATAL,
							" AssetLoader.Load: listing files is null ");
			return false;
		}

		String pathWithoutEx, compFilePath;  	
		File compFile;
		
		for (int i = 0; i < imageFiles.length; i++) {
			boolean compFileAvaiable = true;
			
	        //Get comp file path name from image
	        pathWithoutEx = imageFiles[i].getPath();
	        // The filter guarantees a dot in the name, so for example images/menu.png becomes
	        // images/menu.txt.
	        compFilePath = pathWithoutEx.substring(0, pathWithoutEx.lastIndexOf('.')) + ".txt";
	        
	        
			compFile = new File (compFilePath);
			
			Object[] entryInfo = new Object[2];
			
			if( compFile.isFile() && compFile.canRead() ) {
				
				try {
					LineTokenReader compParser = new LineTokenReader( compFile.getPath() ) {
						
						public void parse(Object[] array) {
							
							// Tokens are read in groups of five, an id followed by x, y, width and
							// height; leftovers beyond a multiple of five are ignored, so ten
							// tokens give two ids and eight region values.
							String[] ids = new String[ tokens.size() / 5 ];
							int[] regions = new int[ tokens.size() / 5 * 4 ];

							//opt: unchecked error shouldnt really happen
							for(int i = 0, j = 0, k = 0; i<tokens.size() && j<ids.length && k<regions.length; ) {
								ids[j++] = ((String)tokens.get(i++));
								regions[k++] = Integer.parseInt(tokens.get(i++).toString());
								regions[k++] = Integer.parseInt(tokens.get(i++).toString());
								regions[k++] = Integer.parseInt(tokens.get(i++).toString());									
								regions[k++] = Integer.parseInt(tokens.get(i++).toString());
							}

							array[0] = ids;
							array[1] = regions;
						}
					};
					
					compParser.parse( entryInfo );
				} catch (Exception e) {
					// A comp file that exists but fails to parse, for example with a non-numeric
					// region value, causes the image to be skipped rather than loaded whole.
					compFileAvaiable  = false;				
					DebugLog.logLevel(DebugLevel.FATAL,
									" AssetLoader.Load: Parsing comp file "+ compFile.getPath() + ":" + e );
				}
			}
			
			// Without a comp file the entry info stays empty and the whole image is loaded
			if ( compFileAvaiable ) {

				loadImage( imageFiles[i].getPath(),
						(String[])entryInfo[0], 
						(int[])entryInfo[1] );
				
			}
			
			// Fraction of files processed; with four files the second pass reports 0.5 and the
			// last 1.0.
			double progress = (double) (i+1)/ imageFiles.length;
			
			for (int j = 0; j < listeners.size(); j++) {
				((ProgressListener) listeners.get(j)).onProgress( progress );
			}
			
		}
		
		return true;
	}
	
	/**
	 * When ids is null, one texture named after the file is created and regions is ignored;
	 * otherwise regions must hold exactly four values per id. Any validation or load failure
	 * returns false before the counters change.
	 */
	public static boolean loadImage(String imageFilename, String[] ids, int[] regions ) {

		DebugLog.log("loading " + imageFilename);
		
		if ( imageFilename == null) {
			DebugLog.logLevel( DebugLevel.FATAL, " AssetLoader.Load: filename is null " + imageFilename);
			return false;
		}
		
		if( ids != null && regions == null ) {
			DebugLog.logLevel( DebugLevel.FATAL, " AssetLoader.Load: parameter regions cannot be null if ids is not null" + imageFilename );
			return false;
		}
		
		if( ids != null && ids.length < 1 ) {
			DebugLog.logLevel( DebugLevel.FATAL, " AssetLoader.Load: number of entries in ids must be greater than 0 " + imageFilename );
			return false;
		}

		// regions is non-null here because the earlier check returned for non-null ids with null
		// regions; two ids need eight values.
		if( ids != null && ids.length * 4 != regions.length ) {
			DebugLog.logLevel( DebugLevel.FATAL, " AssetLoader.Load: number of entries in ids must match the number of entries in regions " + imageFilename );
			return false;
		}

		if ( !new File(imageFilename).canRead() ) {
			DebugLog.logLevel( DebugLevel.FATAL, " AssetLoader.Load: Cannot read file " + imageFilename);
			return false;
		}
		// waitForID blocks the calling thread until the image has loaded or failed; removing it
		// afterwards leaves the tracker holding no reference.
		MediaTracker tracker = new MediaTracker(Display.getScene());
		
		Image img = null;
		long startTime = java.lang.System.currentTimeMillis();

		try {
			img = Toolkit.getDefaultToolkit().getImage(imageFilename);
			tracker.addImage(img, 0);
			tracker.waitForID(0);
			tracker.removeImage(img);

		} catch (Throwable e) {

			DebugLog.logLevel( DebugLevel.FATAL, " AssetLoader: Loading Image " + e.toString() );
		}

		if ( img == null ) {
			DebugLog.logLevel( DebugLevel.FATAL, " AssetLoader.Load: img is null");
			return false;
		}

		loadedImages.add(img);

		if ( ids == null ||  regions == null ) {

			//WARNING: beware of duplicate filenames!
			// Name not provided, generate name from image
			int slash = imageFilename.lastIndexOf(File.separatorChar);
			String imgName = imageFilename.substring( slash < 0 ? 0 : slash + 1 );

			new ImageTexture( imgName,
					new BDJImage(img) );

			textureCount++;

		} else {
			// Create multiple textures, a different textures for each sub-region
			//opt: unchecked error shouldnt really happen
			int npos = 0;

			// j restarts at npos on each pass and its four increments consume x, y, width and
			// height; npos then advances by four, so id 1 uses regions 4 to 7.
			for(int i = 0, j = npos; i<ids.length && j<regions.length; i++, j=npos) {
				new ImageTexture( ids[i], 
						new BDJImage(img, new Rectangle( 
								regions[j++],
								regions[j++],
								regions[j++],
								regions[j++] ) ) );

				textureCount++;
				npos = npos + 4;
			}
		}

		int pixels = img.getHeight(null)*img.getWidth(null);
		loadedPixelCount += pixels;
		DebugLog.log("Image Pixels: " + pixels);
		
		Display.pixelsAvailable -= img.getHeight(null)*img.getWidth(null);
		
		// Run the GC to see if we can reclaim some memory right away
		System.gc();
		
		totalLoadTime += java.lang.System.currentTimeMillis() - startTime;
		fileCount++;
		
		return true;
	}
	
	public static void printStats() {
		
		DebugLog.log("Total pixels loaded: " + String.valueOf(loadedPixelCount) );
		DebugLog.log("Max pixels available: " + String.valueOf(maxPixels) );
		DebugLog.log("Amount of free pixels left: " + String.valueOf(maxPixels - loadedPixelCount) );
		
		// With the current budget the warning fires above 9653952 pixels and the error above
		// 9853952.
		if ( loadedPixelCount > maxPixels ) {
			DebugLog.logLevel( DebugLevel.FATAL, "ERROR: Over max pixel limit." );
		}	else if ( loadedPixelCount > maxPixels - 200000 ) {
			DebugLog.logLevel( DebugLevel.FATAL, "WARNING: Very close to maximum pixel limit. May have issues with certain players." );
		}
		
		DebugLog.log("Textures Created: " + String.valueOf(textureCount) );
		DebugLog.log("Files Loaded: " + String.valueOf(fileCount) );
		DebugLog.log("Total loading time: " + String.valueOf(totalLoadTime) + " ms" );
	}
	
	/**
	 * Flushes and forgets every tracked image and resets the file, pixel and time counters;
	 * textureCount and Display.pixelsAvailable are left as they are.
	 */
	public static void unloadAll() {
		
		for ( int i=0; i<loadedImages.size(); i++ ) {
				((Image)loadedImages.get(i)).flush(); 
		}		
		loadedImages.clear();		
		System.gc();
				
		fileCount = 0;
		loadedPixelCount = 0;
		totalLoadTime = 0;
	}

	
}
