/*
 * Acts as a DOM Document that holds one element passed in at construction and returned by
 * getDocumentElement. Callers reach the tree only through that element. getChildNodes,
 * getFirstChild and hasChildNodes report no children, and getElementsByTagName returns null, so
 * searches must start from getDocumentElement. createElement is the only factory that returns a
 * node. normalizeDocument hands normalization to the held element.
 */
package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.NodeList;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Attr;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.Document;
import org.w3c.dom.DOMImplementation;

// Holds only the document element; the other operations do nothing.
public class BdjDocument implements Document {

	/**
	 * The element is stored as given, without null checks or a parent link.
	 */
	public BdjDocument(org.w3c.dom.Element documentElement) {
		this.documentElement = documentElement;
	}

	/**
	 * Leaves the document element null, so getDocumentElement returns null and normalizeDocument
	 * needs an element set through the other constructor.
	 */
	public BdjDocument() {
		this.documentElement = null;
	}

	/**
	 * The only state; nothing in this class reassigns it after construction.
	 */
	private org.w3c.dom.Element documentElement = null;

	public DocumentType getDoctype() {
		return null;
	}

	public DOMImplementation getImplementation() {
		return null;
	}

	public org.w3c.dom.Element getDocumentElement() {
		return documentElement;
	}

	/**
	 * Returns a new BdjElement named s, with no children or attributes. It is not attached to this
	 * document, and getOwnerDocument on it returns null.
	 */
	public org.w3c.dom.Element createElement(String
			s)
			throws DOMException {
		return new BdjElement(s);
	}

	public DocumentFragment createDocumentFragment() {
		return null;
	}

	/**
	 * Returns null, so a caller that builds text content needs new BdjTextNode() and setData
	 * instead.
	 */
	public Text createTextNode(String
			s) {
		return null;
	}

	public Comment createComment(String
			s) {
		return null;
	}

	public CDATASection createCDATASection(String
			s)
			throws DOMException {
		return null;
	}

	public ProcessingInstruction createProcessingInstruction(String
			target, String data)
			throws DOMException {
		return null;
	}

	public Attr createAttribute(String
			s)
			throws DOMException {
		return null;
	}

	public EntityReference createEntityReference(String
			s)
			throws DOMException {
		return null;
	}

	/**
	 * Does not search the held element; call getDocumentElement().getElementsByTagName for a real
	 * search.
	 */
	public NodeList getElementsByTagName(String
			s) {
		return null;

	}

	public Node importNode(Node node,
			boolean flag)
			throws DOMException {
		return null;

	}

	public org.w3c.dom.Element createElementNS(String
			namespace, String name)
			throws DOMException {
		return null;

	}

	public Attr createAttributeNS(String
			namespace, String name)
			throws DOMException {
		return null;
	}

	public NodeList getElementsByTagNameNS(String namespace, String name) {
		return null;

	}

	public org.w3c.dom.Element getElementById(String s) {
		return null;

	}

	public String getInputEncoding() {
		return null;

	}

	public String getXmlEncoding() {
		return null;

	}

	public boolean getXmlStandalone() {
		return false;

	}

	public void setXmlStandalone(boolean flag)
			throws DOMException {
	}

	public String getXmlVersion() {
		return null;

	}

	public void setXmlVersion(String s)
			throws DOMException {
	}

	public boolean getStrictErrorChecking() {
		return false;

	}

	public void setStrictErrorChecking(boolean flag) {
	}

	public String getDocumentURI() {
		return null;

	}

	public void setDocumentURI(String s) {
	}

	public Node adoptNode(Node node)
			throws DOMException {
		return null;

	}

	public DOMConfiguration getDomConfig() {
		return null;

	}

	/**
	 * Runs BdjNode.normalize on the document element and its subtree. It needs a non-null document
	 * element, or the call throws NullPointerException.
	 */
	public void normalizeDocument() {
		documentElement.normalize();
	}

	public Node renameNode(Node node,
			String namespace, String name)
			throws DOMException {
		return null;
	}

	public String getNodeName() {
		return null;

	}

	public String getNodeValue()
			throws DOMException {
		return null;

	}

	public void setNodeValue(String s)
			throws DOMException {
	}

	public short getNodeType() {
		return 0;

	}

	public Node getParentNode() {
		return null;

	}

	/**
	 * Returns null rather than a list holding the document element, so tree walkers cannot descend
	 * from here.
	 */
	public NodeList getChildNodes() {
		return null;

	}

	public Node getFirstChild() {
		return null;

	}

	public Node getLastChild() {
		return null;

	}

	public Node getPreviousSibling() {
		return null;

	}

	public Node getNextSibling() {
		return null;

	}

	public NamedNodeMap getAttributes() {
		return null;

	}

	public Document getOwnerDocument() {
		return null;

	}

	public Node insertBefore(Node node,
			Node other)
			throws DOMException {
		return null;

	}

	public Node replaceChild(Node node,
			Node other)
			throws DOMException {

		return null;

	}

	public Node removeChild(Node node)
			throws DOMException {
		return null;
	}

	/**
	 * Returns null without storing the node; the document element can be set only through the
	 * constructor.
	 */
	public Node appendChild(Node node)
			throws DOMException {
		return null;

	}

	public boolean hasChildNodes() {
		return false;

	}

	public Node cloneNode(boolean flag) {
		return null;

	}

	public void normalize() {
	}

	public boolean isSupported(String feature, String version) {
		return false;

	}

	public String getNamespaceURI() {
		return null;

	}

	public String getPrefix() {
		return null;

	}

	public void setPrefix(String s)
			throws DOMException {
	}

	public String getLocalName() {
		return null;

	}

	public boolean hasAttributes() {
		return false;

	}

	public String getBaseURI() {
		return null;

	}

	public short compareDocumentPosition(Node node)
			throws DOMException {
		return 0;

	}

	public String getTextContent()
			throws DOMException {
		return null;

	}

	public void setTextContent(String s)
			throws DOMException {

	}

	public boolean isSameNode(Node node) {
		return false;

	}

	public String lookupPrefix(String s) {
		return null;

	}

	public boolean isDefaultNamespace(String s) {
		return false;

	}

	public String lookupNamespaceURI(String s) {
		return null;

	}

	public boolean isEqualNode(Node node) {
		return false;

	}

	public Object getFeature(String feature, String version) {
		return null;

	}

	public Object setUserData(String key,
			Object obj, UserDataHandler userDataHandler) {
		return null;

	}

	public Object getUserData(String key) {
		return null;
	}
}
