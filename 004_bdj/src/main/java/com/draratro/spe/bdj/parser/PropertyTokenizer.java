package com.draratro.spe.bdj.parser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Splits a properties file into key words, "=" separators and values.
 * Lines starting with // are comments. The tokens are collected in the
 * public token list.
 */
public class PropertyTokenizer
{
    private Reader reader;
    public ArrayList tokens = new ArrayList();
    /**
     * Set after an "=" token, so the next token is read as the rest of the line.
     */
    private boolean afterEquals = false;

    public PropertyTokenizer(String filename) throws IOException
    {
        reader = new BufferedReader(new FileReader(filename));

        String nextToken = nextToken();
        while (!(nextToken.equals(""))) {
            tokens.add(nextToken);
            nextToken = nextToken();
        }
    }

    public void close()
    {
        if (reader!=null) {
            try {
                reader.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    public String nextToken()
    throws IOException
    {
        // An empty token marks end of input.
        if (peekChar() == -1) return "";

        skipWhitespaceAndComments();

        String token = "";

        // the rest of the line after "=" is the value
        if (afterEquals) {
            // The value runs to the newline or the end of input; the newline itself is left for
            // the next call to skip.
            while (((char)peekChar() != '\n') && (peekChar() != -1)) {
                token = new StringBuffer(String.valueOf(token)).append((char)reader.read()).toString();
            }
            afterEquals = false;
            return token;
        }
        // 61 is the code of '='.
        if (peekChar() == 61) {
            afterEquals = true;
            // The "=" is returned as a token of its own so the parser can find where a key ends.
            return new StringBuffer().append((char)reader.read()).toString();
        }
        // 34 is the code of '"'; a quoted token keeps both quotes and may hold spaces and "=".
        if (peekChar() == 34) {
            // An unclosed quote reaches end of input, where the read returns -1 and this loop
            // never ends.
            do {
                token = new StringBuffer(String.valueOf(token)).append((char)reader.read()).toString();
            }while (peekChar() != 34);
            
            token = new StringBuffer(String.valueOf(token)).append((char)reader.read()).toString();
            return token;
        }

        while (!(isWhitespaceNext())) {
            // A key word ends at "=" as well as at whitespace, so "key=value" needs no spaces.
            if ((peekChar() == -1) || (peekChar() == 61)) break; 
            token = new StringBuffer(String.valueOf(token)).append((char)reader.read()).toString();
        }
        return token;
    }

    private void skipWhitespaceAndComments() throws IOException {
        char c = (char)peekChar();
        // Only a comment at the current position is skipped; a comment not preceded by whitespace
        // is handled once.
        if (atLineComment()) {
            while (c != '\n') {
                if (peekChar() == -1) return;
                reader.read(); c = (char)peekChar();
            }
        }
        while (isWhitespaceNext()) {
            while (Character.isWhitespace(c)) {
                reader.read(); c = (char)peekChar();
            }
            // Whitespace and comments are skipped in alternation, so blank lines between comment
            // lines are consumed too.
            if (atLineComment())
                while (c != '\n') {
                    if (peekChar() == -1) return;
                    reader.read(); c = (char)peekChar();
                }
        }
    }

    private boolean atLineComment() throws IOException
    {
        // Two characters are read to test for "//" and then the reader is reset.
        reader.mark(2);
        if ((reader.read() == 47) && (reader.read() == 47)) {
            reader.reset();
            return true;
        }
        reader.reset();
        return false;
    }

    private boolean isWhitespaceNext()
    throws IOException
    {
        char c = (char)peekChar();
        if (Character.isWhitespace(c)) return true;

        return false;
    }

    private int peekChar() throws IOException {
        reader.mark(1);
        int c = reader.read();
        reader.reset();
        return c;
    }
}
