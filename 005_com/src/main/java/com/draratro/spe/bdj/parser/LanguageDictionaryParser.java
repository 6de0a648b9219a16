package com.draratro.spe.bdj.parser;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.NestedPropertyStore;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses the language dictionary into a
 * NestedPropertyStore.
 *
 */
public class LanguageDictionaryParser implements RecordHandler
{
    private Map languages = null;
    private NestedPropertyStore dictionary = null;

    /* Helper members. */
    int cellIndex = 0;
    boolean headerPass = true;
    String currentKey = null;
    
    /**
     * When true, a key seen a second time aborts loading: its RuntimeException reaches the caller
     * as an IOException.
     */
    public boolean checkDuplicates = true;
    /**
     * Loads a tab-delimited dictionary file.
     */
    public NestedPropertyStore loadDictionary(String filename)
        throws IOException
    {
        return loadDelimitedDictionary(filename, '\t');
    }
    
    public NestedPropertyStore loadDelimitedDictionary(String filename,
                                                       char delimiter)
        throws IOException
    {
        FileInputStream fis = new FileInputStream(filename);
        // The file is opened twice: once to sniff the byte order mark, and once here for reading.
        String encoding = BomDetector.detectEncoding(filename);
        InputStreamReader r = new InputStreamReader(fis, encoding);
        BufferedReader br = new BufferedReader(r);

        // Only UTF-8 with a mark is accepted, so the ISO-8859-1 test below is always true once
        // this check passes.
        if( ! encoding.equals(BomDetector.ENCODING_UTF8) )
        {
            throw new IOException("The Language Dictionary File must be encoded as UTF-8 "
                                  + "with the 3-byte BOM at the head of the file.");
        }
        
        /* Skip the BOM. We do know this was a UTF-8 file because
         * that's the only type we support. */
        if( ! encoding.equals(BomDetector.ENCODING_ISO88591) )
        {
            // Skips the single U+FEFF char that the UTF-8 mark decodes to.
            br.skip(1);
        }
        
        dictionary = new NestedPropertyStore();
        languages = new HashMap();
        headerPass = true;

        /* Start parsing. We're now listening for records from
         * this handler.
         */
        DelimitedParser.parseRecords(this, br, delimiter);
        
        // The fields are cleared so the parser holds no state between loads.
        NestedPropertyStore ret = dictionary;
        dictionary = null;
        languages = null;

        return ret;
    }

    public void field(String data)
        throws Exception
    {
        // The first column gives the row key. On the header row this key is only used for the
        // duplicate check.
        if(cellIndex == 1) /* First field is key */
        {
            currentKey = data;

            if(checkDuplicates)
            {
                if(dictionary.getValue(currentKey) != null)
                {
                    throw new RuntimeException("LanguageDictionaryParser: Duplicate Key found during parsing: " + currentKey);
                }
            }
        }

        if(headerPass)
        {
            // The header row maps column index to language name, for example "2" to the language
            // of column 2.
            languages.put(String.valueOf(cellIndex), data);

            /* Don't push this to the store. */
        }
        else
        {
            /* cellIndex is one-based. */
            Object language = languages.get(String.valueOf(cellIndex));
            if(language != null)
            {
                dictionary.setValue(currentKey,
                                    language.toString(),
                                    data);
            }
        }

        cellIndex++;
    }
    
    public void startRecord()
        throws Exception
    {
        // Column numbering restarts at 1 for each record.
        cellIndex = 1;
    }

    public void endRecord()
        throws Exception
    {
        // Only the first record is treated as the header.
        headerPass = false;
    }

    public void beginParse()
        throws Exception
    {
        /* Do nothing. */
    }
    
    public void endParse()
        throws Exception
    {
        // The count includes the key column's header cell.
        DebugLog.log("Successfully created dictionary containing " + languages.size() + " languages");
    }
}
