package com.draratro.spe.bdj.media;

import java.util.ArrayList;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.LogLevel;
import com.draratro.spe.bdj.settings.ProjectSettings;

/**
 * Given a reference to a Feature, this class is responsible for the following:
 * <ul>
 *   <li> allowing for the addition of bookmarks</li>
 *   <li> keeping bookmarks ordered from earliest to latest </li>
 *   <li> skipping to bookmarks</li>
 *   <li> clearing bookmarks</li>
 * </ul>
 *
 * The class does NOT deal with the user interface.
 *
 * Error handling: if there is a problem adding a bookmark, the error will be
 * logged, but the execution continues from this class.
 */
public class BookmarkManager implements Runnable
{
   /**
    * Kept sorted from earliest to latest by insertBookmark. Callers of getBookmarks and
    * setBookmarks share this list directly.
    */
   private ArrayList bookmarks = new ArrayList();
   private Feature player;
   private long startPosition = -1L;
   private ArrayList pendingBookmarks = null;
   private long tolerance = 200000000L;

   /**
    * Default constructor.
    *
    * @param p the feature whose bookmarks are managed
    */
   public BookmarkManager(Feature p)
   {
      this.player = p;
      this.startPosition = p.getDuration();
   }

   /**
    * Returns whether or not there is a bookmark set at exactly the time passed in.
    */
   public boolean hasBookmark(long time)
   {
      // Matches only on exact equality of times, and checks every entry. An empty list gives
      // false.
      boolean exists = false;

      for(int i = 0; i < bookmarks.size(); i ++)
      {
         if(time == ((Bookmark)bookmarks.get(i)).getTime())
         {
            exists = true;
         }
      }
      return exists;
   }

   /**
    * Pass through method that causes the current time to be bookmarked.
    *
    */
   public long addBookmark()
   {
      try
      {
         long current;

         // In emulation every bookmark lands at time 0. Repeated adds produce duplicates, because
         // insertion never checks for an existing time.
         if (ProjectSettings.isEmulated())
         {
            current = 0;
         }
         else
         {
            current = ((BdjVideo)player).getMediaTime().getNanoseconds();
         }

         // Any Throwable is swallowed without logging, including a ClassCastException when the
         // player is not a BdjVideo. The caller then gets -1.
         return insertBookmark(current);
      }
      catch (Throwable t)
      {
      }
      return -1L;
   }

   /**
    * Add a bookmark to the current feature at the given time. Exposed in
    * case a developer is already getting the current media time.
    *
    */
   public long insertBookmark(long currentTime)
   {
      try
      {
         Bookmark b = new Bookmark(currentTime);

         int i = 0;

         // Finds the first bookmark strictly later than the new one, so equal times go after the
         // existing ones. Example: inserting 20 into [10, 20, 20, 30] gives index 3.
         for(i = 0; i < bookmarks.size(); i ++)
         {
            if( ((Bookmark)bookmarks.get(i)).getTime() > b.getTime()) break;
         }

         // When no later bookmark exists, i equals size and the bookmark is appended.
         if(i < bookmarks.size()) bookmarks.add(i, b);
         else bookmarks.add(b);

         DebugLog.log("creating bookmark " + currentTime);
         return currentTime;
      }
      catch(Exception e)
      {
         DebugLog.logAt(LogLevel.ERROR, e.toString());
         return -1L;
      }
   }

   /**
    * Remove a bookmark from the array list.
    *
    */
   public void removeBookmark(Bookmark b)
   {
      // Removal uses equals. A bookmark that is not in the list is ignored.
      bookmarks.remove(b);
   }

   /**
    * The list itself is returned, not a copy.
    *
    * @return the sorted ArrayList of bookmarks for a feature
    */
   public ArrayList getBookmarks()
   {
      return bookmarks;
   }

   /**
    * Not supported; always throws.
    *
    * @param time the time to return a bookmark at
    * @exception IllegalArgumentException always
    */
   public Bookmark getBookmark(long time) throws IllegalArgumentException
   {
      throw new IllegalArgumentException();
   }

   /**
    * Set all the bookmarks associated with the feature.
    *
    * @param bookmarks the bookmarks for the feature
    */
   public void setBookmarks(ArrayList bookmarks)
   {
      // The given list is adopted as is and is not sorted. Null becomes an empty list, so the
      // other methods never see null.
      if(bookmarks == null) this.bookmarks = new ArrayList();
      else this.bookmarks = bookmarks;
   }

