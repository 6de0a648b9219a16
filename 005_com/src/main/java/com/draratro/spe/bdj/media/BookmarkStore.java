/*
 * Keeps one lazily created store that loads and saves bookmark timecodes for each playlist feature
 * in a text file. The file holds a count line, then for each feature an index line, a
 * bookmark-count line and one timecode per line. The constructor takes the feature count from
 * PlaylistManager before loading, and both load and save loop over that count. save takes its
 * bookmarks from the features, not from the lists load produced. Both delete the file whenever
 * reading or writing fails.
 */
package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.DebugLog;

import java.util.ArrayList;

public class BookmarkStore {
	private static BookmarkStore instance = null;

	/**
	 * Each element is an ArrayList of Bookmark for the feature with the same index.
	 */
	private ArrayList bookmarks;
	private int versionCount =0;

	private static Object lock = new Object();

	/**
	 * A timecode may exceed the feature duration by 0.1%: a duration of 60000 accepts values up to
	 * 60060.
	 */
	protected final double toleranceFactor = 1.001;

	/**
	 * Throwable is caught so getInstance still returns a store, possibly with no loaded lists,
	 * when the file is missing or the playlists are unavailable.
	 */
	private BookmarkStore() {
		DebugLog.log("bmfile construct called!");
		try {
		    bookmarks = new ArrayList();

		    versionCount = PlaylistManager.getInstance().getPlaylistCount();

			load();
		}
		catch (Throwable e) {
			DebugLog.logStackTrace(e);
		}
    }

	/**
	 * Creation is synchronized on a static lock, so concurrent first calls build only one store.
	 */
	public static BookmarkStore getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new BookmarkStore();
			}

			return instance;
		}
    }

	/**
	 * Returns null when id is at or beyond the number of loaded lists, for example after a load
	 * that stopped early. A negative id still reaches get and throws.
	 */
	public ArrayList getBookmarks(int id) {
		if (bookmarks != null && bookmarks.size() > id) {
			return (ArrayList)bookmarks.get(id);
		}
		return null;
	}

	private java.io.File getBookmarkFile() {
		// In emulation the file sits at a path built from the base name alone. Otherwise it is
		// nested under the persistent root by organisation id and then disc id.
		if (com.draratro.spe.bdj.settings.ProjectSettings.isEmulated()) {
			return new java.io.File(com.draratro.spe.bdj.settings.PlayerSettings.getInstance().getFileBaseName() + ".bif");
		}
		else {
			return new java.io.File(
					com.draratro.spe.bdj.settings.PlayerSettings.getInstance().getPersistentRoot(),
					com.draratro.spe.bdj.settings.PlayerSettings.getInstance().getOrgId()+
					java.io.File.separator +
					com.draratro.spe.bdj.settings.PlayerSettings.getInstance().getDiscId() +
					java.io.File.separator +
					com.draratro.spe.bdj.settings.PlayerSettings.getInstance().getFileBaseName() + ".bif");
		}
	}

	private void load() {
		DebugLog.log("Load called");

		java.io.File f =null;
		try {
			DebugLog.log("~~~~~~~~~loading bookmarks");

			f = getBookmarkFile();
			java.io.InputStreamReader fis = new java.io.FileReader(f);
			java.io.BufferedReader in = new java.io.BufferedReader(fis);

			// The stored count line is skipped. The loop count comes from versionCount instead.
			in.readLine();

			int numVersion = versionCount;
			int bookmarkSize =0;

			long timecode =0;

			DebugLog.log("~~~~~~~~~ numVersion " + numVersion);


			for(int i=0; i<numVersion; ++i) {
				// Skips the feature index line, so the lists are matched to features by position
				// only.
				in.readLine();

				bookmarkSize = Integer.parseInt(in.readLine());
				timecode = 0;

				ArrayList al = new ArrayList();
				DebugLog.log("~~~~~~~~~ bookmarkSize " + bookmarkSize);
				for(int k=0; k<bookmarkSize; ++k) {
					timecode = Long.parseLong(in.readLine());
					DebugLog.log("~~~~~~~~~ TC " + timecode);
					long duration = PlaylistManager.getInstance().getFeature(i).getDuration();
					// A timecode is kept only when it lies between 0 and the feature duration
					// times toleranceFactor.
					if (timecode >=0 && timecode <= duration*toleranceFactor) {
						al.add(new Bookmark(timecode));
					}
					else {
						// One bad value deletes the file and returns. Lists for earlier features
						// stay in bookmarks, while this and later features get none.
						al.clear();
						if (f.exists()) {
							f.delete();
							return; //if any one of the bookmark value is incorrect exit entire method
						}
					}
				}
				bookmarks.add(al);
			}

			in.close();
		    fis.close();
			DebugLog.log("~~~~~loading bookmarks done");
		}
		catch (Exception e) {
			// A missing file or a line that does not parse as a number lands here, and the file is
			// deleted so the next load starts empty.
			DebugLog.log("~~~~~Error loading bookmark deleting file " + e.toString());
			if (f.exists())
			f.delete();
		}
	}

	/**
	 * Writes the same layout load reads. The count line and each index line let load skip them by
	 * position.
	 */
	public void save() {
		DebugLog.log("saving bookmark file started");

		java.io.File f =null;
		try {
	    	f= getBookmarkFile();
		    java.io.FileWriter fos = new java.io.FileWriter(f);
			java.io.BufferedWriter out = new java.io.BufferedWriter(fos);
			out.write(versionCount+ "\n");
			DebugLog.log(versionCount+"-");
			int numVersion = versionCount;
			for(int i=0; i<numVersion; ++i) {
				out.write(i + "\n");
				DebugLog.log(i+"-");
				ArrayList bmList = PlaylistManager.getInstance().getFeature(i).getBookmarks().getBookmarks();
				int bookmarkSize = bmList.size();
				DebugLog.log("bookmarkSize=" +bookmarkSize);

				out.write(bookmarkSize+"\n");
				DebugLog.log(bookmarkSize+"-");

				for (int k=0; k<bookmarkSize; ++k) {
					out.write(((Bookmark)bmList.get(k)).getTimecode()+"\n");
					DebugLog.log(((Bookmark)bmList.get(k)).getTimecode()+"-");
				}
			}

	    	out.flush();
			out.close();
		    fos.close();
		}
        catch(Throwable e) {
			com.draratro.spe.bdj.DebugLog.log("saveBookmarkInfo:saving info "+ e.toString());
			com.draratro.spe.bdj.DebugLog.logStackTrace(e);

        	// A failed write deletes the partial file, so a later load does not read truncated
        	// data.
        	if (f.exists())
        	{
        		boolean delResponse = f.delete();
        		com.draratro.spe.bdj.DebugLog.log("delete file "+ delResponse);
        	}
        	return;
        }

		DebugLog.log("saving bookmark file end");
	}
}
