/*
 * Parses one clip element into a ClipEntry. Each child tag fills one field, and build copies those
 * fields into the entry. Its slots are: audio as keys, subtitle as values, mt-in and mt-out as
 * start and end times, subtitle-display as flags, and ref as the title.
 */
package com.draratro.spe.bdj.media.dom;

import com.draratro.spe.bdj.media.metadata.ClipEntry;
import com.draratro.spe.bdj.parser.dom.TagParser;

public class ClipParser  extends TagParser{

    private String ref = null;
    private long mtIn = 0;
    private long mtOut = 0;
    /**
     * Index 0 holds the primary value and index 1 the secondary; a slot stays null when its tag is
     * absent.
     */
    private String[] audio = new String[2];
    private String[] subtitle = new String[2];
    /**
     * Index 0 records that a subtitle-display tag was seen; index 1 holds whether its text was
     * "true".
     */
    boolean[] subtitleDisplay = new boolean[2];
    int angle = 0;

    public ClipParser(){
        tagName = PlaylistParser.CLIP_TAG;
        allowedChildTags = new String[] {PlaylistParser.REF_TAG,PlaylistParser.MT_IN_TAG,
        PlaylistParser.MT_OUT_TAG, PlaylistParser.PRIMARY_AUDIO_TAG,PlaylistParser.SECONDARY_AUDIO_TAG,
        PlaylistParser.PRIMARY_SUBTITLE_TAG,PlaylistParser.SECONDARY_SUBTITLE_TAG, PlaylistParser.SUBTITLE_DISPLAY_TAG,PlaylistParser.ANGLE_TAG};

    }

    protected void handleChild(org.w3c.dom.Element childNode, int childNum){

        // Each case number is the position of its tag in allowedChildTags, so reordering that
        // array changes which branch reads which tag.
        switch (childNum){

            case 0:     //reference
                ref = TextReader.readText(childNode);
                break;
            case 1:     //mt-in
                // Non-numeric text such as "12s" makes Long.parseLong throw NumberFormatException
                // out of the parse.
                mtIn = LongReader.readLong(childNode);
                break;
            case 2:     //mt-out
                mtOut = LongReader.readLong(childNode);
                break;
            case 3:     //primary-audio
                audio[0] = TextReader.readText(childNode);
                break;
            case 4:     //secondary-audio
                audio[1] = TextReader.readText(childNode);
                break;
            case 5:     //primary-subtitle
                subtitle[0] = TextReader.readText(childNode);
                break;
            case 6:     //secondary-subtitle
                subtitle[1] = TextReader.readText(childNode);
                break;
            case 7:     //subtitle-display
                subtitleDisplay[0] = true;
                // The text is trimmed and lowercased before comparing, so " TRUE " counts as true
                // and any other text as false.
                subtitleDisplay[1] = TextReader.readText(childNode).trim().toLowerCase().equals("true");
                break;
            case 8:     //angle
                angle = IntReader.readInt(childNode);
                break;
        }
    }

    protected void setText(String text) {}      //handled in children
    protected void setAttribute(String tag, String value) {}        //we don't have any attributes
    protected Object build() throws RuntimeException{

        ClipEntry newClip = new ClipEntry();
        newClip.keys = audio;
        newClip.values = subtitle;
        newClip.startTime = mtIn;
        newClip.endTime = mtOut;
        newClip.flags = subtitleDisplay;
        newClip.title = ref;

        return newClip;
    }
}
