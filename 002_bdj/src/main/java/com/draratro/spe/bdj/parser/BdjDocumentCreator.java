/*
 * Builds a DOM tree of BdjElement and BdjTextNode nodes from XML by serving as the ParseHandler
 * that XmlReader drives. parseWithParams opens an element under the one on top of a shared stack
 * and pushes it. parse closes an element after checking that its tag name matches the top, and
 * setSource attaches text to the current top. reset rejects input that ends with elements still
 * open, and the static dump methods log any DOM subtree with indentation.
 */
package com.draratro.spe.bdj.parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.parser.dom.BdjElement;
import com.draratro.spe.bdj.parser.dom.BdjTextNode;
import org.w3c.dom.Text;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class BdjDocumentCreator implements ParseHandler {
	/**
	 * Holds the open elements, innermost on top; every handler reads or changes it.
	 */
	private Stack elementStack = new Stack();
	/**
	 * Set by an element opened while the stack is empty; a later element opened with an empty
	 * stack replaces it.
	 */
	private org.w3c.dom.Element root = null;
	
	/**
	 * Parse errors are only logged, so getRoot may afterwards return null or a partly built tree.
	 */
	public BdjDocumentCreator(String filename) {
		try {
			FileInputStream fis = new FileInputStream(filename);
	    	String encoding = EncodingDetector.detectEncoding(filename);
	    	InputStreamReader isr = new InputStreamReader(fis, encoding);
			XmlReader.parse(this, new BufferedReader(isr));
		} catch (FileNotFoundException fnfe1) {
			DebugLog.log("BDJDocumentCreator: FileNotFoundException: " + filename);
		} catch (Exception e1) {
			DebugLog.log("ISO-8859-1 BDJDocumentCreator: Error parsing file " + filename);
			DebugLog.log("ISO-8859-1 BDJDocumentCreator: " + e1);
		}
	}
	
	/**
	 * strict selects XmlReader.parseStrict instead of parse; errors are logged the same way as in
	 * the file constructor.
	 */
	public BdjDocumentCreator(final InputStreamReader inputStreamReader, boolean strict) { // used for streams where encoding is already set.
		try{
			BufferedReader br = new BufferedReader(inputStreamReader);

			if (strict) {
				XmlReader.parseStrict(this, br);
			} else {
				XmlReader.parse(this, br);
			}
		} catch (Exception e1) {
			DebugLog.log("BDJDocumentCreator: Error parsing XML ");
			DebugLog.log("BDJDocumentCreator: " + e1);
		}
	}
	public org.w3c.dom.Element getRoot() {
		return this.root;
	}
	
	/**
	 * Example: opening <b x="1"> inside an open <a> appends b to a, sets x, and pushes b, so text
	 * and children go to b until it closes.
	 */
	public void parseWithParams(String name, Hashtable attribs) throws Exception {
		org.w3c.dom.Element parent = null;
		
		if (elementStack.size() > 0) {
			parent = (org.w3c.dom.Element)elementStack.peek(); // will also be returned on pop()
		} 
		org.w3c.dom.Element element = new BdjElement(name);
		
		// first element becomes root...this happens at the beginning
		if (parent != null) {
			parent.appendChild(element);
		} else {
			this.root = element;			
		}
		
		
		// Attributes are copied in Hashtable key order, which need not match their order in the
		// source.
		Enumeration enr = attribs.keys();
		
		while (enr.hasMoreElements()) {
			String key   = (String)enr.nextElement();
			String value = (String)attribs.get(key);
			
			element.setAttribute(key, value);
		}
		
		elementStack.add(element);
	}
	
	/**
	 * Throws when nothing is open or when the name differs from the innermost open element, so
	 * <a><b></a> fails at </a>.
	 */
	public void parse(String name) throws Exception {
		// close element
		if (elementStack.size() == 0) {
			String msg = "2 BDJDocumentCreator: unexpected end of element stack. There may be more closing tags than opening tags. line: " + XmlReader.lineNumber();
			DebugLog.log(msg);
			throw new RuntimeException(msg);
		}
		org.w3c.dom.Element element = (org.w3c.dom.Element)elementStack.peek(); // will also be returned on pop()
		if (!name.equals(element.getTagName()))  {
			String msg = "3 BDJDocumentCreator: unexpected closing tag for "+name+" . Expecting closing tag for "+element.getTagName()+". line:"+XmlReader.lineNumber();
			DebugLog.log(msg);
			throw new RuntimeException(msg);
		} else {
			elementStack.pop();
		}
	}

	public void finish() throws Exception {
		elementStack.clear();
	}

	/**
	 * Passes only when every opened element has been closed; otherwise it reports the innermost
	 * tag still open.
	 */
	public void reset() throws Exception {
		if (elementStack.size() > 0) {
			org.w3c.dom.Element element = (org.w3c.dom.Element)elementStack.peek(); // will also be returned on pop()
			String msg = "4 BDJDocumentCreator: unexpected end of document. Expecting closing tag for "+element.getTagName()+". line:"+XmlReader.lineNumber();
			DebugLog.log(msg);
			throw new RuntimeException(msg);
		}
	}
	
	public void setSource(String text) throws Exception {
		// Text outside any element, such as whitespace before the root, is dropped.
		if (elementStack.size() == 0) {
			return;
		}
			 
		org.w3c.dom.CharacterData tn = new BdjTextNode();
		tn.setData(text);
		org.w3c.dom.Element element = (org.w3c.dom.Element)elementStack.peek(); // will also be returned on pop()
		element.appendChild(tn);
	}
	
    /**
     * Logs only the tag and its attributes, one level deeper; children are visited by dumpNode,
     * not here.
     */
    public static void dumpElement(org.w3c.dom.Element node, int l)
    {
		String spacer = "";
		for (int i = 0; i < l; i++) {
			spacer = spacer + " ";
		}
    	DebugLog.log(spacer + "<" + node.getTagName() + ">");
    	
    	NamedNodeMap attributes = node.getAttributes();
    	
    	for (int i = 0; i < attributes.getLength(); i++) {
    		dumpAttribute((Attr)attributes.item(i), l+1);
    	}
    }
    
    /**
     * The leading "~" marks a text line, and the indentation comes after it.
     */
    public static void dumpText(Text node, int l)
    {
		String spacer = "";
		for (int i = 0; i < l; i++) {
			spacer = spacer + " ";
		}
		DebugLog.log("~" + spacer + node.getData());
    }
    
    public static void dumpAttribute(Attr node, int l)
    {
		String spacer = "";
		for (int i = 0; i < l; i++) {
			spacer = spacer + " ";
		}
    	DebugLog.log(spacer + "[" + node.getName() + " = " + node.getValue() + "]");
    }
    
    /**
     * Example: with l = 0 the root tag is logged flush left, its attributes and children at one
     * space, and grandchildren at two.
     */
    public static void dumpNode(Node node, int l) 
    {
    	if (node instanceof org.w3c.dom.Element) {
    		dumpElement((org.w3c.dom.Element)node, l);
    	} else if (node instanceof Text) {
    		dumpText((Text)node, l);
    	} else if (node instanceof Attr) {
    		dumpAttribute((Attr)node, l);
    	} else {
    		String spacer = "";
    		for (int i = 0; i < l; i++) {
    			spacer = spacer + " ";
    		}
    		DebugLog.log(spacer + "Node: " + node.getNodeName());
    	}
    	
    	org.w3c.dom.NodeList children = node.getChildNodes();
    	
    	for (int i = 0; i < children.getLength(); i++) {
    		dumpNode(children.item(i), l+1);
    	}
    }
}
