package com.draratro.spe.bdj.parser.dom;

import java.util.Enumeration;
import java.util.Hashtable;

import com.draratro.spe.bdj.Logger;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This implements a NamedNodeMap using a Hashtable. This is simply used to organize and store Attrs.
 * Empty implementation for the methods not needed are provided.
 */
public class BdjNamedNodeMap implements NamedNodeMap
{
    /**
     * Created lazily by getItems, keyed by node name.
     */
    private Hashtable namedItems = null;

    private Hashtable getItems()
    {
        if (namedItems == null) namedItems = new Hashtable();
        return namedItems;
    }

    /**
     * This returns a Node with the given name. The way this works in DOM
     * is that you get the first Node whose name matches the search string. This
     * is why we get a Node. If you know what you're getting, modify the cast.
     *
     * @param name the name of the node to get.
     * @return the Attr with the given name or null
     */
    public Node getNamedItem(String name)
    {
        Hashtable namedItems = getItems();
        // A null name throws NullPointerException from the Hashtable.
        if (!namedItems.containsKey(name)) {
            return null;
        }
        else
            return (Node)namedItems.get(name);
    }

    /**
     * As we must only set one Attr with the name, if a node with the given Attr name
     * is already in the list, then that is replaced by the given node.
     *
     * @param arg the node to add.
     * @return the node previously stored under that name, or null
     * @throws DOMException
     */
    public Node setNamedItem(Node arg)
    throws DOMException
    {
        if ((arg == null)  || (arg.getNodeName() == null))
        {
            Logger.log("BDJNamedNodeMap.setNamedItem: node or node.getNodeName() cannot be null");
            throw new IllegalArgumentException();
        }
        Hashtable    namedItems = getItems();
        // An earlier node with the same name is replaced and returned.
        Object o = namedItems.put(arg.getNodeName(), arg);

        return (Node) o;
    }


    /**
     * Remove the named node from the list.
     *
     * @param name the name of the node to remove.
     * @return returns the node removed or null if not found.
     * @throws DOMException
     */
    public Node removeNamedItem(String name)
    throws DOMException
    {
        Hashtable namedItems = getItems();

        // A null name throws NullPointerException from the Hashtable.
        Object  n = namedItems.remove( name );

        return (Node)n;
    }
    /**
     * Get the item numbered i in the list
     * @param i the number of the item to get (0 based)
     * @return the Attr at the given index, or null if no such item exists.
     */
    public Node item(int i)
    {
        Hashtable lNamedItems = getItems();

        // A negative index is not caught here and reaches the enumeration loop.
        if ( lNamedItems.size() <= i )
            return null;

        Enumeration en = lNamedItems.elements();
        for ( int j = 0; j < i; j++ )
        {
            // Running out is only logged; the following nextElement then throws
            // NoSuchElementException.
            if ( !en.hasMoreElements() )
            {
                Logger.log("Node.item("+i+") has no more elements");
            }
            en.nextElement();
        }
        if ( !en.hasMoreElements() )
        {
            Logger.log("Node.item("+i+") has no more elements");
        }
        return (Node)en.nextElement();
    }

    /**
     * Getter for the length of this list.
     *
     * @return the length of the list.
     */
    public int getLength()
    {
        return getItems().size();
    }

    /**
     * Get an Attr having the given name and uri. Not supported; always returns null.
     */
    public Node getNamedItemNS(String namespaceURI, String localName)
    throws DOMException
    {
        return null;
    }

    /**
     * Add an item as a namespaced item. Not supported; always returns null.
     */
    public Node setNamedItemNS(Node arg)
    throws DOMException
    {
        return null;
    }

    /**
     * Remove an item by its namespace and uri identification. Not supported; always returns null.
     */
    public Node removeNamedItemNS(String namespaceURI, String localName)
    throws DOMException
    {
        return null;
    }



}
