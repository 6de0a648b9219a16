package com.draratro.spe.bdj.parser;

import java.io.BufferedReader;
import java.io.IOException;

/*
 * The following tokenizer follows RFC 4180.
 * ABNF grammar for CSV file format is as follows:
 *
 * file = [header CRLF] record *(CRLF record) [CRLF]
 * header = name *(COMMA name)
 * record = field *(COMMA field)
 * name = field
 * field = (escaped / non-escaped)
 * escaped = DQUOTE *(TEXTDATA / COMMA / CR / LF / 2DQUOTE) DQUOTE
 * non-escaped = 1*TEXTDATA
 * COMMA = %x2C
 * CR = %x0D ;as per section 6.1 of RFC 2234 [2]
 * DQUOTE = %x22 ;as per section 6.1 of RFC 2234 [2]
 * LF = %x0A ;as per section 6.1 of RFC 2234 [2]
 * CRLF = CR LF ;as per section 6.1 of RFC 2234 [2]
 * TEXTDATA = %x20-21 / %x23-2B / %x2D-7E
 *
 *
 * If the separator is not a comma, then the TEXTDATA is relaxed by removing that character from the allowed set.
 */

/**
 * DelimitedParser takes a reader, and a separator (specified as per above) and parses the file
 * as described above. Escaped characters are unescaped, and each field is passed to the TokenHandler
 * to do with what it will.
 */
public class DelimitedParser
{
    public static void parse(TokenHandler handler, BufferedReader file, char delimiter)
    throws IOException
    {
        // Any failure, including a handler exception, is printed to standard error and not
        // rethrown, so a caller sees a normal return even when parsing stopped early.
        try
        {
            // The current field
            StringBuffer field = new StringBuffer();
            // true if inside escaped field.
            boolean inEscape = false;
            // This variable is true until the first field is read for each record.
            // at the beginning of each record, we want to issue startRecord
            boolean beginRecord = true;

            handler.beginRecord();

            // ready() only says a read will not block, so end of input is assumed once the reader
            // has nothing buffered.
            while (file.ready())
            {
                int i = file.read();

                if (i == '"')
                {
                    // A quote that opens an escape is not stored; text read before it in the same
                    // field stays in the field.
                    if (!inEscape) // first quote. We know is escape of next character
                        inEscape = true;
                    else
                    {
                        // If the character after a dquote is a DQUOTE, then we print the character.
                        // otherwise, this is the closed quote.
                        i = file.read();
                        if (i == '"') field.append('"'); // Found 2 dquotes, so collapse to a quote
                        else
                        {
                            inEscape = false;
                            if (i == delimiter)
                            {
                                // Only a delimiter keeps the record open; here beginRecord becomes
                                // false so startRecord is not issued again for this record.
                                beginRecord = emitField(beginRecord, handler, field.toString());
                                field.setLength(0);
                            }
                            else if (i == '\r')
                            {
                                // If a carriage return is not followed by an newline, then this is invalid.
                                if (file.read() == '\n')
                                {
                                    // The return value is ignored because the record ends here and
                                    // beginRecord is reset to true just after.
                                    emitField(beginRecord, handler, field.toString());
                                    field.setLength(0);
                                    beginRecord = true;
                                    handler.endRecord();
                                }
                                else throw new IOException("CR character encountered without LF after it.");
                            }
                            else if (i == '\n' || i == -1)
                            {
                                emitField(beginRecord, handler, field.toString());
                                field.setLength(0);
                                beginRecord = true;
                                handler.endRecord();
                            }
                            else throw new IOException("Non separator and non CRLF char found after closing quote.");
                        }
                    }
                }
                else if (i == delimiter)
                {
                    // If in an escape, then the comma is simply part of the field
                    // otherwise, emit the field.
                    if (inEscape) field.append((char)delimiter);
                    else
                    {
                        beginRecord = emitField(beginRecord, handler, field.toString());
                        field.setLength(0);
                    }
                }
                else if (i == '\r')
                {
                    if (inEscape) field.append((char)i);
                    // If a carriage return is not followed by an newline, then this is invalid.
                    else if (file.read() == '\n')
                    {
                        emitField(beginRecord, handler, field.toString());
                        field.setLength(0);
                        beginRecord = true;
                        handler.endRecord();
                    }
                    else throw new IOException("CR character encountered without LF after it.");
                }
                else if (i == '\n')
                {
                    // If in escape, then the \n is part of the field.
                    if (inEscape) field.append((char)i);
                    else
                    {
                        emitField(beginRecord, handler, field.toString());
                        field.setLength(0);
                        beginRecord = true;
                        handler.endRecord();
                    }
                }
                else field.append((char)i); // just a plain char
            }
            // Reached only when no exception occurred; a trailing field without a final line break
            // is emitted here first.
            if (field.length() > 0 || !beginRecord)
            {
                emitField(beginRecord, handler, field.toString());
                handler.endRecord();
            }
            handler.endOfInput();
        }
        catch (IOException e)
        {
            System.err.println(e.toString());
        }
        catch (Exception e)
        {
            System.err.println(e.toString());
        }
    }

    /**
     * Issues startRecord before the first field of a record and returns false, which the caller
     * stores so later fields of that record skip it.
     */
    private static boolean emitField(boolean begin, TokenHandler handler, String field)
    throws Exception
    {
        if (begin)
            handler.startRecord();

        handler.handleField(field);
        return false; // We don't want the begin record anymore.
    }
}
