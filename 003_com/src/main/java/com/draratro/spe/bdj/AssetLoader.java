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

import unnamed.Main;

/**
 * The Asset Loader framework - provides a convenient way to load
 * application image assets.
 * It uses the Tokenizer class, and also Java's image tracker
 * to ensure assets have been fully loaded before use.
 *
 * You can load all images of a folder with the following syntax:
 *
 * AssetLoader.load("directoryPath");
 *
 * An image can have a configuration file with the same name ending in
 * ".txt", listing its subimages as id x y width height, e.g.:
 * image  0 0 123 456
 *
 * DebugLog & others
 * Generates an error if a filename is not properly defined
 * Tracks loading times and image sizes.
 *
 */

public final class AssetLoader extends Component {

	/**
	 * Main objects that are notified of the loading progress
	 */
	public static ArrayList listeners=new ArrayList();

	/*
	 * Performance tracking vars
	 */

	static int totalPixels    = 0;
	/**
	 * Totals for the stats are kept across every load() call and never reset.
	 */
	static int loadCount      = 0;
	static int entryCount     = 0;
	static int totalLoadMillis = 0;

	// List of extentions for all image files we recognize
	static final String[] IMAGE_EXTENSIONS = {
		"png", "jpg", "jpeg",
	};

	/* Store all images in this ArrayList so
	     that they will not be garbage collected. */
	static ArrayList images = new ArrayList();

	/**
	 * given a reference to a main-class, add it to the listeners list
	 * @param n
	 */
	public static void addListener(Main n) {
		listeners.add(n);
	}

	/**
	 * Load all image files in a folder as image textures
	 * @param directoryPath Path to folder
	 * returns false on error
	 */
	public static boolean load(String directoryPath) {
		DebugLog.log("Loading all images in "+directoryPath);
		// Create a list of all files in this folder that have an image extension
		File dir = new File( directoryPath );
		if ( ! dir.isDirectory() )
		{
			DebugLog.logLevel(DebugLevel.ERROR, " AssetLoader.Load: directoryPath is not a directory " + directoryPath );
			return false;
		}
		File files[] = dir.listFiles( new FileFilter() {
			public boolean accept( File f ) {
				for ( int i=0; i < IMAGE_EXTENSIONS.length; i++ ) {
					// Extension match ignores case; folders named like images are left out.
					if ( f.isFile() && f.getName().toLowerCase().endsWith( "." + IMAGE_EXTENSIONS[i] ) )
						return true;
				}
				return false;
			}
		});

		// listFiles returns null on an I/O error even when the path is a directory.
		if (files==null)
		{
			DebugLog.logLevel(DebugLevel.ERROR, " AssetLoader.Load: listing files is null ");
			return false;
		}

		// Iterate over image file list
		boolean importResult;
		String[] currentRegionIDs;
		int[]    currentRegions;
		for ( int i=0; i < files.length; i++ ) {

			importResult = true;
			currentRegionIDs = null;
			currentRegions = null;

			// Load manifest file if it exists.
			String imagePath = files[i].getPath();
			// Files always have an extension here, so lastIndexOf finds a dot; "a.png" maps to
			// "a.txt".
			String manifestPath = imagePath.substring( 0, imagePath.lastIndexOf( '.' ) ) + ".txt";

			File inFile = new File( manifestPath );
			if ( inFile.isFile() && inFile.canRead() )
			{
				try 
				{
					Tokenizer t = new Tokenizer( inFile.getPath() )
					{
						public void parse(Object[] result)
						{
							// After parsing the tokens, populate
							// this ArrayList of IDs and regions:
							String[] ids = new String[tokens.size() / 5];
							// Each entry is five tokens; a trailing partial group is dropped by
							// the integer division.
							int[] regions = new int[(tokens.size() / 5) * 4];

							int tokenIndex = 0, id = 0, rg = 0;

							// A token count not divisible by 5 is safe, since the id and region
							// bounds stop the loop.
							while( tokenIndex < tokens.size()
									&& id < ids.length
									&& rg < regions.length )
							{
								ids[id++] = (String) tokens.get(tokenIndex++);
								regions[rg++] = Integer.parseInt( tokens.get(tokenIndex++).toString() );
								regions[rg++] = Integer.parseInt( tokens.get(tokenIndex++).toString() );
								regions[rg++] = Integer.parseInt( tokens.get(tokenIndex++).toString() );
								regions[rg++] = Integer.parseInt( tokens.get(tokenIndex++).toString() );
							}

							result[0] = ids;
							result[1] = regions;
						}
					};

					Object[] parsed = new Object[2];
					t.parse(parsed);
					currentRegionIDs = (String[]) parsed[0];
					currentRegions = (int[]) parsed[1];

					importResult = true;
				}
				catch( Exception E )
				{
					// A bad manifest skips the image entirely rather than loading it whole.
					importResult = false;
					DebugLog.logLevel( DebugLevel.ERROR, " AssetLoader.Load: Parsing comp file " + inFile.getPath() + ":" + E );
				}
			}

			// Now load image, subdividing if we have subimage data.
			if (importResult)
				loadImage( files[i].getPath(), currentRegionIDs, currentRegions );
			// report the loading progress to the listeners
			double progress=(i+1)/(double)files.length;
			for(int k=0;k<listeners.size();k++)
				((Main)listeners.get(k)).setProgress(Math.max(0.2,progress-0.1));
		} /* for each file */

		return true;
	}

