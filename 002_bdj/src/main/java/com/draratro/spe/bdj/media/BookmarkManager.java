/*
 * Keeps an in-memory list of Timecode bookmarks in ascending order and persists it as a text file
 * of nanosecond values, one per line. The file sits under the dvb.persistent.root property and the
 * xlet's organisation and application ids. save writes that file and load reads it back. load
 * rejects the whole file if any line is not a number or lies outside 0..maxTime. playBookmarks
 * copies a list of timecodes and starts a thread that polls the player and seeks through the list
 * in pairs.
 */
package com.draratro.spe.bdj.media;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.tv.xlet.XletContext;

import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;

public class BookmarkManager implements Runnable{

	/**
	 * Holds Timecode objects; addBookmark and load both leave it in ascending order.
	 */
	private ArrayList bookmarks = new ArrayList();
	private BDJVideoPlayer player;
	private XletContext xletContext;
	private String fileName = "bookmark.txt";
	/**
	 * Upper limit, in nanoseconds, that load accepts for a stored value.
	 */
	private long maxTime = -1;
	private ArrayList playOrder = null;
	private long tolerance = 200000000;
	/*
	 * Bookmark Manager constructor for Bookmark Manager which allows the creation 
	 * of bookmarks and saving bookmarks to persistent memory
	 * @param p the VideoPlayer which the bookmarks are saved from
	 */
	public BookmarkManager(BDJVideoPlayer p, String fn, long maxTime) {
		player = p;
		xletContext = player.getXletContext();
		fileName = fn;
		this.maxTime = maxTime;
	}
	
	/*
	 * add a bookmark at the current time in the video stream
	 * @return the nanoseconds of the bookmark
	 */
	public long addBookmark() {
		try {
			long nanos = player.getMediaTime().getNanoseconds();
			Timecode time = new Timecode(nanos);
			int i = 0;
			// Skips every bookmark at or before the new time, so equal times go after the existing
			// ones. For [1s, 3s], adding 2s inserts at index 1 and adding 3s appends.
			while ( (i < bookmarks.size()) &&
					(((Timecode)bookmarks.get(i))
					.getNanos() <= time.getNanos())) {
					i++;
				}
			if (i < bookmarks.size()){
				bookmarks.add(i, time);		
			}else{
				bookmarks.add(time);				
			}
			DebugLog.log("creating bookmark " + nanos);
			return nanos;
		} catch (Exception e) {
			// On any failure nothing is added and -1 is returned.
			DebugLog.logLevel(DebugLevel.FATAL, e.toString());
		}
		return -1L;
	}

	/*
	 * removes a bookmark from the bookmarkmanager
	 * @param timecode which needs to be removed
	 */
	public void removeBookmark(Timecode timecode) {
		// ArrayList matches with equals. The Timecode class shown does not override it, so only
		// the same instance, for example one taken from getBookmarks, is removed.
		bookmarks.remove(timecode);
	}

	/*
	 * returns an array based list of all current bookmarks
	 * @return returns an array based list of the bookmarks
	 */
	public ArrayList getBookmarks() {
		// The new list is separate, but it holds the same Timecode objects.
		return new ArrayList(bookmarks);
	}

	/*
	 * not supported
	 * @throws an illegal argument exception in every case
	 */
	public Timecode getBookmark(long nanos) throws IllegalArgumentException {
		throw new IllegalArgumentException();
	}
	
	/*
	 * save the bookmarks to the persistent memory
	 */
	public void save() {
		DebugLog.logLevel(DebugLevel.WARNING, "saving bookmarklist");

		try {
			String file = System.getProperty("dvb.persistent.root");
			String org_id = (String)xletContext.getXletProperty("dvb.org.id");
			String app_id = (String)xletContext.getXletProperty("dvb.app.id");
			
			String dir_path = file + File.separator + org_id + File.separator + app_id;

			File dir = null;
			try {
				dir = new File(dir_path, fileName);
			} catch (Exception e) {
				DebugLog.logLevel(DebugLevel.FATAL, e.toString());
			}

			//try and save the files.
			try {
				// write one bookmark per line
				FileWriter fw = new FileWriter(dir);
				BufferedWriter b = new BufferedWriter(fw);

				for (int i = 0; i < bookmarks.size(); i++) {
					// Writes decimal nanoseconds, the format load parses with Long.parseLong.
					b.write(((Timecode)bookmarks.get(i)).getNanos() + "\n");
				}
				
				b.flush();
				b.close();
				fw.close();
				DebugLog.logLevel(DebugLevel.WARNING, "Save Complete");
			} catch (Exception e) {
				DebugLog.logLevel(DebugLevel.FATAL, e.toString());
			}
		} catch (Exception e) {
			DebugLog.logLevel(DebugLevel.FATAL, e.toString());
		}
	}

