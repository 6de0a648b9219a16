package com.draratro.spe.bdj.media;

import java.util.StringTokenizer;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.SettingsStore;

/**
 * Resource type container describing a subtitle track on the disc. Fields are
 * read from the settings.
 */
public class SubtitleTrack
{
   private int streamNumber;
   private String name;
   private String language;

   private boolean forced = false;
   private boolean hasFull = true;
   private boolean sdh = false;
   private String commentaryName = null;
   private int[] regions = null;

   private String osiOff;
   private String osiOn;
   private int osiYoffOn = 0;
   private int osiYoffOff = 0;
   
   public String toString()
   {
   	return "stream#: " + streamNumber + ", name: " + name + ", language: " + language + ", is sdh: " 
   	+  sdh + ", is commentary sub: " + (commentaryName != null) + ", commentary name: " + commentaryName
   	+ ", osi-on: " + osiOn + ", osi-off: " + osiOff;
   }

   /**
    * Default constructor, for a subtitle track.
    *
    * @param streamNumber the stream number of the subtitle track
    */
   public SubtitleTrack(int streamNumber)
   {
      this.streamNumber = streamNumber;
   }
   public SubtitleTrack(int streamNumber, String settingsKey)
   {
      this.streamNumber = streamNumber;
      //we need to get the name portion of the setting. to do this, make a
      //tokenizer that delimits it with periods
      StringTokenizer st = new StringTokenizer(settingsKey, ".");
      // The name is the last period-separated token, so "a.b.sub1" gives "sub1". A key with no
      // tokens leaves name null.
      while(st.hasMoreTokens())
      { name = st.nextToken(); }


      //get the language code from the lang code setting
      language = SettingsStore.getInstance().getString(settingsKey + ".lang-code");

      // A missing language is only logged. sameAs treats a track with no language as not the
      // same as any other track.
      if(language == null)
      {
         DebugLog.shout("Missing language code for subtitle: "+settingsKey);
      }


      // Absent flags default to forced false, has-full true, sdh false, and no commentary.
      forced = SettingsStore.getInstance().hasNode(settingsKey + ".forced") ?
               SettingsStore.getInstance().getBoolean(settingsKey + ".forced") : false;

      //if this setting doesn't exist, assume it is a full stream
      hasFull = SettingsStore.getInstance().hasNode(settingsKey + ".has-full") ?
                SettingsStore.getInstance().getBoolean(settingsKey + ".has-full") : true;

      sdh = SettingsStore.getInstance().hasNode(settingsKey + ".is-sdh") ?
            SettingsStore.getInstance().getBoolean(settingsKey + ".is-sdh") : false;

      commentaryName = SettingsStore.getInstance().hasNode(settingsKey + ".commentary-name") ?
                       SettingsStore.getInstance().getString(settingsKey + ".commentary-name") : null;


      if (SettingsStore.getInstance().hasNode(settingsKey + ".osi"))
      {
      	DebugLog.log("ingesting OSI info for this subtitle");

         // The osi setting needs at least two comma-separated entries (on, then off). Fewer throws
         // ArrayIndexOutOfBoundsException.
         String osiTuple[] = SettingsStore.getInstance().getStringArray(settingsKey + ".osi", ',');
         osiOn = osiTuple[0];
         osiOff = osiTuple[1];

         if (SettingsStore.getInstance().hasNode(settingsKey + ".osi-yoff"))
         {
            // Same two-entry rule: the on offset comes first, then the off offset.
            int[] osiY = SettingsStore.getInstance().getIntArray(settingsKey + ".osi-yoff", ',');
            osiYoffOn = osiY[0];
            osiYoffOff = osiY[1];
         }
      }

      if(SettingsStore.getInstance().hasNode(settingsKey + ".regions"))
      {
         // Letters map to bit values A=1, B=2, C=4, and unknown letters become 0. For example,
         // "A,C" gives {1, 4}.
         String regionArray[] = SettingsStore.getInstance().getStringArray(settingsKey + ".regions", ',');
         regions = new int[regionArray.length];

         for(int i = 0; i < regionArray.length; i++)
         {
            regions[i] = parseRegion(regionArray[i]);
         }
      }
      DebugLog.log("subtitle: " + this);
   }

