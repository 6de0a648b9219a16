/*
 * Builds a DOM tree from an XML file or reader by acting as the event handler that
 * XmlScanner.parse calls back into. The open elements sit on a stack. The first element becomes
 * the root, each later element is appended to the element on top of the stack, and text goes to
 * that top element. Mismatched or leftover tags throw RuntimeException out of the parse. The file
 * constructor picks a charset from the first line and, when parsing fails, retries as UTF-16 and
 * then as UTF-8; the static print methods log a tree for debugging.
 */
package com.draratro.spe.bdj.parser;

import com.draratro.spe.bdj.DebugLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.w3c.dom.Node;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;

/**
 * Use to load BDJ Xml files into the Document object model.
 *
 */
public class BDJDocumentCreator implements ElementHandler 
{
    /**
     * Holds the chain of currently open elements from the root to the innermost one; each
     * startElement pushes and each matching endElement pops, so after a well-formed document it is
     * empty again.
     */
    private Stack elementStack = new Stack();
    /**
     * Set by startElement whenever the stack is empty; stays null if parsing fails before any
     * element, because the constructors only log errors.
     */
    private Element root = null;
    
    /**
     * Every failure here is logged rather than thrown, so callers must check getRoot for null or
     * for a partial tree.
     */
    public BDJDocumentCreator(String xmlFile)
    {
        try
        {
            //Open the file
            FileInputStream istream = new FileInputStream(xmlFile);
            InputStreamReader reader = new InputStreamReader(istream, "ISO-8859-1");
            BufferedReader in = new BufferedReader(reader);

            // The first line is read as ISO-8859-1 only to look for the declared encoding; an
            // empty file gives null here, and the resulting NullPointerException lands in the
            // generic catch and starts the fallbacks.
            String header = in.readLine();
            String charset = "ISO-8859-1";
            // indexOf > 0 means the marker must appear after the first character, as in <?xml
            // version="1.0" encoding="UTF-8"?>; UTF-8 is tested first, so a line naming both picks
            // UTF-8.
            if(header.indexOf("UTF-8") > 0)
            {
                DebugLog.log("Found UTF-8 declaration. Attempting to parse as UTF-8");
                charset = "UTF-8";
            }
            
            else if(header.indexOf("UTF-16") > 0)
            {
               DebugLog.log("Found UTF-16 declaration. Attempting to parse as UTF-16");
               charset = "UTF-16";
            }
 
            else
            {
                DebugLog.log("Parsing as ANSI");
            }

            // The file is opened again in the chosen charset, so parsing starts at its first line.
            in.close();
            reader.close();
            istream.close();

            FileInputStream istream2 = new FileInputStream(xmlFile);
            InputStreamReader reader2 = new InputStreamReader(istream2, charset);
            in = new BufferedReader(reader2);

            XmlScanner.parse(this, in);            
			
            
        }
        
        catch(FileNotFoundException e)
        {
            DebugLog.log("BDJDocumentCreator: FileNotFoundException: " + xmlFile);
        }
        catch(Exception e2)
        {
            DebugLog.log("ISO-8859-1 BDJDocumentCreator: Error parsing file " + xmlFile);
            DebugLog.log("ISO-8859-1 BDJDocumentCreator: " + e2);

            //maybe its a unicode file...
            try
            {
                DebugLog.log("Attempting to parse as UTF-16");
                // This fallback reads the first line as UTF-16 and requires it to contain
                // "UTF-16"; that line is consumed, so XmlScanner starts from the second line.
                FileInputStream istream2 = new FileInputStream(xmlFile);
                InputStreamReader reader2 = new InputStreamReader(istream2, "UTF-16");
                BufferedReader in = new BufferedReader(reader2);
                
                String header2 = in.readLine();
                if(header2.indexOf("UTF-16") == -1) //it's not!
                {
                    throw new Exception("Exception: Not UTF-16");
                }				

                
                XmlScanner.parse(this, in);
            }
            
            catch(Exception e3)
            {
                DebugLog.log("UTF-16 BDJDocumentCreator: Error parsing file " + xmlFile);
                DebugLog.log("UTF-16 BDJDocumentCreator: " + e3);

                //maybe its a UTF-8 file...
                try
                {
                    DebugLog.log("Attempting to parse as UTF-8");
                    // The last attempt parses the whole file as UTF-8 with no header check; its
                    // failure is only logged.
                    FileInputStream istream = new FileInputStream(xmlFile);
                    InputStreamReader reader = new InputStreamReader(istream, "UTF-8");
                    XmlScanner.parse(this, new BufferedReader(reader));
                }
                catch(Exception e)
                {
                    DebugLog.log("UTF-8 BDJDocumentCreator: Error parsing file " + xmlFile);
                    DebugLog.log("UTF-8 BDJDocumentCreator: " + e);
                }
            }
        }				
    }
	
    /**
     * Create a BDJ Document object given an InputStreamReader
     */
    public BDJDocumentCreator(InputStreamReader reader)
    {			
        // Parse errors, including the tag mismatches thrown by the callbacks below, are only
        // logged, leaving root null or partly built.
        try
        {
            XmlScanner.parse(this, new BufferedReader(reader));	
        }
        catch(Exception e)
        {
            DebugLog.log("BDJDocumentCreator(InputStreamReader): Error parsing XML ");
            DebugLog.log("BDJDocumentCreator(InputStreamReader): " + e);
        }
    }

