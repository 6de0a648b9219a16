package com.draratro.spe.bdj.parser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * A simple lexical analyser that splits a file into tokens.
 */
public class Tokenizer
{
    /**
     * Holds every token read by the constructor, in file order.
     */
    public ArrayList tokens;
    private Reader r;
	
    //characters that (multiple) indicate where a token ends
    private final char[] delimiters = {',', '"', ' ', '\t'};
	
    //Don't return these words as tokens
    private final String[] skipWords = {};
		
    /**
     * Tokenize the input XML file...
     *
     */
    public Tokenizer(String xmlFile) throws IOException
    {
        // The whole file is tokenized eagerly and the reader is closed once parsing ends.
        tokens = new ArrayList();
			
        // Open the file
        r = new BufferedReader(new FileReader(xmlFile));
        try
        {

        //parse file...		
        String token = "";
        token = nextToken();
        // An empty string marks end of input, so tokens can never be empty.
        while(! token.equals(""))
        {
            //discard skipwords...
            for(int i=0; i<skipWords.length; i++)
            {
                // A skipped word is replaced by the next token without being checked again, so two
                // adjacent skip words would let the second through.
                if(token.equals(skipWords[i]))
                {
                    token = nextToken(); //get the next token.
                }
            }
			
            tokens.add(token);
            token = nextToken();
        }		
        }
        finally
        {
            r.close();
        }
    }
	
    //returns "" when entire input stream is entirely parsed
    public String nextToken() throws IOException
    {
        // An empty string signals end of input.
        if(peekChar() == -1)
            return "";
		
        //skip bunch of white space delimiter
        skipSeparators();
		
        String token = "";
        while(! atSeparator())
        {
            // A token that runs into end of input is returned as it stands.
            if(peekChar() == -1) 
                return token;
    		
            token += (char)(r.read());
        }
			
        return token;
    }
	
    /**
     * Consumes any run of whitespace and delimiter characters, including quotes, so quotes never
     * appear in tokens.
     */
    private void skipSeparators() throws IOException
    {
        // At end of input peekChar gives -1, which is cast to U+FFFF. That value is neither
        // whitespace nor a delimiter, so the loop stops.
        char c = (char)peekChar();
		    
        //skip bunch of separators
        while(atSeparator())
        {
            //whitespace
            while(Character.isWhitespace(c))
            {
                r.read();
                c = (char)peekChar();
            }
    		
            //delimiter
            for(int i=0; i<delimiters.length; i++)
            {
                if(c == delimiters[i])
                {
                    r.read(); //skip it
                    c = (char)peekChar();
                }
            }
        }
    }
	
    //are we currently at a separator?
    private boolean atSeparator() throws IOException
    {	
        char c = (char)peekChar();
		    
        if(Character.isWhitespace(c))
            return true;
		
        for(int i=0; i<delimiters.length; i++)
        {
            if(c == delimiters[i])
            {
                return true;
            }
        }
        return false;
    }
	
    /**
     * Relies on the reader supporting mark and reset, which BufferedReader provides.
     */
    private int peekChar() throws IOException
    {
        r.mark(1); 
        int ret = r.read();
        r.reset();
        return ret;
    }
}
