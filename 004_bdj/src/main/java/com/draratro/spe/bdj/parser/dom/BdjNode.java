package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;

/**
 * Our own implementing Node. It holds a name, a value and a list of child nodes;
 * sub-classes add more specific behaviour.
 */
public class BdjNode implements Node
{

    private String nodeName = null;
    private String nodeValue = null;
    /**
     * Stays 0 here; the element, text and attribute classes report their own type.
     */
    private short nodeType = 0;
    /**
     * Nothing shown assigns the parent, so the sibling lookups return null unless it is set
     * elsewhere.
     */
    private Node parentNode = null;
    private ArrayList childNodes = new ArrayList(0);

    /**
     * Create a node with the given name
     *
     * @param name the name to assign
     */
    public BdjNode(String name)
    {
        this.nodeName = name;
    }

    /**
     * Create a name and value pair.
     *
     * @param name the name to assign
     * @param value the value to assign
     */
    public BdjNode(String name, String value)
    {
        this(name);
        this.nodeValue = value;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getAttributes()
     */
    public NamedNodeMap getAttributes()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getChildNodes()
     */
    public NodeList getChildNodes()
    {
        // A new wrapper is returned on each call over the same live list, so removals show at once
        // in a list already handed out.
        return new NodeListImpl(childNodes);
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getFirstChild()
     */
    public Node getFirstChild()
    {
        if (childNodes.size() > 0)
            return (Node)childNodes.get(0);
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getLastChild()
     */
    public Node getLastChild()
    {
        if (childNodes.size() > 0)
            return (Node)childNodes.get(childNodes.size()-1);
        return null;
    }

    /**
     * Get the previous sibling.
     *
     * @return the previous sibling, or null
     */
    public Node getPreviousSibling()
    {
        if (parentNode == null) return null;
        NodeList siblings = parentNode.getChildNodes();
        int size = siblings.getLength();

        // Starts at 1 because the first child has no previous sibling. Nodes are matched by
        // identity.
        for (int i=1; i<size; i++)
        {
            if (siblings.item(i) == this)
                return siblings.item(i-1);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getNextSibling()
     */
    public Node getNextSibling()
    {
        if (parentNode == null) return null;
        NodeList siblings = parentNode.getChildNodes();
        int size = siblings.getLength();

        // Stops one short of the end because the last child has no next sibling.
        for (int i=0; i<(size - 1); i++)
        {
            if (siblings.item(i) == this)
                return siblings.item(i+1);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getNodeName()
     */
    public String getNodeName()
    {
        return this.nodeName;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getNodeValue()
     */
    public String getNodeValue() throws DOMException
    {
        return this.nodeValue;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#setNodeValue(java.lang.String)
     */
    public void setNodeValue(String nodeValue) throws DOMException
    {
        this.nodeValue = nodeValue;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getNodeType()
     */
    public short getNodeType()
    {
        return this.nodeType;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getOwnerDocument()
     */
    public Document getOwnerDocument()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getParentNode()
     */
    public Node getParentNode()
    {
        return parentNode;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#hasChildNodes()
     */
    public boolean hasChildNodes()
    {
        if (childNodes.size() > 0) return true;
        return false;
    }

    /**
     * Not supported; always returns null.
     *
     * @see org.w3c.dom.Node#getTextContent()
     */
    public String getTextContent() throws DOMException
    {
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#setTextContent(java.lang.String)
     */
    public void setTextContent(String textContent) throws DOMException
    {
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#isSameNode(org.w3c.dom.Node)
     */
    public boolean isSameNode(Node other)
    {
        // Identity comparison; isEqualNode below also uses identity, not content.
        if (other == this) return true;
        else return false;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#lookupPrefix(java.lang.String)
     */
    public String lookupPrefix(String namespaceURI)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#isDefaultNamespace(java.lang.String)
     */
    public boolean isDefaultNamespace(String namespaceURI)
    {
        return false;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#lookupNamespaceURI(java.lang.String)
     */
    public String lookupNamespaceURI(String prefix)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#isEqualNode(org.w3c.dom.Node)
     */
    public boolean isEqualNode(Node other)
    {
        if (this == other) return true;
        else return false;

    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getFeature(java.lang.String, java.lang.String)
     */
    public Object getFeature(String feature, String version)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#setUserData(java.lang.String, java.lang.Object,
     * org.w3c.dom.UserDataHandler)
     */
    public Object setUserData(String key, Object data, UserDataHandler handler)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getUserData(java.lang.String)
     */
    public Object getUserData(String key)
    {
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#insertBefore(org.w3c.dom.Node, org.w3c.dom.Node)
     */
    public Node insertBefore(Node newChild, Node refChild) throws DOMException
    {
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#replaceChild(org.w3c.dom.Node, org.w3c.dom.Node)
     */
    public Node replaceChild(Node newChild, Node oldChild)
    throws DOMException
    {
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#removeChild(org.w3c.dom.Node)
     */
    public Node removeChild(Node oldChild) throws DOMException
    {
        if ( oldChild == null )
        {
            return null;
        }
        for ( int i = 0; i < childNodes.size(); i++ )
        {
            // isEqualNode is identity here, so only the very instance given is removed, and only
            // its first occurrence.
            if ( oldChild.isEqualNode( (Node) childNodes.get( i ) ) )
            {
                childNodes.remove( i );
                return oldChild;
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#appendChild(org.w3c.dom.Node)
     */
    public Node appendChild(Node newChild)
    throws DOMException
    {
        // No parent is set and a node may be added more than once.
        childNodes.add(newChild);
        return newChild;
    }

    /**
     * Clone node.
     *
     * @param deep true to copy the children as well
     * @return the copy
     */
    public Node cloneNode(boolean deep)
    {

        // Subclasses override shallowCopy to copy their own type; the children are added only for
        // a deep copy.
        Node copy = shallowCopy(deep);

        if (deep)
        {
            for(int i=0; i<childNodes.size(); i++)
            {
                Node node = (Node)childNodes.get(i);
                // Each child is cloned deeply, so the copy shares no nodes with the original.
                copy.appendChild( node.cloneNode(true) );
            }
            return copy;
        }
        return copy;
    }

    /**
     * Creates a copy of this node without its children. Sub-classes override
     * this to copy their own type; cloneNode adds the children for a deep copy.
     *
     * @param deep whether a deep copy is being made
     * @return the copy
     */
    protected Node shallowCopy( boolean deep )
    {
        return new BdjNode(getNodeName(), getNodeValue());
    }

    /**
     * Removes whitespace-only text children, merges adjacent text children
     * and normalizes the other children.
     */
    public void normalize()
    {
        NodeList children = getChildNodes();

        for (int i=0; i<children.getLength(); i++)
        {
            if (children.item(i) instanceof Text)
            {
                Text text = (Text)children.item(i);
                // Removing a child shifts the rest down in the live list, so the index is stepped
                // back to look at the child now at index i.
                if (text.isElementContentWhitespace()) { removeChild(text); i--; }
                else
                {
                    // Scans the following text children and merges their data into the first one;
                    // the scan ends at the first non-text child, which is normalized.
                    for (i++; i<children.getLength(); i++)
                    {
                        if (children.item(i) instanceof Text)
                        {
                            Text nextText = (Text)children.item(i);
                            if (nextText.isElementContentWhitespace()) { removeChild(nextText); i--; }
                            else
                            {
                                text.setData(new StringBuffer(String.valueOf(text.getData())).append(nextText.getData()).toString());
                                // After removal the next child sits at the same index, so the
                                // index is stepped back before the loop advances.
                                removeChild(nextText);
                                i--;
                            }
                        }
                        else
                        {
                            children.item(i).normalize();
                            break;
                        }
                    }

                }
            }
            else
            {
                children.item(i).normalize();
            }
        }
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

	public void setPrefix(String prefix) throws DOMException {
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

	public short compareDocumentPosition(Node other) throws DOMException {
		return 0;
	}

}