   /**
    * Returns whether or not the subtitle track is the same as the one passed in.
    */
   public boolean sameAs(SubtitleTrack s)
   {
      //if the language codes aren't the same, quit.
      if(s.getLanguage() == null || !s.getLanguage().equalsIgnoreCase(getLanguage())) return false;

      //if the forced status isn't the same, quit
      if(s.isForced() != isForced()) return false;

      //if only one of them has full, quit
      if(s.hasFull() != hasFull()) return false;

      //if only one of them is sdh, quit.
      if(s.isSdh() != isSdh()) return false;

      //if they're not working in the same regions
      if(!sameRegions(s)) return false;

      //else they are the same
      return true;
   }

   /**
    * Are the regions the same?
    */
   public boolean sameRegions(SubtitleTrack s)
   {
      // Null means no region list. Two nulls match, and null against non-null does not.
      if(s.getRegions() == null && getRegions() == null) return true;
      if(s.getRegions() == null && getRegions() != null) return false;
      if(s.getRegions() != null && getRegions() == null) return false;

      // Arrays of equal length are compared as sets, so {1, 2} matches {2, 1}.
      if(s.getRegions().length != getRegions().length) return false;
      for(int i = 0; i < s.getRegions().length; i++)
      {
         if(!containsRegion(getRegions(), s.getRegions()[i])) return false;
      }
      return true;
   }

   /**
    * A quick way to see if a given region exists in a list of regions.
    */
   private boolean containsRegion(int[] r, int region)
   {
      for(int i = 0; i < r.length; i++)
      {
         if(r[i] == region) return true;
      }
      return false;
   }

   /**
    * Parses the region letter into its value (A = 1, B = 2, C = 4).
    */
   private int parseRegion(String s)
   {
      //region is A -> 1
      if(s.equalsIgnoreCase("A")) return 1;

      //or B, C
      else if(s.equalsIgnoreCase("B")) return 2;
      else if(s.equalsIgnoreCase("C")) return 4;

      //other values are unrecognized
      else return 0;
   }

   /**
    * Returns the stream number of the subtitle track.
    */
   public int getStreamNumber()
   {
      return streamNumber;
   }
   /**
    * Does the subtitle track work in the passed in region?
    */
   public boolean isInRegion(int region)
   {
      // A track with no region list counts as being in every region.
      if(regions == null) return true;

      for(int i = 0; i < regions.length; i++)
      {
         if(regions[i] == region) return true;
      }
      return false;
   }

   /**
    * Returns the array of regions this track is encoded for.
    *
    * @return an array of regions the track works in, or null
    */
   public int[] getRegions()
   {
      return regions;
   }

	/**
	 * Returns the language code of the subtitle track.
	 *
	 * @return the language the subtitle is encoded in
	 */
	public String getLanguage()
	{ return language; }

	/**
	 * Returns the last period-delimited part of the subtitle setting key.
	 *
	 * @return the non-localized name of the subtitle
	 */
	public String getName()
	{ return name; }

	/**
	 * Does the subtitle have a commentary attached to it?
	 *
	 * @return whether or not the subtitle stream has commentary
	 */
	public boolean hasCommentary()
	{
		if(commentaryName != null) return true;
		else return false;
	}

	/**
	 * Returns the commentary name. If null, then the subtitle
	 * stream has no commentary.
	 *
	 * @return the commentary name, or null
	 */
	public String getCommentaryName()
	{ return commentaryName; }

	/**
	 * Does the subtitle stream work for hard of hearing audience members?
	 *
	 * @return whether or not the stream is marked as sdh
	 */
	public boolean isSdh()
	{ return sdh; }

	/**
	 * Does the subtitle stream have forced subtitles?
	 *
	 * @return it does?
	 */
	public boolean isForced()
	{ return forced; }

	/**
	 * Does the subtitle stream have full subtitles, as well as forced subtitles?
	 */
	public boolean hasFull()
	{ return hasFull; }

	/**
	 * Only the forced track is available, the full track is not.
	 */
	public boolean isForcedOnly()
	{
		// True only when forced is set and has-full is explicitly false.
		if(forced && !hasFull) return true;
		else return false;
	}

	public void setOsiOn(String osiOn) {
		this.osiOn = osiOn;
	}

	public void setOsiOff(String osiOff) {
		this.osiOff = osiOff;
	}

	public void setOsiYoffOn(int osiYoffOn) {
		this.osiYoffOn = osiYoffOn;
	}

	public void setOsiYoffOff(int osiYoffOff) {
		this.osiYoffOff = osiYoffOff;
	}

	public String getOsiOn() {
  		return osiOn;
	}


	public String getOsiOff() {
		return osiOff;
	}

	public int getOsiYoffOn() {
		return osiYoffOn;
	}


	public int getOsiYoffOff() {
		return osiYoffOff;
	}
}
