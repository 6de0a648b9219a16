/*
 * Parses a media tag into a MediaEntry built from its ref and description children. Each child is
 * read by TextReader, and its case number matches the tag's position in allowedChildTags.
 */
package com.draratro.spe.bdj.media.dom;

import com.draratro.spe.bdj.media.metadata.MediaEntry;
import com.draratro.spe.bdj.parser.dom.TagParser;

public class MediaParser extends TagParser{

    private String description = null;
    private String ref = null;

    public MediaParser(){
        tagName = PlaylistParser.MEDIA_TAG;
        allowedChildTags = new String[] {PlaylistParser.REF_TAG, PlaylistParser.DESCRIPTION_TAG};

    }

    protected void handleChild(org.w3c.dom.Element childNode, int childNum){

        switch (childNum){

            case 0:     //reference
                ref = TextReader.readText(childNode);
                break;
            case 1:     //description
                description = TextReader.readText(childNode);
                break;
        }
    }

    protected void setText(String text) {}      //handled in children
    protected void setAttribute(String tag, String value) {}        //we don't have any attributes

    protected Object build() throws RuntimeException{

        // Either field stays null when its child tag is absent.
        return new MediaEntry(ref,description);
    }
}
