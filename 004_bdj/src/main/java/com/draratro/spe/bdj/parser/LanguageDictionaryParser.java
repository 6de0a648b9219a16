/*
 * Builds a TranslationTable from a UTF-8 delimited file by serving as DelimitedParser's
 * TokenHandler. The first record names the columns, each stored under its 1-based position. In
 * every later record the first field is the key, and each field is put into the table with that
 * key and its column's name. The table and column map exist only during one parseFile call.
 */
package com.draratro.spe.bdj.parser;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.utility.TranslationTable;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class LanguageDictionaryParser implements TokenHandler
{
    private Map valuesByLanguage = null;
    private TranslationTable dictionary = null;
    int position = 0;
    boolean collectingKeys = true;
    String currentKey = null;
    public boolean checkDuplicates = true;

    public TranslationTable parse(String filename) throws IOException {
        return parseFile(filename, '\t');
    }

    public TranslationTable parseFile(String filename, char delimiter)
    throws IOException
    {
        FileInputStream fis = new FileInputStream(filename);
        try {

        // detectEncoding opens its own stream, so fis is still at the start of the file here.
        String encoding = EncodingDetector.detectEncoding(filename);

        InputStreamReader isr = new InputStreamReader(fis, encoding);
        BufferedReader br = new BufferedReader(isr);

        if (!encoding.equals("UTF-8"))
            throw new IOException("The Language Dictionary File must be encoded as UTF-8 with the 3-byte BOM at the head of the file.");
        // skip the byte order mark
        if (!(encoding.equals("ISO-8859-1")))
            br.skip(1L);

        this.dictionary = new TranslationTable();
        this.valuesByLanguage = new HashMap();

        DelimitedParser.parse(this, br, delimiter);

        TranslationTable trans = this.dictionary;
        this.dictionary = null;
        this.valuesByLanguage = null;

        return trans;
        } finally {
            fis.close();
        }
    }

    public void beginRecord() throws Exception
    {
    }

    public void endRecord() throws Exception
    {
        this.collectingKeys = false;
    }

    public void startRecord() throws Exception
    {
        this.position = 1;
    }

    public void handleField(String fieldValue) throws Exception
    {
        // Position 1 is the key column, so the key is also stored under the first column's name:
        // with header "id,en,fr" the record "hi,Hello,Salut" gives puts (hi,id,hi), (hi,en,Hello),
        // (hi,fr,Salut).
        if (this.position == 1) {
            this.currentKey = fieldValue;
            // DelimitedParser.parse catches and prints this exception, so parsing stops and
            // parseFile returns the table built so far.
            if ((this.checkDuplicates) && (this.dictionary.get(this.currentKey) != null))
                throw new RuntimeException(new StringBuffer("LanguageDictionaryParser: Duplicate Key found during parsing: ").append(this.currentKey).toString());
        }
        // the first record holds the language names of the columns
        if (this.collectingKeys)
            this.valuesByLanguage.put(String.valueOf(this.position), fieldValue);
        else
            this.dictionary.put(this.currentKey, this.valuesByLanguage.get(String.valueOf(this.position)).toString(), fieldValue);

        this.position += 1;
    }

    public void endOfInput() throws Exception {
        // The count includes the key column.
        Logger.log(new StringBuffer("Successfully created dictionary containing ").append(this.valuesByLanguage.size()).append(" languages").toString());
    }
}