	/*
	 * loads the bookmarks from the persistent memory
	 * @return true if loading completed succesfully 
	 */
	public boolean load() {
		DebugLog.logLevel(DebugLevel.WARNING, "loading bookmarklist");
		try {
			String file = System.getProperty("dvb.persistent.root");
			String org_id = (String) xletContext.getXletProperty("dvb.org.id");
			String app_id = (String) xletContext.getXletProperty("dvb.app.id");
			
			String dir_path = file + File.separator + org_id + File.separator
					+ app_id;

			File dir = null;
			try {
				dir = new File(dir_path, fileName);
			} catch (Exception e) {
				DebugLog.logLevel(DebugLevel.FATAL, e.toString());
			}
			if (dir.exists() == true) {
				if (dir.isFile() == true) {
					// Clears only when a regular file exists; otherwise the in-memory list is
					// kept.
					bookmarks.clear();
					try {
						FileReader fr = new FileReader(dir);
						BufferedReader b = new BufferedReader(fr);
						String line = b.readLine();
						while (line != null) {
							long value = -1;
							try {
								// A single unparsable line discards everything read so far and
								// reports failure.
								value = Long.parseLong(line);
							} catch (Exception e) {
								b.close();
								fr.close();
								bookmarks.clear();
								return false;
							}
							if(value < 0 || value > maxTime) {
								b.close();
								fr.close();
								bookmarks.clear();
								return false;
							}
							Timecode time = new Timecode(value);
							bookmarks.add(time);
							line = b.readLine();
						}
						b.close();
						fr.close();
					} catch (Exception e) {
						// A read error keeps whatever was parsed, and the method still returns
						// true.
						DebugLog.log(e.toString());
					}
				} else {
					DebugLog.logLevel(DebugLevel.WARNING, "File does not exist");
				}
			}
			// The file's order is not trusted, so loaded values are re-sorted.
			if(bookmarks.size() > 1) {
				bookmarks = sortBookmarks(bookmarks);
			}
			DebugLog.logLevel(DebugLevel.WARNING, "load complete");
			return true;
		} catch (Exception e) {
			DebugLog.log("Bookmark Manager load " + e);
			// An error while building the path still reports success.
			return true;
		}

	}
	
	/*
	 * deletes the save files
	 */
	public void delete() {
		DebugLog.logLevel(DebugLevel.WARNING, "deleting bookmarklist");

		String file = System.getProperty("dvb.persistent.root");
		String org_id = (String) xletContext.getXletProperty("dvb.org.id");
		String app_id = (String) xletContext.getXletProperty("dvb.app.id");
		
		String dir_path = file + File.separator + org_id + File.separator
				+ app_id;

		File dir = null;
		try {
			dir = new File(dir_path, fileName);
		} catch (Exception e) {
			DebugLog.logLevel(DebugLevel.WARNING, e.toString());
		}

		// Only the file is removed; the in-memory list stays.
		if (dir.exists()) {
			//delete the file.
			DebugLog.logLevel(DebugLevel.WARNING, "file delete: " + dir.delete());

		} else {
			DebugLog.logLevel(DebugLevel.WARNING, "file does not exist");
		}
	}
	
	/*
	 * logs all the current bookmarks
	 */
	public void logBookmarks(){
		for(int i = 0; i < bookmarks.size(); i++) {
			DebugLog.log(((Timecode)bookmarks.get(i)).getNanos() + "");
		}
	}

	
	public void playBookmarks(ArrayList playlist) {
		playOrder = (ArrayList) playlist.clone();
		(new Thread(this)).start(); // start thread here
	}
	
	/**
	 * Selection sort that drains the given list. The strict comparison keeps the first of equal
	 * values, and remove drops that same element.
	 */
	private ArrayList sortBookmarks(ArrayList timecodeList) {
		// simple selection sort, empties the given list
		ArrayList sortedList = new ArrayList();
		while(timecodeList.size() > 0) {
			Timecode lowTime = (Timecode)timecodeList.get(0);
			for(int i = 0; i < timecodeList.size();i++) {
				if(lowTime.getNanos() > ((Timecode)timecodeList.get(i)).getNanos()) {
					lowTime = (Timecode)timecodeList.get(i);
				}
			}
			sortedList.add(lowTime);
			timecodeList.remove(lowTime);
		}
		return sortedList;		
	}
	public void run() {
		// Entries act as pairs: seek to an even entry, then wait until playback reaches the
		// following odd entry. The first pass always seeks because index starts at -1.
		if(playOrder.size() < 1) return;
		Timecode next = (Timecode) playOrder.get(0);
		int index = -1;
		long lastTimecode = 0;
		while (index < playOrder.size()) {

			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
			}
			long currentTime = player.getPsrTimecode();
			// After a backward seek, lastTimecode holds the position from before the seek. A jump
			// only fires once the reported time has dropped below it and reached next. A forward
			// seek sets it to Long.MAX_VALUE, so only the target has to be reached.
			if (((currentTime >= next.getNanos()) && (currentTime < lastTimecode))
					 ||(index < 0)){

				index++;
				if (index >= playOrder.size()) {
					return;
				}
				Timecode jump = (Timecode) playOrder.get(index);
				player.seekToTimecode(jump.getNanos());
				if(jump.getNanos() < currentTime) {
					lastTimecode = currentTime;
				} else {
					lastTimecode = Long.MAX_VALUE;
				}
				// An odd-length list ends here, after its last seek.
				index++;
				if (index >= playOrder.size()) {
					return;
				}
				next = (Timecode) playOrder.get(index);
				if (next.getNanos() > lastTimecode) {
					lastTimecode = Long.MAX_VALUE;
				}

				try {
					// Gives the seek a second to take effect before polling resumes.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			}
		}
	}
}
