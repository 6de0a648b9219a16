package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.SettingsStore;

import java.util.ArrayList;

/**
 * An ordered list of SubtitleTrack entries for one playlist, built from settings under baseKey
 * the same way as AudioTrackList: "subtitle.tracks-in-order" names the tracks, numbered from 1.
 */
public class SubtitleList
{
  private ArrayList tracks = new ArrayList();

  private SubtitleList()
  {
  }

  /**
   * With no order key, this returns an empty list. Track numbers follow the order of names in that
   * key, so reordering the names renumbers the tracks.
   */
  public static SubtitleList load(String baseKey)
  {
    SubtitleList list = new SubtitleList();
    if( SettingsStore.getInstance().hasNode( baseKey + ".subtitle.tracks-in-order" ) )
    {
      String trackNames[] = SettingsStore.getInstance().getStringArray( baseKey + ".subtitle.tracks-in-order", ',' );
      for( int i = 0; i < trackNames.length; i++ )
        list.add( new SubtitleTrack( i+1, baseKey + ".subtitle." + trackNames[i] ) );
    }
    return list;
  }

  public static SubtitleList createEmpty()
  {
    return new SubtitleList();
  }

  public void add(SubtitleTrack track)
  {
    tracks.add(track);
  }

  public int size()
  {
    return tracks.size();
  }

  /**
   * The index is zero-based. An index out of range gives null instead of throwing.
   */
  public SubtitleTrack get(int index)
  {
    if (index<0 || index>=tracks.size())
      return null;
    return (SubtitleTrack)tracks.get(index);
  }

  public SubtitleTrack getTrack(int number)
  {
    return getByOneBasedIndex(number);
  }

  /** Stream numbers start at 1, so 1 gives the first track. */
  public SubtitleTrack getByOneBasedIndex(int number)
  {
    return get(number-1);
  }

  /**
   * Matches on the track's language, ignoring case. A null argument never matches.
   */
  public SubtitleTrack findByName(String language)
  {
    for (int x=0; x<tracks.size(); x++)
    {
      SubtitleTrack track = get(x);
      if (language!=null && language.equalsIgnoreCase(track.getLanguage()))
        return track;
    }
    return null;
  }

  /** A patch subtitle is named by its track key; a language code is accepted too. */
  public SubtitleTrack findByLanguage(String name)
  {
    for (int x=0; x<tracks.size(); x++)
    {
      SubtitleTrack track = get(x);
      if (name!=null && name.equalsIgnoreCase(track.getName()))
        return track;
    }
    return findByName(name);
  }

  /** The first track of the language that has a full (not forced-only) stream. */
  public SubtitleTrack findEnabledByName(String language)
  {
    for (int x=0; x<tracks.size(); x++)
    {
      SubtitleTrack track = get(x);
      if (language!=null && language.equalsIgnoreCase(track.getLanguage()) && !track.isForcedOnly())
        return track;
    }
    return null;
  }

  /** The first track of the language allowed in the player's region. */
  public SubtitleTrack findAvailableByName(String language)
  {
    for (int x=0; x<tracks.size(); x++)
    {
      SubtitleTrack track = get(x);
      if (language!=null && language.equalsIgnoreCase(track.getLanguage())
          && track.isInRegion(PlayerSettings.getInstance().getDiscFormat()))
        return track;
    }
    return null;
  }

  /**
   * Applies both checks above to the same track: the track must have a full stream and be allowed
   * in the region.
   */
  public SubtitleTrack findAvailableEnabledByName(String language)
  {
    for (int x=0; x<tracks.size(); x++)
    {
      SubtitleTrack track = get(x);
      if (language!=null && language.equalsIgnoreCase(track.getLanguage()) && !track.isForcedOnly()
          && track.isInRegion(PlayerSettings.getInstance().getDiscFormat()))
        return track;
    }
    return null;
  }

  public boolean containsTrackNamed(String language)
  {
    return findByName(language)!=null;
  }

  public boolean hasLanguage(String language)
  {
    return findByName(language)!=null;
  }

  public boolean containsTrack(SubtitleTrack subtitle)
  {
    return findMatching(subtitle)!=null;
  }

  /**
   * Returns this list's own track that sameAs accepts, which may be a different object from the
   * argument.
   */
  public SubtitleTrack findMatching(SubtitleTrack subtitle)
  {
    for (int x=0; x<tracks.size(); x++)
    {
      if (get(x).sameAs(subtitle))
        return get(x);
    }
    return null;
  }

  /** The tracks that belong to the commentary group, or with no group the plain tracks. */
  public SubtitleList filterByGroup(String commentaryName)
  {
    SubtitleList list = new SubtitleList();
    for (int x=0; x<tracks.size(); x++)
    {
      SubtitleTrack track = get(x);
      String group = track.getCommentaryName();
      // A null group matches only tracks with no group. A given name matches ignoring case, and
      // the result shares track objects with this list.
      if (commentaryName==null ? group==null : commentaryName.equalsIgnoreCase(group))
        list.add(track);
    }
    return list;
  }
}
