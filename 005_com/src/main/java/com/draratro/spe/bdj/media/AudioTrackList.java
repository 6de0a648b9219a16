/*
 * Holds an ordered list of AudioStream entries for one video and answers lookups over it by
 * language code, stream name, stream number, match result and commentary name. create builds the
 * list from settings. When <baseKey>.audio.tracks-in-order exists, each comma-separated name
 * becomes an AudioStream read from <baseKey>.audio.<name> and numbered from 1 in list order.
 * Otherwise, a <baseKey>.audio value containing #COPY takes its tracks from another video's media
 * state. The filter methods return new lists that hold the same AudioStream objects.
 */
package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.SettingsStore;

import java.util.ArrayList;

public class AudioTrackList
{
  /**
   * In the #COPY case this is the very list object of the source video's track list, so an add
   * through either list shows in both.
   */
  private ArrayList tracks = new ArrayList();
  
  /**
   * Gives an empty list, used by createEmpty and by both filter methods.
   */
  private AudioTrackList()
  {
  
  }
  
  private AudioTrackList( String baseKey )
  {
    if( SettingsStore.getInstance().hasNode( baseKey + ".audio.tracks-in-order" ) )
    {
      String trackNames[] = SettingsStore.getInstance().getStringArray( baseKey + ".audio.tracks-in-order", ',' );
	  
	  for( int i = 0; i < trackNames.length; i++ )
      {
        String key = baseKey + ".audio." + trackNames[i];
		// Stream numbers start at 1: the first name in tracks-in-order gets 1, the second gets 2,
		// so 0 is never a stream number here.
		AudioStream as = new AudioStream( i+1, key );
		
		tracks.add( as );
      }
	}
	else if( SettingsStore.getInstance().hasNode(baseKey + ".audio" ) )
	{
	  String val = SettingsStore.getInstance().getString(baseKey + ".audio");
	  if(val.indexOf("#COPY")!=-1){
		// The text after the '#COPY:' prefix is used as a video key, and that video's media state
		// supplies the track list; for example, '#COPY:playlists.main' looks up playlists.main.
		String copiedVideoKey = val.substring("#COPY:".length());
 		BdjVideo mvideo = VideoManager.getInstance().getVideo(copiedVideoKey);
                StreamSettings m = mvideo.getMediaState();
                AudioTrackList atl = m.getLabel();
                tracks = atl.tracks;
		
	  }	
	}
  } //end constructor
  
  
  
  /*****************************
   *  true when not every track shares the default track's language.
   */
  public boolean hasTrackChanged()
  {
	// Compares the whole list with the tracks sharing the default track's language code. For
	// example, with three tracks of which two are in the default's language, the sizes are 3 and
	// 2, so the result is true. An empty list gives false.
	AudioStream a = getDefault();
	if (a==null) return false;
	AudioTrackList atl = this.filterByName( a.getLanguageCode() );
	if ( this.size() == atl.size()) return false;
	return true;
  }
  
  
  
  
  public static AudioTrackList create(String baseKey)
  {
    AudioTrackList atl = new AudioTrackList(baseKey);
    
    return atl;
  }
  
  public static AudioTrackList createEmpty()
  {
    AudioTrackList atl = new AudioTrackList();  
    
    return atl;
  }
  
  public void add(AudioStream stream)
  {
    tracks.add(stream);
  }
  
  public int size()
  {
    return tracks.size();
  }
  /**
   * Matches on the stream number, not on the list position.
   */
  public boolean hasTrackWithId(int id)
  {
	for( int x = 0; x<size(); x++){
	  if( get(x).getStreamNumber() == id )	return true; 
	}
	return false;
  }
  /**
   * Negative values are invalid, and 0 is valid only when the list is empty; any other value must
   * equal some track's stream number. For example, with tracks numbered 1 and 2, the values 0 and
   * 3 are invalid and 2 is valid.
   */
  public boolean isValidIndex(int index)
  {
    if (index<0) return false;
	if (index == 0 && size()!=0)  return false;
	if (index == 0 && size()==0)  return true;
	if (!hasTrackWithId(index)) return false;
	return true;
  }
  
  /**
   * The argument is a list position; positions at or past the end give null, while a negative
   * position goes on to ArrayList.get, which throws IndexOutOfBoundsException.
   */
  public AudioStream get(int index)
  {
    if (index>=tracks.size())
      return null;    
        
    return (AudioStream)tracks.get(index);
  }
  
