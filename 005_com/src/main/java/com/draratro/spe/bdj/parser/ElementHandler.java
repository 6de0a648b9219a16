package com.draratro.spe.bdj.parser;

import java.util.Hashtable;

/**
 * Element handler - use this to receive element events from
 * the XmlScanner.
 *
 */
public interface ElementHandler
{
    /**
     * attrs maps attribute name to value, both as Strings as read by BDJDocumentCreator.
     */
    public void startElement(String name, Hashtable attrs) throws Exception;
    public void endElement(String name) throws Exception;
    public void startDocument() throws Exception;
    public void endDocument() throws Exception;
    public void characters(String chars) throws Exception;
}
