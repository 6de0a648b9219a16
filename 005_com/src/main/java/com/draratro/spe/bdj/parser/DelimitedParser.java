package com.draratro.spe.bdj.parser;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Delimited file parser. Pass the file to this with a
 * RecordHandler implementation to handle the fields as
 * they pass.
 *
 */
public class DelimitedParser 
{

    /**
     * Reads until the reader reports no ready input, so a stream that blocks or arrives in pieces
     * can end the parse early. Checked exceptions and handler exceptions are printed to stderr
     * and then thrown to the caller as an IOException.
     */
    public static void parseRecords(RecordHandler rh, BufferedReader br, char delimiter)
        throws IOException
    {
        try
        {
            StringBuffer fieldData = new StringBuffer();
            boolean firstField = true;

            /* Position representation */
            final int BEFORE_FIELD  = 1;
            // Only two states are kept: before or inside a field, and inside a quoted field.
            final int IN_QUOTED     = 3;

            /* Assume we start before the first field. */
            int position = BEFORE_FIELD;

            rh.beginParse();
            while(br.ready())
            {
                /* Read a character */
                int c = br.read();

                // A quote only opens a field when it is seen before any unquoted text; the quote
                // check is keyed on position and on an empty buffer.
                if(c == '"' && position == BEFORE_FIELD && fieldData.length() > 0)
                {
                    fieldData.append('"');
                }
                else if(c == '"')
                {
                    /* Does the next field start with a quote? */
                    if(position == BEFORE_FIELD)
                    {
                        position = IN_QUOTED;
                    }
                    else /* position == IN_QUOTED */
                    {
                        /* A quote inside a quoted field is either
                         * escaped or closes the field.
                         */
                        int nextChar = br.read();
                        // A doubled quote inside a quoted field yields one literal quote, so
                        // "a""b" gives a"b.
                        if(nextChar == '"')
                        {
                            /* Quote char escaped, put it in the output */
                            fieldData.append('"');
                        }
                        else
                        {
                            /* Quote char terminates field. */
                            position = BEFORE_FIELD;

                            // The closing quote already reset the position; a delimiter here ends
                            // the field but not the record.
                            if(nextChar == delimiter)
                            {
                                position = BEFORE_FIELD;
                                firstField = emitField(firstField, rh, fieldData.toString());
                                fieldData.setLength(0);
                            }
                            /* After a closing quote only a delimiter,
                             * CRLF or LF may follow.
                             */
                            else if(nextChar == '\r')
                            {
                                // After a closing quote, CR must be followed by LF; the LF is
                                // consumed here so it is not seen as an empty record.
                                if(br.read() != '\n')
                                {
                                    throw new IOException("CR character encountered without " +
                                                          "LF after it.");
                                }
                                else
                                {
                                    position = BEFORE_FIELD;
                                    // The result is dropped because firstField is set back to true
                                    // for the next record anyway.
                                    emitField(firstField, rh, fieldData.toString());
                                    fieldData.setLength(0);
                                    firstField = true;

                                    /* All done reading a record */
                                    rh.endRecord();
                                }
                            }
                            else if(nextChar == '\n')
                            {
                                position = BEFORE_FIELD;
                                
                                emitField(firstField, rh, fieldData.toString());
                                fieldData.setLength(0);
                                firstField = true;

                                /* All done reading a record */
                                rh.endRecord();
                            }
                            else if(nextChar != -1)
                            {
                                // Any other character after a closing quote is rejected; end of
                                // input (-1) leaves the last record to be emitted after the loop.
                                throw new IOException("Non separator and non CRLF char " +
                                                      "found after closing quote.");
                            }
                        }
                    }
                } /* c == '"' */
                else if(c == delimiter)
                {
                    // Delimiters inside quotes are field data, not separators.
                    if(position == IN_QUOTED)
                    {
                        fieldData.append(delimiter);
                    }
                    else
                    {
                        /* We're done with this field */
                        position = BEFORE_FIELD;

                        /* Hand the field to the handler */
                        firstField = emitField(firstField, rh, fieldData.toString());
                        fieldData.setLength(0);
                        
                    }
                }
                else if(c == '\r' && position == IN_QUOTED)
                {
                    fieldData.append((char)c);
                }
                else if(c == '\r')
                {
                    // Outside a quoted field a bare CR is an error.
                    if(br.read() != '\n')
                    {
                        throw new IOException("CR character encountered without " +
                                              "LF after it.");
                    }
                    
                    /* We're done with this field */
                    position = BEFORE_FIELD;

                    /* Hand the field to the handler */
                    emitField(firstField, rh, fieldData.toString());
                    fieldData.setLength(0);
                    firstField = true;
                    /* All done reading a record */
                    rh.endRecord();
                }
                else if(c == '\n')
                {
                    /* What we do here is dependent on whether
                     * we're in a quoted field as in a multi-line
                     * quoted field the LF is ok.
                     */
                    if(position == IN_QUOTED)
                    {
                        // An LF inside quotes belongs to the field, which is what allows
                        // multi-line quoted values.
                        fieldData.append((char)c);
                    }
                    else
                    {
                        /* We're done with this field */
                        position = BEFORE_FIELD;

                        /* Hand the field to the handler */
                        emitField(firstField, rh, fieldData.toString());
                        fieldData.setLength(0);
                        firstField = true;

                        /* All done reading a record */
                        rh.endRecord();
                    }
                }
                else
                {
                    // The int from read() is cast to char, so a -1 here would be stored as U+FFFF.
                    fieldData.append((char)c);
                }
            }

            // A last record with no trailing line break is emitted here from the buffer.
            if(!firstField || fieldData.length() > 0)
            {
                emitField(firstField, rh, fieldData.toString());
                rh.endRecord();
            }
            rh.endParse();
        }
        catch(IOException ioe)
        {
            System.err.println(ioe.toString());
            throw ioe;
        }
        catch(Exception e)
        {
            System.err.println(e.toString());
            throw new IOException(e.toString());
        }
    } /* parseRecords */

    /**
     * Opens a record before its first field and returns false so that later fields in the same
     * record do not open it again.
     */
    private static boolean emitField(boolean firstField, RecordHandler rh, String data)
        throws Exception
    {
        if(firstField)
        {
            rh.startRecord();
        }

        rh.field(data);

        return false;
    }
}
