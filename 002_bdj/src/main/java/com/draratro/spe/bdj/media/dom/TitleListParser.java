/*
 * Parses a title-list element into an ArrayList of title entries. Each title child goes to a new
 * TitleParser, and its result is appended in document order. build returns that list, which is
 * empty when no title appears.
 */
package com.draratro.spe.bdj.media.dom;

import com.draratro.spe.bdj.parser.dom.TagParser;

import java.util.ArrayList;

public class TitleListParser  extends TagParser{

    private ArrayList titles = new ArrayList();
    
    public TitleListParser(){
        tagName = PlaylistParser.TITLE_LIST_TAG;
        allowedChildTags = new String[] {PlaylistParser.TITLE_TAG};
    }

    protected void handleChild(org.w3c.dom.Element childNode, int childNum){

        switch (childNum){
            case 0:             //title
                TagParser dp = new TitleParser();
                titles.add(dp.parse(childNode));
        }
    }

    protected void setText(String text) {}      //handled in children
    protected void setAttribute(String tag, String value) {}        //we don't have any attributes

    protected Object build() throws RuntimeException{
        return titles;
    }
}
