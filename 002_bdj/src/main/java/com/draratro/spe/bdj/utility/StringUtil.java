package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;

import java.util.ArrayList;

public class StringUtil {
    /* Break string into an array of trimmed tokens. */
    public static String[] split(String s, char delimiter) {

      if (s == null) {
        return null;
      }

      java.util.ArrayList tokens = new java.util.ArrayList();
      int start = 0;

      int end = s.indexOf(delimiter);
      while (end != -1) {
        tokens.add( s.substring(start, end).trim() );
        start = end + 1;
        end = s.indexOf(delimiter, end + 1);
      }

      // If there is anything after the final delimiter, add it as a token.
      if (start < s.length())
        tokens.add( s.substring(start).trim() );

      // Copy the tokens to a String[] to return.
      String[] result = new String[tokens.size()];
      for (int i = 0; i < result.length; i++)
        result[i] = (String)tokens.get(i);

      return result;
    }


    /** Calls split on delim ' '.  ie. "Hello World!" => "Hello\nWorld!", assuming a limit of 6.
     *
     * @param s String to create wrapped text from.
     * @param limit Maximum number of characters per line.
     * @return String formatted with 0x0A as line delimiter.
     */
    public static String wrapText(String s, final int limit){
    // Words longer than limit are put on a line of their own and are not broken. A null s makes
    // split return null, and the loop then throws NullPointerException.
    String result = "";
    String[] word = StringUtil.split(s, ' ');

    int lineIndex = 0;
    for (int i = 0; i < word.length; i++){
      String tempWord = word[i];
      // If the tempWord is longer than limit, it is put on a line of its own.
      if (tempWord.length() > limit){
        DebugLog.log("The word: " + tempWord + " is greater than character limit per line.");

        // A line feed is added before an overlong word only if the current line already has text
        // on it.
        if (lineIndex != 0)
                result += (char)0x0A;
        result += tempWord;
        result += (char)(0x0A);
        lineIndex = 0;
      }
      // If the word can be processed without wrapping, do so.
      else if (lineIndex + tempWord.length() <= limit && lineIndex == 0){
        lineIndex += tempWord.length();
        result += tempWord;
      }
      // If this isn't the first word, and the next word's length can fit including the current
      // lineIndex count, then add the tempWord with a space preceding.
      else if (lineIndex + tempWord.length() + 1 <= limit && lineIndex != 0){

        lineIndex += tempWord.length() + 1;
        result += " " + tempWord;
      }
      // Else the tempWord can't fit on the current line. Add '\n'+tempWord. Begin a new line.
      else {
        result += (char)(0x0A);
        lineIndex = tempWord.length();
        result += tempWord;
      }
    }

    return result;
  }


    /* Return the number of lines in the passed text string.
    */
    public static int countLines(String text) {
      if (text == null) {
        return 0;
      }
      // Each line feed counts as a line break, except that a trailing line feed adds no line. For
      // example, "a\nb\n" counts as 2.
      return split(text, '\n').length;
    }

    /* Formats the time in nanoseconds to HH:MM:SS format. */
    public static String formatTime(long time) {
        return formatTime(time, ':');
    }

    /** Formats the time in nanoseconds to HH:MM:SS format, with the specified separator.
     */
    public static String formatTime(long time, char separator) {
        int[] times = new int[6];

        // A negative time is treated as 0 and gives "00:00:00".
        if (time < 0)
            time = 0;

        long rawTime = time / 1000000000;
        // Hours wrap at 60 rather than 24, and only two digits are shown. For example, 3725
        // seconds gives "01:02:05".
        int hours = (int)((rawTime / 3600) % 60);
        int minutes = (int)((rawTime / 60 ) % 60);
        int seconds = (int)(rawTime % 60);
        times[0] = hours / 10;
        times[1] = hours % 10;
        times[2] = minutes / 10;
        times[3] = minutes % 10;
        times[4] = seconds / 10;
        times[5] = seconds % 10;

        return ""+times[0]+times[1]+separator+times[2]+times[3]+separator+times[4]+times[5];

    }


}
