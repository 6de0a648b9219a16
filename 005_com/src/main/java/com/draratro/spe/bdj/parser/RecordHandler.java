package com.draratro.spe.bdj.parser;

/**
 * Interface for classes listening for record/field events
 * from the DelimitedParser class.
 *
 */
public interface RecordHandler 
{
    /**
     * Sent before the first field of a record, not for empty lines.
     */
    public void startRecord() throws Exception;
    public void endRecord() throws Exception;
    public void field(String data) throws Exception;
    public void beginParse() throws Exception;
    /**
     * Not sent if parsing stops on an error.
     */
    public void endParse() throws Exception;
}
