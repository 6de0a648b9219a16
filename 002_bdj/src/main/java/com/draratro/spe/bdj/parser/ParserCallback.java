/*
 * Events a record parser such as CsvParser fires: document start and end around records of values.
 */
package com.draratro.spe.bdj.parser;

public interface ParserCallback {
	public void beginRecord() throws Exception;
	public void endRecord() throws Exception;
	public void onValue(String v) throws Exception;
	public void startDocument() throws Exception;
	public void endDocument() throws Exception;
}