	/**
	 * loads the image filename, and (if data is provided) the subimages
	 * 
	 * @param filename
	 * @param ids
	 * @param regions
	 * @return false on error
	 */
	private static boolean loadImage( String filename, String[] ids, int[] regions )
	{
		/*
		 * SANITY CHECKING / PARAMETER PARSING
		 */
		DebugLog.log("loading "+filename);
		// is this a valid filename?
		if ( filename == null ) {
			DebugLog.logLevel(DebugLevel.ERROR, " AssetLoader.Load: filename is null " + filename );
			return false;
		}

		if (( ids != null ) && ( regions == null ))
		{
			DebugLog.logLevel( DebugLevel.ERROR, " AssetLoader.Load: parameter regions cannot be null if ids is not null" + filename );
			return false;
		}

		// Number of IDs must be equal to 1/4 the number of regions entries
		if (( ids != null ) && ( ids.length < 1 ))
		{
			DebugLog.logLevel( DebugLevel.ERROR, " AssetLoader.Load: number of entries in ids must be greater than 0 " + filename );
			return false;
		}

		// Each id needs four region values, x y width height, in that order.
		if (( ids != null ) && ( (ids.length * 4) != regions.length ))
		{
			DebugLog.logLevel( DebugLevel.ERROR, " AssetLoader.Load: number of entries in ids must match the number of entries in regions " + filename );
			return false;
		}

		// SANITY CHECKING - Ignore files that aren't readable
		File inFile = new File( filename );
		if ( ! inFile.canRead() ) {
			DebugLog.logLevel(DebugLevel.ERROR, " AssetLoader.Load: Cannot read file " + filename );
			return false;
		}

		// Set up image tracker
		MediaTracker imageTracker = new MediaTracker(Display.getScene());		
		Image img = null;

		/*
		 * IMAGE LOADING
		 */

		long start = System.currentTimeMillis();
		// get note of load-starting time
		try {
			// Attempt to load the file into our temp image
			img = Toolkit.getDefaultToolkit().getImage(filename);
			imageTracker.addImage(img, 0);
			// NOTE - waitForID blocks until the image is loaded
			imageTracker.waitForID(0);
			imageTracker.removeImage(img);
		} catch (Throwable e) {
			DebugLog.logLevel(DebugLevel.ERROR, " AssetLoader: Loading Image " + e.toString() );
		}

		// DebugLog if loading failed - skip if the image is still null.
		if ( img == null )
		{
			DebugLog.logLevel(DebugLevel.ERROR, " AssetLoader.Load: img is null" );
			return false;
		}

		/*
		 * IMAGE STORAGE
		 */

		// Store image onto this Java variable so it will
		// not be garbage-collected:
		images.add( img );

		// Create the image textures
		// Are subimages defined?

		if (( ids != null ) && ( regions != null ))
		{
			int r = 0;
			for ( int i = 0; ( i < ids.length )
			&& ( r < regions.length ); i++, r+=4 )
			{
				// Initialize the ImageTexture with entryName/subimage.
				ImageTexture imageTexture =
					new ImageTexture( ids[i],
							new BDJImage( img,
									new Rectangle( regions[r], regions[r+1],
											regions[r+2], regions[r+3] ) ) );

				// The texture is not stored here; the count assumes the ImageTexture constructor
				// registers itself.
				entryCount++;
			}
		}
		else
		{
			// No subimage assets
			// Create asset using the filename as its key
			int nameStart = (filename.lastIndexOf(File.separatorChar)>=0)
			? (filename.lastIndexOf(File.separatorChar) + 1) : 0;
			// Without a manifest, the key is the file name with its extension, e.g. "bg.png".
			String entryName = filename.substring( nameStart );
			ImageTexture imageTexture =
				new ImageTexture( entryName, new BDJImage( img ) );
			entryCount++;
		}

		totalPixels += ( img.getHeight(null) * img.getWidth(null) );
		// Takes the image's pixels out of the display's remaining budget.
		Display.pixelsLeft -= ( img.getHeight(null) * img.getWidth(null) );

		// Forced collection after each image.
		System.gc();
		totalLoadMillis += System.currentTimeMillis() - start;
		loadCount++;
		return true;
	}

}
