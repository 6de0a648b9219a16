/*
 * Reads tokens from LineTokenReader and stores one property per "key words = value" entry, with
 * the words joined in camel case.
 */
package com.draratro.spe.bdj.parser;

import java.io.IOException;
import java.util.Hashtable;

public class KeyValueFile extends LineTokenReader {
	private Hashtable properties = new Hashtable();

	public KeyValueFile(String keyFileName) throws IOException {
		super(keyFileName);

		String key	= null;
		String val	= null;
		int i		= 0;
		while (i < tokens.size()) {
			key = ((String)tokens.get(i++)).toLowerCase(); // first word lower case, following words capitalized, e.g. "userDefinedIndex1"
			// Example: tokens Max, SIZE, =, 10 give key "maxSize" and value "10".
			while (!((String)tokens.get(i)).equals("=")) {
				// accumulate until assignment symbol
				String piece = ((String)tokens.get(i++));
			
				piece = piece.substring(0, 1).toUpperCase() + piece.substring(1, piece.length()).toLowerCase();
				key += piece;
			} 

			if (properties.containsKey(key)) {
				throw new IllegalArgumentException("Duplicate Key ID: "+key);
			} else {
				// ++i steps from "=" to the value token; the i++ below moves past it to the next
				// key.
				properties.put(key, ((String)tokens.get(++i)).trim());
			}

			i++;
		}

		close();
	}

	public Hashtable getProperties() {
		return properties;
	}
}
