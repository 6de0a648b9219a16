/*
 * Callbacks for a consumer of key/value records: a record's start and end, each key, each value,
 * and a key with its table of values.
 */
package com.draratro.spe.bdj.parser;

import java.util.Hashtable;

public abstract interface RecordHandler
{
    public abstract void beginRecord() throws Exception;
    public abstract void handleKey(String key) throws Exception ;
    public abstract void handleValue(String value) throws Exception ;
    public abstract void handleRecord(String key, Hashtable values) throws Exception ;
    public abstract void endRecord() throws Exception ;
}