    public Element getRoot()
    {
        return root;
    }
	
    /**
     * Attributes are copied in Hashtable enumeration order, which need not match their order in
     * the document.
     */
    public void startElement(String name, Hashtable attrs) throws Exception
    {
        Node parentNode = null;
        if(elementStack.size() > 0)
        {
            parentNode = (Element)elementStack.peek();
        }
        Element newElement = new com.draratro.spe.bdj.parser.dom.ElementImpl(name);
				
        if(parentNode != null)
            parentNode.appendChild(newElement);
        else
        {
            // Only reached when the stack is empty, so a second top-level element replaces root
            // instead of becoming its sibling.
            root = newElement;	
        }
        Enumeration e = attrs.keys();
        while(e.hasMoreElements())
        {
            String key = (String)(e.nextElement());
            String value = (String)attrs.get(key);
            newElement.setAttribute(key, value);
        }
			
        // Pushing after attaching means later text and child elements go into this element until
        // its matching endElement.
        elementStack.add(newElement);
    }
	
    public void endElement(String name) throws Exception
    {
        //check that stack size != 0
        if(elementStack.size() == 0)
        {
            String errStr = "2 BDJDocumentCreator: unexpected end of element stack. There may be more closing tags than opening tags. line: " + XmlScanner.getLineNumber();
            DebugLog.log(errStr);
            throw new java.lang.RuntimeException(errStr);
        }
			
        //check that name corresponds to last element on stack
        Element lastElem = (Element)elementStack.peek();
        // Example: for <a><b></a> the top of the stack is b, so the closing a fails this check and
        // throws with the scanner's current line.
        if(name.equals(lastElem.getTagName()))
        {
            elementStack.pop();
        }
        else
        {
            String errStr = "3 BDJDocumentCreator: unexpected closing tag for " + name + " . Expecting closing tag for " + lastElem.getTagName() + ". line:" + XmlScanner.getLineNumber();
            DebugLog.log(errStr);
            throw new java.lang.RuntimeException(errStr);
        }
    }
	
    public void startDocument() throws Exception
    {
        // Clearing drops elements left open by an earlier aborted parse; root itself is not reset
        // here.
        elementStack.clear();
    }
	
    public void endDocument() throws Exception 
    {
        // Any element still open is reported here, e.g. after <a><b></b> the element a is still on
        // the stack.
        if(elementStack.size() > 0)
        {
            //error...
            Element endElem = (Element)elementStack.peek();
            String errStr = "4 BDJDocumentCreator: unexpected end of document. Expecting closing tag for " + endElem.getTagName() + ". line:" + XmlScanner.getLineNumber();
            DebugLog.log(errStr);
            throw new java.lang.RuntimeException(errStr);
        }	
    }
	
    public void characters(String chars) throws Exception
    {
        // Text outside every element, such as whitespace around the top-level element, is dropped.
        if(elementStack.size() == 0) return;
		
        // Each call adds a separate Text node, so text delivered in several calls stays split
        // across adjacent nodes.
        org.w3c.dom.Text textNode = new com.draratro.spe.bdj.parser.dom.TextNode();
        textNode.setData(chars);
        ((Element)elementStack.peek()).appendChild(textNode);
    }

    //Some functions for logging the document returned
    public static void printElement(Element elem, int indent)
    {
        String indentStr = "";
        // Builds one space per indent level, e.g. indent 3 gives three spaces.
        for(int i=0; i<indent; i++) indentStr += " ";
		
        DebugLog.log(indentStr + "<" + elem.getTagName() + ">");
		
        NamedNodeMap atts = elem.getAttributes();
        for(int i=0; i<atts.getLength(); i++)
        {
            // Attributes are logged one level deeper than their element's tag.
            printAttribute((Attr)(atts.item(i)), indent+1);
        }
    }
	
    public static void printText(Text text, int indent)
    {
        String indentStr = "";
        for(int i=0; i<indent; i++) indentStr += " ";
        // The "~" prefix comes before the indent, so text lines are marked at the left edge.
        DebugLog.log("~" + indentStr + text.getData());
    }

    public static void printAttribute(Attr attr, int indent)
    {
        String indentStr = "";
        for(int i=0; i<indent; i++) indentStr += " ";
        DebugLog.log(indentStr + "[" + attr.getName() + " = " + attr.getValue() + "]");
    }
	
    public static void printNode(Node node, int indent)
    {	
        if(node instanceof Element)
        {
            printElement((Element)node, indent);
        }
        else if(node instanceof Text)
        {
            printText((Text)node, indent);
        }
        else if(node instanceof Attr)
        {
            printAttribute((Attr)node, indent);
        }
        else
        {
            String indentStr = "";
            for(int i=0; i<indent; i++) indentStr += " ";
            DebugLog.log(indentStr + "Node: " + node.getNodeName());
        }
		
        // Children are logged after the node itself, one level deeper, giving a depth-first
        // pre-order listing of the tree.
        org.w3c.dom.NodeList childList = node.getChildNodes();
        for(int i=0; i<childList.getLength(); i++)
        {
            Node child = childList.item(i);
            printNode(child, indent+1);
        }
    }
}
