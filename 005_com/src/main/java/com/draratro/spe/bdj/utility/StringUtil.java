package com.draratro.spe.bdj.utility;

import java.util.ArrayList;

import com.draratro.spe.bdj.DebugLog;

public class StringUtil{

	/**
	* Returns true if the string exists in the strings array, false otherwise
	*/
    public static boolean containsString(String[] strings, String string, boolean ignoreCase){
        for(int i=0; i< strings.length; i++){
            if(ignoreCase){
                // A null entry in strings throws NullPointerException. A null string never
                // matches.
                if(strings[i].equalsIgnoreCase(string)) return true;
            }else{
                if(strings[i].equals(string)) return true;
            }
        }
        return false;
    }

	/**
	* Splits a string on a separator, returns an array of strings where each string does not contain the separator character.
	* Each part is trimmed of surrounding white space; a trailing empty part is dropped.
	* <p>
	* For example ' foo / bar ' split on '/' would result in the values 'foo' and 'bar'. 
	* @param s The string to be split.
	* @param c The character to split on.
	* @return An array of strings split from the original, or null if s is null. 
	*/
	public static String[] split(String s, char c){
		int start = 0;
		if(s == null) return null;
		ArrayList list = new ArrayList();
		int index = s.indexOf(c);
		while(index != -1){
			// Empty parts between separators are kept, so "a,,b" gives "a", "", "b". A trailing
			// separator adds no empty part.
			list.add(s.substring(start,index).trim());  // trim white space
			start = index + 1;
			index = s.indexOf(c,index+1);
		}
		if(start < s.length()){
			list.add(s.substring(start).trim());  // trim white space
		}
		String[] strings = new String[list.size()];
		for(int i=0; i< strings.length; i++){
			strings[i] = (String)list.get(i);
		}
		return strings;
	}


	public static String wrapText(String string, int charCount){
		String value = "";
		// Words longer than charCount go on a line of their own, followed by "\n". A run of spaces
		// gives empty words, which still add a separator space.
		String[] words = split(string,' ');
		int lineCharCount = 0;
		for(int i=0; i<words.length; i++){
			String word = words[i];

			if(word.length() > charCount){ //word is too long
				DebugLog.log("The word: " + word + " is greater than character limit per line.");

				if(lineCharCount != 0){ // if not first word on the line
					value += "\n";
				}
				value += word;
				value += "\n";
				lineCharCount = 0;

			}else if((lineCharCount + word.length() <= charCount) && lineCharCount == 0){  //first word on the line
				lineCharCount += word.length();
				value += word;

			}else if((lineCharCount + word.length() + 1 <= charCount) && lineCharCount != 0){  //not first word on the line
				lineCharCount += word.length() + 1;
				value += " " + word;

			}else{ // word too long to fit remaining chars

				value += "\n";
				value += word;
				lineCharCount = word.length();
			}
		}
		return value;
	}


   /**
    * Counts the lines in the supplied String weighting against \n
    * @param str The String to be counted
    * @return The count of lines in str
    */
   public static int countLines(String str){
      int count = 0;
      if(str == null) return count;
      // An empty string gives 0. A trailing "\n" is not counted as a line, so "a\nb\n" counts 2.
      return split(str, '\n').length;
   }
   
   
	public static String formatTime(long ns){
		// Character code 58 is ':', giving the form hh:mm:ss.
		return formatTime(ns,(char)58);
	}

    public static String formatTime(long ns, char separator){
        int[]digits;

        if(ns<0) ns=0;

        //hh:mm:ss
        digits=new int[6];
        // Nanoseconds are converted to whole seconds and hours wrap at 60, for example 3725e9 ns
        // gives "01:02:05".
        ns/=1000000000L;
        digits[0]=(int)((ns/3600)%60/ 10);
        digits[1]=(int)((ns/3600)%60%10);
        digits[2]=(int)((ns/60)%60/10);
        digits[3]=(int)((ns/60)%60%10);
        digits[4]=(int)(ns%60/10);
        digits[5]=(int)(ns%60%10);

        return digits[0] + "" +
               digits[1] +
               separator +
               digits[2] +
               digits[3] +
               separator +
               digits[4] +
               digits[5];

    }
}
