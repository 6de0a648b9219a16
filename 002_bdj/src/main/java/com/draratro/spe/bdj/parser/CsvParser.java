package com.draratro.spe.bdj.parser;

import java.io.BufferedReader;
import java.io.IOException;

public class CsvParser {
    /**
     * Quoting follows CSV rules: "" inside quotes is a literal quote; after a closing quote only
     * the delimiter or a line break may follow. Errors are printed, not thrown.
     */
    public static void parseCsv(ParserCallback callback, BufferedReader reader, char delimiter) throws IOException {
    	boolean bXmlRecordStarted = true;
    	
		try {
			StringBuffer b = new StringBuffer();
			callback.startDocument();
	    	boolean bIsQoutedField = false;
	    	
		    while (reader.ready()) {
				int c = reader.read();
		
				// A quote inside an unquoted field still opens quoting.
				if (c == '\"') {
					if (!bIsQoutedField) {				    	
						bIsQoutedField = true;
						continue;
					}
					
					c = reader.read();
					if (c == '\"') {
						// doubled quote inside a quoted field
						bIsQoutedField = true;
						b.append('"');
						continue;
					}
				
					// closing quote, must be followed by a separator, a line break or the end of input
					bIsQoutedField = false;

					if (c == delimiter) {
						// The returned flag is false once beginRecord has been sent for this
						// record.
						bXmlRecordStarted = emitValue(bXmlRecordStarted, callback, b.toString());
						b.setLength(0);
						// start new field
						continue;
					} else if (c == '\r') {
						// Only CRLF ends a record; a bare CR is an error outside quotes.
						if (reader.read() == '\n') {
							// done with this record
							emitValue(bXmlRecordStarted, callback, b.toString());
							b.setLength(0);
							bXmlRecordStarted = true;
							callback.endRecord();
							continue;
						}
						throw new IOException("CR character encountered without LF after it.");
					} else if (c == '\n' || c == -1) {
						// done with this record
						emitValue(bXmlRecordStarted, callback, b.toString());
						b.setLength(0);
						bXmlRecordStarted = true;
						callback.endRecord();
						continue;
					}
					throw new IOException("Non separator and non CRLF char found after closing quote.");
				}

				if (c == delimiter) {
					if (bIsQoutedField) {
						b.append(delimiter);
						continue;
					}
					bXmlRecordStarted = emitValue(bXmlRecordStarted, callback, b.toString());
					b.setLength(0);
					// start new field
					continue;
				}

				if (c == '\r') {
					if (bIsQoutedField) {
						// line breaks inside a quoted field are part of the value
						b.append((char)c);
						continue;
					}
					if (reader.read() == '\n') {
						// done with this record
						emitValue(bXmlRecordStarted, callback, b.toString());
						b.setLength(0);
						bXmlRecordStarted = true;
						callback.endRecord();
						continue;
					}
					throw new IOException("CR character encountered without LF after it.");
				}

				if (c == '\n') {
					if (bIsQoutedField) {
						b.append((char)c);
						continue;
					}
					// done with this record
					emitValue(bXmlRecordStarted, callback, b.toString());
					b.setLength(0);
					bXmlRecordStarted = true;
					callback.endRecord();
					// start new record
					continue;
				}
				
				b.append((char)c);
		    }
		    // A final line without a trailing newline is emitted here and gets its endRecord.
		    if (b.length() > 0 || !bXmlRecordStarted) {
		    	emitValue(bXmlRecordStarted, callback, b.toString());
		    	callback.endRecord();
		    }
		    callback.endDocument();
		} catch (IOException ioe) {
			System.err.println(ioe.toString());
		} catch (Exception ioe) {
			System.err.println(ioe.toString());
		}
    }
    
    /**
     * beginRecord is sent lazily on the first field, so a blank line still produces one empty
     * value.
     */
    private static boolean emitValue(boolean bXmlRecordStarted, ParserCallback callback, String value) throws Exception {
    	if (bXmlRecordStarted) {
    		callback.beginRecord();
    		bXmlRecordStarted = false;
    	}
    	
    	callback.onValue(value);
    	
    	return bXmlRecordStarted;
    }
}
