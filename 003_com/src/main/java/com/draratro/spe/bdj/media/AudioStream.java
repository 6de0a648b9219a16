/*
 * Audio-track entry that only passes its id and label to the AVStream constructor.
 */
package com.draratro.spe.bdj.media;

public final class AudioStream extends AVStream {

    public AudioStream(int id, String label) {
        super(id, label);
    }
}