   /**
    * Clear the set of all of the bookmarks.
    */
   public void clearBookmarks()
   {
      bookmarks.clear();
   }

   /**
    * Log the bookmarks for debugging purposes.
    *
    */
   public void logBookmarks()
   {
      for(int i = 0; i < bookmarks.size(); i++)
      {
         DebugLog.log("" + ((Bookmark)bookmarks.get(i)).getTime());
      }
   }

   /**
    * Play the list of bookmarks passed in. Runs the bookmark playback
    * on a separate thread.
    *
    * @param bookmarks ArrayList of bookmarks
    */
   public void playBookmarks(ArrayList bookmarks)
   {
      // A shallow clone, so adding or removing entries in the caller's list later does not change
      // this playback.
      pendingBookmarks = (ArrayList)bookmarks.clone();
      new Thread(this).start();
   }

   /**
    * Sorts the ArrayList of bookmarks passed in, returning a new
    * ArrayList with bookmarks from earliest to latest. Empties the list passed in.
    *
    * @param b the unsorted ArrayList of bookmarks
    *
    * @return array list of bookmarks from earliest to latest in the ArrayList
    */
   private ArrayList sortBookmarks(ArrayList b)
   {
      ArrayList bookmarks = new ArrayList();

      while(b.size() > 0)
      {
         //look for the next earliest bookmark
         Bookmark earliest = (Bookmark)b.get(0);

         for(int i = 0; i < b.size(); i++)
         {
            if(earliest.getTime() > ((Bookmark)b.get(i)).getTime()) earliest = ((Bookmark)b.get(i));
         }

         //add the earliest to the output list
         bookmarks.add(earliest);

         //then, clear it out from the original list.
         bookmarks.remove(earliest) ;
         bookmarks.add(earliest);
         b.remove(earliest);
      }
      return bookmarks;
   }

   /**
    * Bookmark playback loop - seeks to the pending bookmarks and
    * ends when it has gone through all of them.
    *
    */
   public void run()
   {
      // Returns at once for an empty list. A null pendingBookmarks would throw here.
      if(pendingBookmarks.size() < 1) return;

      int current = 0;
      Bookmark b = (Bookmark)pendingBookmarks.get(current);

      //starting below zero makes the first pass seek to the first bookmark
      int feature = -1;
      // Used as a threshold. Backward seeks set it to the pre-seek position, and forward seeks set
      // it to Long.MAX_VALUE, so the check below passes once the reported position has reached the
      // bookmark.
      long start = 0;

      while(feature < pendingBookmarks.size())
      {
         //sleep a bit and check position
         try{Thread.sleep(500);}catch(InterruptedException ie){}
         // The position is polled every 500 ms. The loop only ends through the returns inside,
         // once feature reaches the list size.
         long mediaTime = ((BdjVideo)player).getPlaybackPosition();

         //past the current bookmark, or the first pass
         if( (mediaTime >= b.getTime() && mediaTime < start) || feature < 0)
         {
            //the bookmark is cleared. move on to the next one.
            feature ++;

            //if there are no bookmarks left, we should end (otherwise,
            //we'll get an array out of bounds error).
            if(feature >= pendingBookmarks.size()) return;

            b = (Bookmark)pendingBookmarks.get(feature);

            //seek to the bookmark
            ((BdjVideo)player).seekTimecode(b.getTime());

            //if the seek goes backwards, we need to set the end time equal to
            //the start time. Then, when the seek is honored, the conditional
            //statement at the top will pass.
            if(b.getTime() < mediaTime) start = mediaTime;

            //otherwise, we need to set a large "start" time; we'll want the
            //conditional to pass, until the bookmark time is honored through
            //the getPlaybackPosition method.
            else start = Long.MAX_VALUE;

            //since the bookmark has been accessed, and we've jumped to there,
            //increment the feature counter
            feature ++;

            //again, check for no bookmarks left
            if(feature >= pendingBookmarks.size()) return;

            //assign the next bookmark...
            b = (Bookmark)pendingBookmarks.get(feature);

            //pause while the feature starts up again.
            try{Thread.sleep(1000);}catch(InterruptedException ie){}
         }
      }
   }
}
