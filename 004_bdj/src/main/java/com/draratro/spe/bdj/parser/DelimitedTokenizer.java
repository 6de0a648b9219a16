/*
 * Reads a whole file into a list of string tokens when constructed, then closes it. nextToken
 * skips any run of whitespace, commas and double quotes, then gathers characters until the next
 * such character or the end of input. peekChar looks one character ahead with mark and reset, so
 * the reader must support marking, which BufferedReader does. An empty string from nextToken means
 * end of input and stops the collection. Quotes are only separators here, so a quoted phrase with
 * spaces becomes several tokens.
 */
package com.draratro.spe.bdj.parser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Splits a file into tokens separated by whitespace, commas and quotes.
 * The tokens are collected in the public token list.
 */
public class DelimitedTokenizer
{
    private Reader reader;
    /**
     * Holds only String tokens, in file order.
     */
    public ArrayList tokens = new ArrayList();
    private final String[] ignoredTokens = new String[0];
    private final char[] delimiters = new char[] { ',', '"', ' ', '\t' };

    public DelimitedTokenizer(String filename) throws IOException {
    	reader = new BufferedReader(new FileReader(filename));
        try {

        String nextToken = nextToken();
        while (!(nextToken.equals(""))) {
            for (int i = 0; i < ignoredTokens.length; i++) {
                if (nextToken.equals(ignoredTokens[i]))
                    nextToken = nextToken();
            }
            tokens.add(nextToken);
            nextToken = nextToken();
        }
        } finally {
            reader.close();
        }
    }

    public String nextToken()
    throws IOException
    {
        if (peekChar() == -1) return "";

        skipDelimiters();

        String token = "";
        while (!(atDelimiter())) {
            // A token cut off by end of input ends there and is returned as read so far.
            if (peekChar() == -1) return token;
            token = new StringBuffer(String.valueOf(token)).append((char)reader.read()).toString();
        }
        return token;
    }

    private void skipDelimiters() throws IOException {
        // At end of input the cast turns -1 into a char that is neither whitespace nor a
        // delimiter, so atDelimiter is false there and both this loop and the token loop stop.
        char c = (char)peekChar();
        while (atDelimiter()) {
            while (Character.isWhitespace(c)) {
                reader.read(); c = (char)peekChar();
            }
            for (int i = 0; i < delimiters.length; i++)
                if (c == delimiters[i]) {
                    reader.read(); c = (char)peekChar();
                }
        }
    }

    private boolean atDelimiter() throws IOException {
        char c = (char)peekChar();
        if (Character.isWhitespace(c)) return true;
        for (int i = 0; i < delimiters.length; i++)
            if (c == delimiters[i]) return true;
        return false;
    }

    private int peekChar() throws IOException {
        reader.mark(1);
        int c = reader.read();
        reader.reset();
        return c;
    }
}
