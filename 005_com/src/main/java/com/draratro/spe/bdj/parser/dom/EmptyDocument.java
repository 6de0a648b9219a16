package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;

/**
 * Implementation of the Document interface for non-toplevel
 * elements within a bdjo file. This class is a place holder
 * Document implementation, for use in a DOM tree that is not
 * a complete xml structure. The supplied element is returned
 * as the document element, and normalizeDocument() forks onto
 * it. All other functions do nothing and return null, false or 0.
 */
public class EmptyDocument
	implements Document
{
	/**
	 * This stays null when the no-argument constructor is used, and normalizeDocument then
	 * dereferences it.
	 */
	private Element owner = null;

	public EmptyDocument() 
	{
	}

	public EmptyDocument(Element owner) 
	{
		this.owner = owner;
	}


    /**
     * @see Document#getDoctype()
     */
	public DocumentType getDoctype()
	{
		return null;
	}

    /**
     * @see Document#getImplementation()
     */
	public DOMImplementation getImplementation()
	{
		return null;
	}

    /**
     *         Return the supplied element
     * @see Document#getDocumentElement()
     */
	public Element getDocumentElement()
	{
		return owner;
	}

    /**
     * @see Document#createElement(java.lang.String)
     */
	public Element createElement(java.lang.String tagName) throws DOMException
	{
		// The new element is not linked to this document or to owner; the caller must attach it to
		// a tree.
		return new ElementImpl(tagName);
	}

    /**
     * @see Document#createDocumentFragment()
     */
	public DocumentFragment createDocumentFragment()
	{
		return null;
	}

    /**
     * @see Document#createTextNode(java.lang.String)
     */
	public Text createTextNode(java.lang.String data)
	{
		return null;
	}

    /**
     * @see Document#createComment(java.lang.String)
     */
	public Comment createComment(java.lang.String data)
	{
		return null;
	}

    /**
     * @see Document#createCDATASection(java.lang.String)
     */
	public CDATASection createCDATASection(java.lang.String data) throws DOMException
	{
		return null;
	}

    /**
     * @see Document#createProcessingInstruction(java.lang.String, java.lang.String)
     */
	public ProcessingInstruction createProcessingInstruction(java.lang.String target, java.lang.String data) throws DOMException
	{
		return null;
	}

    /**
     * @see Document#createAttribute(java.lang.String)
     */
	public Attr createAttribute(java.lang.String name) throws DOMException
	{
		return null;
	}

    /**
     * @see Document#createEntityReference(java.lang.String)
     */
	public EntityReference createEntityReference(java.lang.String name) throws DOMException
	{
		return null;
	}

    /**
     * @see Document#getElementsByTagName(java.lang.String)
     */
	public NodeList getElementsByTagName(java.lang.String tagname)
	{
		return null;
	}

    /**
     * @see Document#importNode(org.w3c.dom.Node, boolean)
     */
	public Node importNode(Node importedNode, boolean deep) throws DOMException
	{
		return null;
	}

    /**
     * @see Document#createElementNS(java.lang.String, java.lang.String)
     */
	public Element createElementNS(java.lang.String namespaceURI, java.lang.String qualifiedName) throws DOMException
	{
		return null;
	}

    /**
     * @see Document#createAttributeNS(java.lang.String, java.lang.String)
     */
	public Attr createAttributeNS(java.lang.String namespaceURI, java.lang.String qualifiedName) throws DOMException
	{
		return null;
	}

    /**
     * @see Document#getElementsByTagNameNS(java.lang.String, java.lang.String)
     */
	public NodeList getElementsByTagNameNS(java.lang.String namespaceURI, java.lang.String localName)
	{
		return null;
	}

    /**
     * @see Document#getElementById(java.lang.String)
     */
	public Element getElementById(java.lang.String elementId)
	{
		return null;
	}

    /**
     * @see Document#setStrictErrorChecking(boolean)
     */
	public void setStrictErrorChecking(boolean strictErrorChecking)
	{
	}

    /**
     * @see Document#setXmlStandalone(boolean)
     */
	public void setXmlStandalone(boolean xmlStandalone) throws DOMException
	{
	}

    /**
     * @see Document#getInputEncoding()
     */
	public String getInputEncoding()
	{
		return null;
	}

    /**
     * @see Document#getXmlEncoding()
     */
	public String getXmlEncoding()
	{
		return null;
	}

    /**
     * @see Document#getXmlStandalone()
     */
	public boolean getXmlStandalone()
	{
		return false;
	}

    /**
     * @see Document#getXmlVersion()
     */
	public String getXmlVersion()
	{
		return null;
	}

    /**
     * @see Document#setXmlVersion(java.lang.String)
     */
	public void setXmlVersion(java.lang.String xmlVersion) throws DOMException
	{
	}

    /**
     * @see Document#getStrictErrorChecking()
     */
	public boolean getStrictErrorChecking()
	{
		return false;
	}

    /**
     * @see Document#getDocumentURI()
     */
	public String getDocumentURI()
	{
		return null;
	}

    /**
     * @see Document#setDocumentURI(java.lang.String)
     */
	public void setDocumentURI(java.lang.String documentURI)
	{
	}

    /**
     * @see Document#adoptNode(org.w3c.dom.Node)
     */
	public Node adoptNode(Node source) throws DOMException
	{
		return null;
	}

    /**
     * @see Document#getDomConfig()
     */
	public DOMConfiguration getDomConfig()
	{
		return null;
	}

    /**
     * This is important: this is an inside-out document, so
     * rather than creating a normalized tree structure, the
	 * normalize command has to fork to the child.
     * (normalizing these is tricky: when to stop normalizing
     * also has to be part of the process, as these documents
     * are not themselves independant structures, but refer
     * back to the parent's document)
     * @see Document#normalizeDocument()
     */
	public void normalizeDocument()
	{
		// This delegates to the wrapped element rather than walking a tree of its own, because
		// this document has no children.
		owner.normalize();
	}

    /**
     * @see Document#renameNode(org.w3c.dom.Node, java.lang.String, java.lang.String)
     */
	public Node renameNode(Node n, java.lang.String namespaceURI, java.lang.String qualifiedName) throws DOMException
	{
		return null;
	}
	
	
	
	
	
	
	
	
	// inherited node-stuff. This class does not support these operations



	
    /**
     * @see Node#getNodeName()
     */
    public String getNodeName()
    {
		return null;
	}

    /**
     * @see Node#getNodeValue()
     */
    public String getNodeValue() throws DOMException
    {
		return null;
	}

    /**
     * @see Node#setNodeValue(java.lang.String)
     */
    public void setNodeValue(java.lang.String nodeValue) throws DOMException
    {
	}

    /**
     * @see Node#getNodeType()
     */
    public short getNodeType()
    {
		// Zero is not one of the standard DOM node type constants, so callers that switch on the
		// node type will match no case.
		return 0;
	}

    /**
     * @see Node#getParentNode()
     */
    public Node getParentNode()
    {
		return null;
	}

    /**
     * @see Node#getChildNodes()
     */
    public NodeList getChildNodes()
    {
		// Unlike BaseNode, this returns null rather than an empty list, so callers that loop over
		// children must check for null first.
		return null;
	}

    /**
     * @see Node#getFirstChild()
     */
    public Node getFirstChild()
    {
		return null;
	}

    /**
     * @see Node#getLastChild()
     */
    public Node getLastChild()
    {
		return null;
	}

    /**
     * @see Node#getPreviousSibling()
     */
    public Node getPreviousSibling()
    {
		return null;
	}

    /**
     * @see Node#getNextSibling()
     */
    public Node getNextSibling()
    {
		return null;
	}

    /**
     * @see Node#getAttributes()
     */
    public NamedNodeMap getAttributes()
    {
		return null;
	}

    /**
     * @see Node#getOwnerDocument()
     */
    public Document getOwnerDocument()
    {
		return null;
	}

    /**
     * @see Node#insertBefore(org.w3c.dom.Node, org.w3c.dom.Node)
     */
    public Node insertBefore(Node newChild, Node refChild) throws DOMException
    {
		return null;
	}

    /**
     * @see Node#replaceChild(org.w3c.dom.Node, org.w3c.dom.Node)
     */
    public Node replaceChild(Node newChild, Node oldChild) throws DOMException
    {
		return null;
	}

    /**
     * @see Node#removeChild(org.w3c.dom.Node)
     */
    public Node removeChild(Node oldChild) throws DOMException
    {
		return null;
	}

    /**
     * @see Node#appendChild(org.w3c.dom.Node)
     */
    public Node appendChild(Node newChild) throws DOMException
    {
		return null;
	}

    /**
     * @see Node#hasChildNodes()
     */
    public boolean hasChildNodes()
    {
		return false;
	}

    /**
     * @see Node#cloneNode(boolean)
     */
    public Node cloneNode(boolean deep)
    {
		return null;
	}

    /**
     * @see Node#normalize()
     */
    public void normalize()
    {
	}

    /**
     * @see Node#isSupported(java.lang.String, java.lang.String)
     */
    public boolean isSupported(java.lang.String feature, java.lang.String version)
    {
		return false;
	}

    /**
     * @see Node#getNamespaceURI()
     */
    public String getNamespaceURI()
    {
		return null;
	}

    /**
     * @see Node#getPrefix()
     */
    public String getPrefix()
    {
		return null;
	}

    /**
     * @see Node#setPrefix(java.lang.String)
     */
    public void setPrefix(java.lang.String prefix) throws DOMException
    {
	}

    /**
     * @see Node#getLocalName()
     */
    public String getLocalName()
    {
		return null;
	}

    /**
     * @see Node#hasAttributes()
     */
    public boolean hasAttributes()
    {
		return false;
	}

    /**
     * @see Node#getBaseURI()
     */
    public String getBaseURI()
    {
		return null;
	}

    /**
     * @see Node#compareDocumentPosition(org.w3c.dom.Node)
     */
    public short compareDocumentPosition(Node other) throws DOMException
    {
		return 0;
	}

    /**
     * @see Node#getTextContent()
     */
    public String getTextContent() throws DOMException
    {
		return null;
	}

    /**
     * @see Node#setTextContent(java.lang.String)
     */
    public void setTextContent(java.lang.String textContent) throws DOMException
    {
	}

    /**
     * @see Node#isSameNode(org.w3c.dom.Node)
     */
    public boolean isSameNode(Node other)
    {
		return false;
	}

    /**
     * @see Node#lookupPrefix(java.lang.String)
     */
    public String lookupPrefix(java.lang.String namespaceURI)
    {
		return null;
	}

    /**
     * @see Node#isDefaultNamespace(java.lang.String)
     */
    public boolean isDefaultNamespace(java.lang.String namespaceURI)
    {
		return false;
	}

    /**
     * @see Node#lookupNamespaceURI(java.lang.String)
     */
    public String lookupNamespaceURI(java.lang.String prefix)
    {
		return null;
	}

    /**
     * @see Node#isEqualNode(org.w3c.dom.Node)
     */
    public boolean isEqualNode(Node arg)
    {
		return false;
	}

    /**
     * @see Node#getFeature(java.lang.String, java.lang.String)
     */
    public Object getFeature(java.lang.String feature, java.lang.String version)
    {
		return null;
	}

    /**
     * @see Node#setUserData(java.lang.String, java.lang.Object, org.w3c.dom.UserDataHandler)
     */
    public Object setUserData(java.lang.String key, java.lang.Object data, UserDataHandler handler)
    {
		return null;
	}

    /**
     * @see Node#getUserData(java.lang.String)
     */
    public Object getUserData(java.lang.String key)
    {
		return null;
	}
}
