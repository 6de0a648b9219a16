/*
 * Parses a sequence element into an ArrayList of clip entries. Each clip child goes to a new
 * ClipParser, and its result is appended in document order. build returns that same list, which is
 * empty when no clip appears.
 */
package com.draratro.spe.bdj.media.dom;

import com.draratro.spe.bdj.parser.dom.TagParser;

import java.util.ArrayList;

public class ClipListParser  extends TagParser{

    private ArrayList clips = new ArrayList();
    
    public ClipListParser(){
        tagName = PlaylistParser.SEQUENCE_TAG;
        allowedChildTags = new String[] {PlaylistParser.CLIP_TAG};
    }

    /**
     * Case 0 matches the position of CLIP_TAG in allowedChildTags.
     */
    protected void handleChild(org.w3c.dom.Element childNode, int childNum){

        switch (childNum){
            case 0:             //clip
                TagParser dp = new ClipParser();
                clips.add(dp.parse(childNode));
        }
    }

    protected void setText(String text) {}      //handled in children
    protected void setAttribute(String tag, String value) {}        //we don't have any attributes

    protected Object build() throws RuntimeException{
        return clips;
    }
}
