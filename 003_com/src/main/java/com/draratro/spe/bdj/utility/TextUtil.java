/*
 * Static string helpers: split on a character with trimming, greedy word wrap by character count,
 * capitalizing, and replacing every occurrence of a substring. wrap builds on split, breaking the
 * source at spaces before packing words into lines.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;

import java.util.ArrayList;

public final class TextUtil
{
    /**
     * Split the string based on the split char giving delimited elements.
     *
     * @param str a <code>String</code> value
     * @param splitC a <code>char</code> value
     * @return a <code>String[]</code> value
     */
    public static String[] split( String str, char splitC )
    {
        // Null input gives null, not an empty array.
        if( str == null )
            return null;

        ArrayList delimitedElements = new ArrayList();

        // parse the string
        int begIndex = 0;
        int endIndex = str.indexOf( splitC );

        // Each delimiter closes one trimmed element, so adjacent delimiters yield empty strings:
        // "a,,b" gives "a", "", "b".
        while( endIndex != -1 )
        {
            delimitedElements.add( str.substring( begIndex, endIndex ).trim() );
            begIndex = endIndex + 1;
            endIndex = str.indexOf( splitC, begIndex );
        }

        // add the last element if anything left
        if( begIndex < str.length() )
            delimitedElements.add( str.substring( begIndex ).trim() );

        // A trailing delimiter adds no final empty element, so "a,b," gives two elements and ""
        // gives an empty array.
        String elements[] = new String[ delimitedElements.size() ];
        for( int e = 0; e < elements.length; e++ )
        {
            elements[ e ] = (String) delimitedElements.get( e );
        }

        return elements;
    }

    /**
     * Words are joined by single spaces while the line stays within maxWidth characters; otherwise
     * a newline starts a new line. "aa bb cc" with maxWidth 5 gives "aa bb\ncc". src must be
     * non-null, since split returns null for it.
     */
    public static String wrap( String src, int maxWidth )
    {

        String result = "";
        String[] words = split( src, ' ' );

        int currLength = 0;
        for( int i = 0; i < words.length; i++ )
        {

            String word = words[ i ];

            int wordLen = word.length();
            // A word longer than maxWidth sits on its own line followed by a newline, and
            // currLength resets so the next word starts without another break.
            if( wordLen > maxWidth )
            {
                DebugLog.log( "The word: " + word
                        + " is greater than character limit per line." );
                if( currLength != 0 )
                    result += "\n";
                result += word;
                result += "\n";
                currLength = 0;
            }
            else if( currLength + wordLen <= maxWidth && currLength == 0 )
            {
                result += word;
                currLength += wordLen;
            }
            else if( currLength + wordLen + 1 <= maxWidth && currLength != 0 )
            {
                result += " " + word;
                currLength += ( 1 + wordLen );
            }
            else
            {
                result += "\n";
                result += word;
                currLength = wordLen;
            }
        }

        return result;
    }

    public static String capitalize( String input )
    {
        // Requires at least one character; only the first is upper-cased and the rest lower-cased,
        // so "hELLO" becomes "Hello".
        String firstChar = input.substring( 0, 1 );
        String rest = input.toLowerCase();
        String out = firstChar.toUpperCase()
                + rest.substring( 1, rest.length() );
        return out;
    }

    // finds all instances of the string origStr
    // replaces them with newStr
    public static String replace( String target,
            String origStr,
            String newStr )
    {

        // The scan resumes just past each match, so matches never overlap and inserted text is not
        // rescanned: replacing "aa" with "b" in "aaa" gives "ba".
        String result = "";
        int origStrLen = origStr.length();
        int limit = target.length();
        int start = 0;
        int matchStart;

        while( start < limit )
        {

            matchStart = target.indexOf( origStr, start );
            if( matchStart == -1 )
            {
                result += target.substring( start, limit );
                break;
            }
            else
            {
                result += target.substring( start, matchStart );
                result += newStr;
                start = matchStart + origStrLen;
            }
        }

        return result;
    }

}