  /**
   * Treats the argument as one-based and returns the entry at position index-1, so getPrevious(1)
   * gives the first track; 0 or a value past the end gives null.
   */
  public AudioStream getPrevious(int index)
  {
    if (tracks.size()==0)
      return null;
    if ( (index-1) >= tracks.size())
      return null;
    if ( (index-1) < 0)
      return null;
      
    return (AudioStream)tracks.get(index-1);
  }
  
  /**
   * Counts non-descriptive tracks whose language code matches, ignoring case; true only for two or
   * more.
   */
  public boolean hasDuplicateName(String name)
  {
    int count = 0;
    for (int x=0; x<tracks.size(); x++)
    {
      AudioStream stream = (AudioStream)tracks.get(x);
      if (stream.getLanguageCode().equalsIgnoreCase(name) && !stream.isDescriptive() )
        count++;
    }
    if (count>1) 
    	return true;
    else
        return false;
  }  
  
  public AudioTrackList filterByName(String name)
  {
  	AudioTrackList atl = new AudioTrackList();
	
	for (int x=0; x<tracks.size(); x++)
    {
      AudioStream stream = (AudioStream)tracks.get(x);
      if (stream.getLanguageCode().equalsIgnoreCase(name))
        atl.add( (AudioStream)tracks.get(x) );
    }

	return atl;
  }  
  
  
  public boolean hasName(String name)
  {
    if (findByName(name)!=null)
      return true;
    return false;
  }
  
  public AudioStream findByName(String name)
  {
    
    for (int x=0; x<tracks.size(); x++)
    {
      AudioStream stream = (AudioStream)tracks.get(x);
      if (stream.getLanguageCode().equalsIgnoreCase(name)){
	  	// Returns the first track with the language code that is also allowed for the disc format
	  	// reported by PlayerSettings; a match in a disallowed region is skipped and the search
	  	// continues.
	  	if (stream.isAllowedRegion(PlayerSettings.getInstance().getDiscFormat()))
         return stream;
      }
    }
    
    return null;
  }
  
  public boolean containsTrack(AudioStream audio)
  {
	for( int x=0; x<tracks.size(); x++)
    {
      AudioStream stream = (AudioStream)tracks.get(x);
      // Whether two streams count as the same track is decided by AudioStream.matches.
      if ( stream.matches( audio ) )
      {
        return true;
      }
    }
	return false;
  }
  
  public AudioStream findMatching(AudioStream audio)
  {
	for( int x=0; x<tracks.size(); x++)
    {
      AudioStream stream = (AudioStream)tracks.get(x);
      if ( stream.matches( audio ) )
      {
        return (AudioStream)tracks.get(x);
      }
    }
	return null;
  }
  
  public boolean hasKey(String key)
  {
    if (findByKey(key)!=null)
      return true;
    return false;    
  }
  
  public AudioStream findByKey(String key)
  {
    for (int x=0; x<tracks.size(); x++)
    {
      AudioStream stream = (AudioStream)tracks.get(x);
      // Compares with getStreamName, ignoring case; the first match wins.
      if (stream.getStreamName().equalsIgnoreCase(key))
        return stream;
    }
    
    return null;
  }
  
  public boolean hasDefault()
  {
    if (getDefault()!=null)
      return true;
    return false;    
  }
  
  /**
   * The first track flagged original wins, otherwise the first track in the list; null only for an
   * empty list.
   */
  public AudioStream getDefault()
  {
    for (int x=0; x<tracks.size(); x++)
    {
      AudioStream stream = (AudioStream)tracks.get(x);
      if (stream.isOriginal()) 
        return stream;
    }
    
    if (tracks.size()>0)
      return (AudioStream)tracks.get(0);
    
    return null;
  }
  
  public boolean hasLanguage(String language)
  {
    if (filterByLanguage(language).size()>0)
      return true;
    return false;
  }
  
  public boolean hasLocked()
  {
    for (int x=0; x<size(); x++){
      // True as soon as any track has commentary.
      if ( get(x).hasCommentary() )
      	return true;
    }
    return false;
  }
  /**
   * Matches the commentary name, ignoring case, and only among tracks that have commentary, so
   * hasLanguage is true only for a commentary name.
   */
  public AudioTrackList filterByLanguage(String language)
  {
    AudioTrackList filter = new AudioTrackList();
  	for (int x=0; x<tracks.size(); x++)
    {
      AudioStream stream = (AudioStream)tracks.get(x);
      
      if (stream.hasCommentary())
        if ( stream.getCommentaryName().equalsIgnoreCase(language) )
          filter.add(stream);
    }
    return filter;
  }
}
