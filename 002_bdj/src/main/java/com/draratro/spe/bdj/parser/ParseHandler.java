/*
 * Declares handler calls: parse for text, parseWithParams for a type with a parameter table, plus
 * finish, reset and setSource.
 */
package com.draratro.spe.bdj.parser;

import java.util.Hashtable;

public interface ParseHandler {
	public void parseWithParams(String type, Hashtable params) throws Exception;
    public void parse(String data) throws Exception;
    
    public void finish() throws Exception;
    public void reset() throws Exception;
    public void setSource( String source ) throws Exception;
}
