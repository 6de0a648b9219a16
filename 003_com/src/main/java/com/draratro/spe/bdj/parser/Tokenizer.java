package com.draratro.spe.bdj.parser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Splits a file into tokens separated by commas, double quotes, spaces, tabs or other whitespace;
 * quotes are dropped, not used for grouping.
 */
public class Tokenizer {

  private Reader reader;

  private final char[] delimiters = {',', '"', ' ', '\t'};
  private final String[] ignoredTokens = {};


  public ArrayList tokens = new ArrayList();


  /**                            Constructor                                      */
  /*******************************************************************************/

  public Tokenizer(String filename) throws IOException {
    reader = new BufferedReader(new FileReader(filename));
    String token = nextToken();
    // An empty token marks end of input, so reading stops there.
    while (!token.equals("")) {
      // An ignored token is replaced by the token that follows it.
      //
      for (int i=0; i < ignoredTokens.length; i++) {
        if (token.equals(ignoredTokens[i])) {
          token = nextToken();
        }
      }

      tokens.add(token);
      token = nextToken();
    }
  }

	
  /**                          Public methods                                     */
  /*******************************************************************************/

  public final String nextToken() throws IOException {

    // Returns "" at end of input; a final token not followed by a delimiter is also returned as
    // "", so it is lost.
    if (peek() == -1) {
      return "";
    }

    skipDelimiters();

    String token = "";

    while (!isDelimiter()) {
      if (peek() == -1)
	return "";
      token = token + (char)reader.read();
    }

    return token;
  }

  /** Fills result from the tokens; subclasses say what goes in. */
  public void parse(Object[] result) {
  }


  /**                          Private methods                                     */
  /*******************************************************************************/

  private void skipDelimiters() throws IOException {

    // Peek at the next character.
    //
    char ch = (char)peek();


    // Skip characters as long as the next one is a delimiter.
    //
    while (isDelimiter()) {

      // Handle white space characters.
      //
      for (;Character.isWhitespace(ch);ch = (char)peek()) {
	reader.read();
      }

      // Handle the rest of the delimiters.
      //
      for (int i=0;i<delimiters.length;i++) {
	if (ch == delimiters[i]) {
	  // Scoot past the delimiter.
	  //
	  reader.read();

	  // Get the next char in the reader.
	  //
	  ch = (char)peek();
        }
      }
    }
  }

  private boolean isDelimiter() throws IOException {

    char ch = (char)peek();
    
    if (Character.isWhitespace(ch))
      return true;

    for (int i=0;i<delimiters.length;i++) {
      if (ch == delimiters[i])
	return true;
    }

    return false;
  }

  /**
   * mark(1) with reset leaves the character unread; BufferedReader is required for mark support.
   */
  private int peek() throws IOException {

    reader.mark(1);
    int ch = reader.read();
    reader.reset();

    return ch;
  }
}
