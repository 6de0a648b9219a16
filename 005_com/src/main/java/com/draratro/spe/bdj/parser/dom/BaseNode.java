/*
 * Provides the shared tree behaviour for the DOM node classes: a name, a value, a parent link and
 * an ordered child list. appendChild links children to this node, and the sibling lookups walk the
 * parent's child list by reference. Subclasses override getNodeType and copyNode, and cloneNode
 * uses copyNode to build a childless copy before deep-cloning the children into it. normalize
 * merges adjacent text nodes, drops whitespace-only ones and recurses into the other children.
 */
package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;

public class BaseNode
	implements Node
{
	private String name = null;
	private String value = null;

	/**
	 * Stays 0 here; ElementImpl, TextNode and AttrNode override getNodeType with their own type.
	 */
	private short nodeType = 0;

	/**
	 * Only appendChild on a BaseNode parent sets this, so a node that was never appended keeps
	 * null and its sibling lookups return null.
	 */
	private Node parent = null;
	private ArrayList children = new ArrayList(0);

    public BaseNode(String name)
    {
		this.name = name;
    }

    public BaseNode(String name, String value)
    {
		this(name);
		this.value = value;
    }

	public String getNodeName()
	{
		return name;
	}
	
	public String getNodeValue() throws DOMException
	{
		return value;
	}
	
	public void setNodeValue(String value) throws DOMException
	{
		this.value = value;
	}
	
	public short getNodeType()
	{
		return nodeType;
	}
	
	public Node getParentNode()
	{
		return parent;
	}
	
	/**
	 * Returns a snapshot, because NodeListImpl copies the list; later appends or removals do not
	 * show in a list that was already handed out.
	 */
	public NodeList getChildNodes()
	{
		return new NodeListImpl(children);
	}
	
	public Node getFirstChild()
	{
		if (children.size()>0)
		{
			return (Node)children.get(0);
		}
		return null;
	}
	
	public Node getLastChild()
	{
		if (children.size()>0)
		{
			return (Node)children.get(children.size()-1);
		}
		return null;
	}
	
	/**
	 * Scans the parent's children from index 1, comparing by reference. The first child, or a node
	 * missing from the parent's list, yields null.
	 */
	public Node getPreviousSibling()
	{
		if (parent==null)
		{
			return null;
		}

		NodeList nodes = parent.getChildNodes();
		int len = nodes.getLength();
		for (int i=1; i<len; i++)
		{
			if (nodes.item(i)==this)
			{
				return nodes.item(i-1);
			}
		}
		return null;
	}
	
	/**
	 * The loop stops one short of the end, so the last child yields null without reading past the
	 * list.
	 */
	public Node getNextSibling()
	{
		if (parent==null)
		{
			return null;
		}

		NodeList nodes = parent.getChildNodes();
		int len = nodes.getLength();

		for (int i=0; i<len-1; i++)
		{
			if (nodes.item(i)==this)
			{
				return nodes.item(i+1);
			}
		}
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
	
	public Node insertBefore(Node newChild, Node refChild) throws DOMException
	{
		return null;
	}
	
	public Node replaceChild(Node newChild, Node oldChild) throws DOMException
	{
		return null;
	}
	
	/**
	 * Matching goes through oldChild.isEqualNode, which for BaseNode is reference equality. Only
	 * the first match is removed, and a node that is not a child returns null.
	 */
	public Node removeChild(Node oldChild) throws DOMException
	{
		if (oldChild==null)
		{
			return null;
		}
				
		for (int i=0; i<children.size(); i++)
		{
			if (oldChild.isEqualNode((Node)children.get(i)))
			{
				children.remove(i);
				return oldChild;
			}
		}
		return null;
	}
	
	/**
	 * The parent field of newChild is set when it is a BaseNode, so getParentNode and sibling
	 * navigation work on the child.
	 */
	public Node appendChild(Node newChild) throws DOMException
	{
		children.add(newChild);
		if (newChild instanceof BaseNode)
		{
			((BaseNode)newChild).parent = this;
		}
		return newChild;
	}
	
	public boolean hasChildNodes()
	{
		if (children.size()>0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * copyNode supplies the node itself, with its subclass fields and no children. With deep true,
	 * each child is cloned recursively and appended, which also sets each clone's parent to the
	 * copy.
	 */
	public Node cloneNode(boolean deep)
	{
		// create copy
		Node copy = copyNode(deep);

		// add children, if needed
		if (deep)
		{
			for (int i=0; i<children.size(); i++)
			{
				Node child = ((Node)children.get(i)).cloneNode(true);
				copy.appendChild(child);
			}
			return copy;
		}
		return copy;
	}

	/**
	 * Subclasses override this so that clones keep their own type; the base copy keeps only the
	 * name and value.
	 */
	protected Node copyNode(boolean deep)
	{
		return new BaseNode(getNodeName(), getNodeValue());
	}

	public void normalize()
	{
		// nodes is a copy of the child list, so removing children does not shift the indices
		NodeList nodes = getChildNodes();
		outer:
		for (int i=0; i<nodes.getLength(); i++)
		{
			if (nodes.item(i) instanceof Text)
			{
				// this is a text node
				Text textnode = (Text)nodes.item(i);
				if (!textnode.isElementContentWhitespace())
				{
					// Example: the children [text "a", text " ", text "b", element E] become "a" +
					// "b" = "ab". The " " and "b" nodes are removed, then E is normalized, and the
					// outer loop moves past it.
					i++;
					// normalize the following text nodes into this one
					while (true)
					{
						if (i>=nodes.getLength())
						{
							continue outer;
						}
						if (!(nodes.item(i) instanceof Text))
						{
							break;
						}
						Text next = (Text)nodes.item(i);
						if (next.isElementContentWhitespace())
						{
							// if empty, unlink
							removeChild(next);
						}
						else
						{
							// append data and unlink
							textnode.setData(textnode.getData() + next.getData());
							removeChild(next);
						}
						i++;
					}
					// fork downwards into the node that ended the text run
					nodes.item(i).normalize();
					continue;
				}
				// A whitespace-only text node that starts a run is removed rather than merged.
				removeChild(textnode);
			}
			else
			{
				// this is not a text node, fork downwards
				nodes.item(i).normalize();
			}
		}
	}
	
	public boolean isEqualNode(Node arg)
	{
		if (this==arg)
		{
			return true;
		}
		return false;
	}
	
	public boolean isSameNode(Node other)
	{
		if (other==this)
		{
			return true;
		}
		return false;
	}
	
	public boolean isSupported(String feature, String version)
	{
		return false;
	}

	public Object getFeature(String feature, String version)
	{
		return null;
	}
	
	public Object setUserData(String key, Object data, UserDataHandler handler)
	{
		return null;
	}
	
	public Object getUserData(String key)
	{
		return null;
	}
	
	public String getNamespaceURI()
	{
		return null;
	}

	public String getPrefix()
	{
		return null;
	}

	public void setPrefix(String prefix) throws DOMException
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

	public short compareDocumentPosition(Node other) throws DOMException
	{
		return 0;
	}

	public String getTextContent() throws DOMException
	{
		return null;
	}
	
	public void setTextContent(String textContent) throws DOMException
	{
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
}
