/*
 * Parses the root playlist element into a MediaMetadata. The title-list and sequence children are
 * handed to their own list parsers, and the other children are read as text or as a date. build
 * adds every parsed clip as a segment in document order. The user id, date, description and id are
 * added as attributes only when present.
 */
package com.draratro.spe.bdj.media.dom;

import com.draratro.spe.bdj.media.metadata.ClipEntry;
import com.draratro.spe.bdj.media.metadata.MediaMetadata;
import com.draratro.spe.bdj.parser.dom.TagParser;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PlaylistParser  extends TagParser{

    //tags
    public static String PLAYLIST_TAG = "playlist";
    /**
     * Tag names shared by every parser in this package; each parser's allowedChildTags order fixes
     * its case numbers.
     */
    public static String SEQUENCE_TAG = "sequence";
    public static String CLIP_TAG = "clip";
    public static String PRIMARY_AUDIO_TAG = "primary-audio";
    public static String SECONDARY_AUDIO_TAG = "secondary-audio";
    public static String PRIMARY_SUBTITLE_TAG = "primary-subtitle";
    public static String SECONDARY_SUBTITLE_TAG = "secondary-subtitle";
    public static String SUBTITLE_DISPLAY_TAG = "subtitle-display";
    public static String ANGLE_TAG = "angle";
    public static String DESCRIPTION_TAG = "description";
    public static String USER_ID_TAG = "userid";
    public static String DATE_TAG = "date";
    public static String TITLE_LIST_TAG = "title-list";
    public static String TITLE_TAG = "title";
    public static String MEDIA_TAG = "media";
    public static String ELEMENT_TAG = "element";
    public static String REF_TAG = "ref";
    public static String ID_TAG = "id";
    
    public static String MT_IN_TAG = "mt-in";
    public static String MT_OUT_TAG = "mt-out";

    /**
     * Both lists start empty so that build still works when the sequence or title-list tag is
     * missing.
     */
    ArrayList titles = new ArrayList();
    ArrayList clips = new ArrayList();
    String description = null;
    String userId = null;
    String id = null;
    Date date = null;

    public PlaylistParser(){
        tagName = PLAYLIST_TAG;
        allowedChildTags = new String[] {TITLE_LIST_TAG, SEQUENCE_TAG, DESCRIPTION_TAG,USER_ID_TAG, DATE_TAG, ID_TAG};
    }

    /**
     * Case numbers follow the order of allowedChildTags: title-list, sequence, description,
     * userid, date, id.
     */
    protected void handleChild(org.w3c.dom.Element node, int childNum){
        switch (childNum){
            case 0:             //title list
                TitleListParser titleListParser = new TitleListParser();
                titles = (ArrayList) titleListParser.parse(node);
                break;
            case 1:             //sequence
                ClipListParser clipListParser = new ClipListParser();
                // ClipListParser.build returns an ArrayList of ClipEntry objects, which is why
                // this cast and the one in build hold.
                clips = (ArrayList) clipListParser.parse(node);
                break;
            case 2:             //description
                description = TextReader.readText(node);
                break;
            case 3:             //userid
                userId = TextReader.readText(node);
                break;
            case 4:             //date
                // A date that cannot be parsed yields null here, so no date attribute is stored.
                date = DateReader.readDate(node);
                break;
            case 5:             //id
                id = TextReader.readText(node);
                break;
        }
    }

    protected Object build() throws RuntimeException{
                
        MediaMetadata metadata = new MediaMetadata();

        //add clips
        for (int i=0; i<clips.size(); i++){
            metadata.addSegment((ClipEntry)clips.get(i));
        }

        //add userid if we found it
        if (userId != null){
            metadata.putAttribute(MediaMetadata.USERID_KEY,userId);
        }

        //add date if we found it
        if (date != null){
            // The date is written back in the same SHORT date and FULL time format that DateReader
            // parses, so the stored string can be read again with that format.
            metadata.putAttribute(MediaMetadata.DATE_KEY,DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL).format(date));
        }

        //add description if we found it
        if (description != null){
            metadata.putAttribute(MediaMetadata.DESCRIPTION_KEY,description);
        }

        //add id if we found it
        if (id != null){
            metadata.putAttribute(MediaMetadata.ID_KEY,id);
        }

        return metadata;
    }

    protected void setText(String text) {}      //handled in children
    protected void setAttribute(String tag, String value) {}        //we don't have any attributes
}
