package com.draratro.spe.bdj.parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.TranslationTable;

/**
 * Builds a TranslationTable from a delimited file whose first record holds language codes, one per
 * column after the key column.
 */
public class DictionaryBuilder extends Object implements ParserCallback {
	private Map languages 				= null;
    private TranslationTable dictionary = null;

	int column 							= 0;
	boolean header 						= true; // first record is the language headers
	String  key							= null;
	public boolean checkDuplicates		= true;

    public TranslationTable parse(String filename) throws IOException {
    	return this.parse(filename, '\t');
    }    

    public TranslationTable parse(String filename, char delimiter) throws IOException {
		FileInputStream fis = new FileInputStream(filename);
    	// The reader is built with the detected encoding before the check, so a non-UTF-8 file
    	// still fails with the IOException below.
    	String encoding = EncodingDetector.detectEncoding(filename);
    	InputStreamReader isr = new InputStreamReader(fis, encoding);
    	BufferedReader reader = new BufferedReader(isr);

    	if (!encoding.equals("UTF-8") ) {
    		throw new IOException("The Language Dictionary File must be encoded as UTF-8 with the 3-byte BOM at the head of the file.");
    	}

    	// Always true here, since only UTF-8 gets past the check; skips the one decoded BOM
    	// character.
    	if (!encoding.equals("ISO-8859-1") ) { // skip the UTF-8 BOM, might break otherwise.
    		reader.skip(1);
    	}

        dictionary = new TranslationTable();

        languages = new HashMap();
        header = true;
        
		CsvParser.parseCsv(this, reader, delimiter);
		
		TranslationTable d = this.dictionary;
		
		// Fields are cleared so a later parse starts from fresh state; header is reset to true
		// at the start of each parse, so reuse treats the first record as the header.
		this.dictionary = null;
		this.languages = null;

		return d; 
    }
    
    public void beginRecord() throws Exception {
    	this.column = 1;
    }
    
    public void endRecord() throws Exception {
    	this.header = false; // first record is the language headers.
    }
    
    public void onValue(String value) throws Exception {
    	// Column 1 is the key; in the header record it is also stored as a "language" for column
    	// 1.
    	if (this.column == 1) {
    		this.key = value;
    		
    		if (checkDuplicates && this.dictionary.lookup(this.key) != null) {
	    		throw new RuntimeException("LanguageDictionaryParser: Duplicate Key found during parsing: "+this.key);
	    	}
    	}
    	
    	if (this.header) {
    		// just store the language code and which column it is in.
    		this.languages.put(String.valueOf(column), value);
    	} else {	    	
	    	// A data row with more columns than the header has a null language and throws
	    	// NullPointerException here.
	    	this.dictionary.putTranslation(this.key, this.languages.get(String.valueOf(column)).toString(), value);
    	}
    	
    	this.column++;
    }
    
    public void startDocument() throws Exception {
    }
    
    public void endDocument() throws Exception {
    	DebugLog.log("Successfully created dictionary containing " + this.languages.size() + " languages");
    }    
}
