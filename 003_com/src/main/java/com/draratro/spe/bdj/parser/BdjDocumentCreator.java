/*
 * Builds an ElementNode tree from XML. The constructors hand this instance to XmlParser as the
 * handler for startDocument, startElement, characters, endElement and endDocument. A stack of open
 * elements links these callbacks: an element started while the stack is empty becomes the root,
 * and other elements and text attach to the top of the stack. Tag mismatches throw
 * RuntimeException, which the constructors catch and log, so getDocument may return null or a
 * partly built tree.
 */
package com.draratro.spe.bdj.parser;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.parser.dom.ElementNode;
import com.draratro.spe.bdj.parser.dom.TextNode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

public final class BdjDocumentCreator {

    /**
     * Holds the currently open elements, with the innermost on top. An empty stack means no
     * element is open.
     */
    private Stack elementStack;
    private ElementNode document;


    public final ElementNode getDocument() {
        return document;
    }

    public final void startElement(String tag, Hashtable attributes)
            throws java.lang.Exception {
        ElementNode parent = null;
        if (elementStack.size() > 0) {
            parent = (ElementNode) elementStack.peek();
        }

        // Create a new ElementNode and attach it to the current parent,
        // or make it the document root.
        ElementNode node = new ElementNode(tag);
        if (parent != null) {
            parent.appendChild(node);
        } else {
            // A top-level element started after the root has closed replaces the root.
            document = node;
        }
        Enumeration keys = attributes.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            node.setAttribute(key, (String) attributes.get(key));
        }
        // Pushed only after its attributes are set, so endElement can match it by tag name.
        elementStack.add(node);
    }

    public final void endElement(String tag) throws java.lang.Exception {
        String s;
        // Reached when there are more closing tags than opening tags.
        if (elementStack.size() == 0) {
            DebugLog.log(s = "2 BDJDocumentCreator: unexpected end of element stack. There may be more closing tags than opening tags. line: "
                        + XmlParser.getLineNumber());
            throw new RuntimeException(s);
        }

        ElementNode peek = (ElementNode) elementStack.peek();
        // The closing tag must exactly match the innermost open tag. For example, <a><b></a>
        // throws on </a> because b is still open.
        if (tag.equals(peek.getTagName())) {
            elementStack.pop();
        } else {
            DebugLog.log(s = "3 BDJDocumentCreator: unexpected closing tag for " +
                        tag + " . Expecting closing tag for " +
                        peek.getTagName() + ". line:" + (XmlParser.getLineNumber()));
            throw new RuntimeException(s);
        }
    }

    public final void startDocument() throws java.lang.Exception {
        // Clears elements left over from an earlier parse that failed partway.
        elementStack.clear();
    }

    public final void endDocument() throws java.lang.Exception {
        String s;
        // Any element still open at the end of the input means a closing tag is missing.
        if (elementStack.size() > 0) {
            ElementNode peek = (ElementNode) elementStack.peek();
            DebugLog.log(s = "4 BDJDocumentCreator: unexpected end of document. Expecting closing tag for " +
                        peek.getTagName() + ". line:" + (XmlParser.getLineNumber()));
            throw new RuntimeException(s);
        }
    }

    public final void characters(String text) throws java.lang.Exception {
        // Text before the root or after it closes is dropped.
        if (elementStack.size() == 0) {
            return;
        }

        // Each call adds a separate TextNode, so adjacent text from several calls is not merged.
        TextNode tn = new TextNode();
        tn.setData(text);
        ElementNode peek = (ElementNode) elementStack.peek();
        peek.appendChild(tn);
    }

    public BdjDocumentCreator(String filePath) {
        elementStack = new Stack();
        document = null;

        try {
            FileInputStream fis = new FileInputStream(filePath);
            // Reads the file's first bytes for a byte order mark and falls back to ISO-8859-1 when
            // none is found.
            String encoding = EncodingDetector.getEncoding(filePath);
            InputStreamReader reader = new InputStreamReader(fis, encoding);

            BufferedReader buffer = new BufferedReader(reader);

            XmlParser.parse(this, buffer);
        } catch (FileNotFoundException e) {
            DebugLog.log("BDJDocumentCreator: FileNotFoundException: " +
                        filePath);
        } catch (Exception e) {
            DebugLog.log("ISO-8859-1 BDJDocumentCreator: Error parsing file " +
                         filePath);
            DebugLog.log("ISO-8859-1 BDJDocumentCreator: " + e);
        }
    }

    public BdjDocumentCreator(InputStreamReader reader, boolean fNSAware) {
        elementStack = new Stack();
        document = null;

        try {
            BufferedReader buffer = new BufferedReader(reader);
            // The flag selects between the namespace-aware parse and the plain parse. Both feed
            // the same callbacks.
            if (fNSAware) {
                XmlParser.parseNamespaceAware(this, buffer);
            } else {
                XmlParser.parse(this, buffer);
            }
        } catch (Exception e) {
            DebugLog.log("BDJDocumentCreator: Error parsing XML ");
            DebugLog.log("BDJDocumentCreator: " + e);
        }
    }
}
