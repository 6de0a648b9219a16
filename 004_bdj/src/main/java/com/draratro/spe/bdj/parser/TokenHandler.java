package com.draratro.spe.bdj.parser;

/**
 * Receives the records and fields of a delimited file (see DelimitedParser).
 */
public interface TokenHandler
{
    /**
     * Every callback is declared to throw Exception, so a handler may throw anything.
     */
    public void beginRecord() throws Exception;

    public void startRecord() throws Exception;

    public void handleField(String field) throws Exception;

    public void endRecord() throws Exception;

    public void endOfInput() throws Exception;
}
