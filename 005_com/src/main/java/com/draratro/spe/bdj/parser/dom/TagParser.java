package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class TagParser
{
	protected String tagName = "";
	protected String[] expectedChildTags =  new String[0];
	protected boolean strict = true;

	/**
	 *	Checks the tag name, and all of the elements contained within it against what it realy needs,
	 *	and passes the attributes, the expected child elements and the inner text to the handlers.
	 *	If the tag name does not match, a RuntimeException tells you what went wrong and where;
	 *	in strict mode an unexpected child element throws a DOMException.
	 *
	 *	@return the result of buildResult()
	 */
	public Object parse(Element element)
	{
		if ( !checkTagName(element) )
		{
			String errorMsg = "ERROR: Invalid Tag "+
							element.getTagName()+
							". Expecting "+
							tagName+ 
							" ("+getClass().getName()+")";

			throw new RuntimeException(errorMsg);
		}

		// handle attribs
		NamedNodeMap attributes = element.getAttributes();
		for (int i=0; i<attributes.getLength(); i++)
		{
			Node node = attributes.item(i);
			handleAttribute(node.getNodeName(), node.getNodeValue());
		}

		// handle children
		NodeList children = element.getChildNodes();
		for (int i=0; i<children.getLength(); i++)
		{
	    	if (children.item(i) instanceof Element)
	    	{
	    		Element child = (Element)children.item(i);
				// The index passed to handleChild is the position of the tag in expectedChildTags,
				// not the child's position in the element.
				int index = indexOf(expectedChildTags, child.getTagName());
		    	if (index>=0)
				{
					handleChild(child, index);
				}
				else
				{
					if (strict)
					{
						String errorMsg = "Unexpected MediaElement: "+child.getTagName();
						// DOMException code 3 is HIERARCHY_REQUEST_ERR.
						throw new DOMException((short)3, errorMsg);
					}
				}
			}
		}

		// handle inner text (node type 3 is a text node)
   	    if ( element.getFirstChild() != null && element.getFirstChild().getNodeType() == 3 )
   	    {
   	    	String innerText = element.getFirstChild().getNodeValue();
   	    	handleText(innerText);
   	    }

		return buildResult();
	}


	protected boolean checkTagName(Element element)
	{
		System.out.println("TAGNAME: "+tagName);
		if( tagName.equals(element.getTagName()) )
		{
			return true;
		}

		return false;
	}


	protected abstract void handleText(String text);
	protected abstract void handleAttribute(String name, String value);
	protected abstract void handleChild(Element child, int index);
	protected abstract Object buildResult() throws RuntimeException;


	protected static int indexOf(Object[] array, Object o)
	{
		for (int i=0; i<array.length; i++)
		{
			// A null entry in array causes a NullPointerException here, so expectedChildTags must
			// hold only non-null tags.
			if ( array[i].equals(o) )
			{
				return i;
			}
		}
		return -1;
	}
}
