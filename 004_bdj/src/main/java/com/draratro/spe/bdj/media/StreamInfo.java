package com.draratro.spe.bdj.media;

/**
 * Wrapper class around an audio, video or subtitle stream.
 **/
public class StreamInfo extends AVStream {

  /**
   * Constructor.
   *
   * @param index the index of the stream in the playlist.
   * @param name the text descriptor of the stream.
   */
  public StreamInfo(int index, String name) {
    // Adds nothing to AVStream; only the type differs.
    super(index, name);
  }

}
