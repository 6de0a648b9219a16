package com.draratro.spe.bdj.parser;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Parses a properties file into a table of key/value pairs.
 * A key made of several whitespace separated words is joined in camel case
 * (the first word lower case, every further word capitalised).
 * Duplicate keys are rejected.
 */
public class PropertyParser extends PropertyTokenizer
{
    private Hashtable entries = new Hashtable();

    public PropertyParser(String src) throws IOException
    {
        super(src);

        // Each pass consumes one entry: the first key word, any further key words, the "=" token
        // and the value token.
        for (int i = 0; i < tokens.size(); ) {
            String key = ((String)tokens.get(i++)).toLowerCase();

            // further words of the key are appended capitalised
            while (!(tokens.get(i).equals("="))) {
                String tmpKey = (String)tokens.get(i++);
                // Capitalises the first character and lower-cases the rest, so "KEY NAME" becomes
                // "keyName". A word is never empty here, because the tokenizer never returns an
                // empty token mid-stream.
                tmpKey = new StringBuffer(String.valueOf(tmpKey.substring(0, 1).toUpperCase())).append(tmpKey.substring(1, tmpKey.length()).toLowerCase()).toString();
                key = new StringBuffer(String.valueOf(key)).append(tmpKey).toString();
            }


            // The check runs on the joined camel-case key, so "Key Name" and "key name" collide.
            if (entries.containsKey(key)) {
                throw new IllegalArgumentException(new StringBuffer("Duplicate Key ID: ").append(key).toString());
            }

            i++; // skip the =

            String value = (String)tokens.get(i++);

            // The value is trimmed because the tokenizer keeps everything after "=" up to the
            // newline, including leading spaces.
            entries.put(key, value.trim());
        }
        close();
    }

    public Hashtable getEntries() { return entries; }
}
