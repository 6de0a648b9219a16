/*
 * Parses a title element into a TitleEntry. The id child is read as text, the media child is
 * delegated to MediaParser and the element child to ElementParser. The case numbers follow the
 * order of allowedChildTags.
 */
package com.draratro.spe.bdj.media.dom;

import com.draratro.spe.bdj.media.metadata.MediaEntry;
import com.draratro.spe.bdj.media.metadata.ReferenceEntry;
import com.draratro.spe.bdj.media.metadata.TitleEntry;
import com.draratro.spe.bdj.parser.dom.TagParser;

public class TitleParser  extends TagParser{

    private ReferenceEntry element = null;
    private MediaEntry media = null;
    private String id = null;

    public TitleParser(){
        tagName = PlaylistParser.TITLE_TAG;
        allowedChildTags = new String[] {PlaylistParser.ID_TAG, PlaylistParser.MEDIA_TAG, PlaylistParser.ELEMENT_TAG};

    }

    protected void handleChild(org.w3c.dom.Element childNode, int childNum){

        switch (childNum){

            case 0:  //id
                id = TextReader.readText(childNode);
                break;
             case 1:  //media

                MediaParser mediaParser = new MediaParser();
                media = (MediaEntry)mediaParser.parse(childNode);
                break;

            case 2:  //element

                ElementParser elementParser = new ElementParser();
                element = (ReferenceEntry)elementParser.parse(childNode);
                break;

        }
    }

    protected void setText(String text) {}      //handled in children
    protected void setAttribute(String tag, String value) {}        //we don't have any attributes

    protected Object build() throws RuntimeException{

        // Any part whose child tag was absent is passed as null.
        return new TitleEntry(id,media,element);
    }
}
