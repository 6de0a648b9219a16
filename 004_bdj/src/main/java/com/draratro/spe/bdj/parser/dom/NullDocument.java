/*
 * Acts as a Document that only wraps a given root element: getDocumentElement returns it, and
 * normalizeDocument forwards to it. createElement builds a new, unattached ElementImpl. Every
 * other factory, lookup and Node method returns null, false or 0, and the setters do nothing.
 * Callers must be ready for null from nearly every call, and also from getDocumentElement when the
 * no-argument constructor was used.
 */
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

/** Null Document class.
 */
public class NullDocument implements Document
{
  /**
   * Root element returned by getDocumentElement; null when the no-argument constructor is used.
   */
  private Element wrapped;

  public NullDocument()
  {
    this.wrapped = null;
  }

  /**
   * The element is stored as given; no parent or owner-document link is set on it.
   */
  public NullDocument(Element element)
  {
    this.wrapped = element;
  }

  public DocumentType getDoctype()
  {
    return null;
  }

  public DOMImplementation getImplementation()
  {
    return null;
  }

  public Element getDocumentElement()
  {
    return wrapped;
  }

  /**
   * The new element is not added under wrapped, so the caller must attach it where it belongs.
   */
  public Element createElement(String tagName) throws DOMException
  {
    return new ElementImpl(tagName);
  }

  public DocumentFragment createDocumentFragment()
  {
    return null;
  }

  public Text createTextNode(String data)
  {
    return null;
  }

  public Comment createComment(String data)
  {
    return null;
  }

  public CDATASection createCDATASection(String data) throws DOMException
  {
    return null;
  }

  public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException
  {
    return null;
  }

  public Attr createAttribute(String name) throws DOMException
  {
    return null;
  }

  public EntityReference createEntityReference(String name) throws DOMException
  {
    return null;
  }

  /**
   * Returns null instead of searching wrapped. The element's own getElementsByTagName does that
   * search.
   */
  public NodeList getElementsByTagName(String tagname)
  {
    return null;
  }

  public Node importNode(Node importedNode, boolean deep)
    throws DOMException
  {
    return null;
  }

  public Element createElementNS(String namespaceURI, String qualifiedName)
    throws DOMException
  {
    return null;
  }

  public Attr createAttributeNS(String namespaceURI, String qualifiedName)
    throws DOMException
  {
    return null;
  }

  public NodeList getElementsByTagNameNS(String namespaceURI, String localName)
  {
    return null;
  }

  /**
   * Returns null for every id, even though ElementImpl can mark ID attributes.
   */
  public Element getElementById(String elementId)
  {
    return null;
  }

  public String getInputEncoding()
  {
    return null;
  }

  public String getXmlEncoding()
  {
    return null;
  }

  public boolean getXmlStandalone()
  {
    return false;
  }

  public void setXmlStandalone(boolean xmlStandalone)
    throws DOMException
  {
  }

  public String getXmlVersion()
  {
    return null;
  }

  public void setXmlVersion(String xmlVersion)
    throws DOMException
  {
  }

  public boolean getStrictErrorChecking()
  {
    return false;
  }

  public void setStrictErrorChecking(boolean strictErrorChecking)
  {
  }

  public String getDocumentURI()
  {
    return null;
  }

  public void setDocumentURI(String uri)
  {
    ;
  }

  public Node adoptNode(Node source)
    throws DOMException
  {
    return null;
  }

  public DOMConfiguration getDomConfig()
  {
    return null;
  }

  /**
   * Needs an element from the constructor: when wrapped is null, this call throws
   * NullPointerException.
   */
  public void normalizeDocument()
  {
    wrapped.normalize();
  }

  public Node renameNode(Node n,
                                String namespaceURI,
                                String qualifiedName)
    throws DOMException
  {
    return null;
  }

  public String getNodeName()
  {
    return null;
  }

  public String getNodeValue()
    throws DOMException
  {
    return null;
  }

  public void setNodeValue(String nodeValue) throws DOMException
  {
  }

  /**
   * Returns 0, so code that checks for DOCUMENT_NODE will not match this object.
   */
  public short getNodeType()
  {
    return 0;
  }

  public Node getParentNode()
  {
    return null;
  }

  /**
   * Returns null rather than an empty list, and the wrapped element is not exposed as a child.
   */
  public NodeList getChildNodes()
  {
    return null;
  }

  public Node getFirstChild()
  {
    return null;
  }

  public Node getLastChild()
  {
    return null;
  }

  public Node getPreviousSibling()
  {
    return null;
  }

  public Node getNextSibling()
  {
    return null;
  }

  public NamedNodeMap getAttributes()
  {
    return null;
  }

  public Document getOwnerDocument()
  {
    return null;
  }

  public Node insertBefore(Node newChild,
                                  Node refChild)
    throws DOMException
  {
    return null;
  }

  public Node replaceChild(Node newChild, Node oldChild) throws DOMException
  {
    return null;
  }

  public Node removeChild(Node oldChild) throws DOMException
  {
    return null;
  }

  public Node appendChild(Node newChild) throws DOMException
  {
    return null;
  }

  public boolean hasChildNodes()
  {
    return false;
  }

  /**
   * No copy is made; callers always get null.
   */
  public Node cloneNode(boolean deep)
  {
    return null;
  }

  public void normalize()
  {
  }

  public boolean isSupported(String feature,
                             String version)
  {
    return false;
  }

  public String getNamespaceURI()
  {
    return null;
  }

  public String getPrefix()
  {
    return null;
  }

  public void setPrefix(String prefix)
    throws DOMException
  {
  }

  public String getLocalName()
  {
    return null;
  }

  public boolean hasAttributes()
  {
    return false;
  }

  public String getBaseURI()
  {
    return null;
  }

  public short compareDocumentPosition(Node other)
    throws DOMException
  {
    return 0;
  }

  public String getTextContent()
    throws DOMException
  {
    return null;
  }

  public void setTextContent(String textContent)
    throws DOMException
  {
  }

  public boolean isSameNode(Node other)
  {
    return false;
  }

  public String lookupPrefix(String namespaceURI)
  {
    return null;
  }

  public boolean isDefaultNamespace(String namespaceURI)
  {
    return false;
  }

  public String lookupNamespaceURI(String prefix)
  {
    return null;
  }

  public boolean isEqualNode(Node arg)
  {
    return false;
  }

  public Object getFeature(String feature,
                           String version)
  {
    return null;
  }

  /**
   * Stores nothing, so getUserData returns null for every key.
   */
  public Object setUserData(String key,
                            Object data,
                            UserDataHandler handler)
  {
    return null;
  }

  public Object getUserData(String key)
  {
    return null;
  }

}
