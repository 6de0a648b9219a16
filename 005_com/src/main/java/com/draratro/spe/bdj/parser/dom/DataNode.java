/*
 * Character-data node whose text is stored as the BaseNode value, so getData/setData and
 * getNodeValue/setNodeValue read and write the same field. TextNode builds on it.
 */
package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class DataNode
	extends BaseNode
	implements CharacterData
{
    /**
     * The value stays null until setData or setNodeValue is called.
     */
    public DataNode(String name)
    {
		super(name);
    }

    /**
     * @see CharacterData#getData()
     */
    public String getData() throws DOMException
    {
		return getNodeValue();
    }

    /**
     * @see CharacterData#setData(java.lang.String)
     */
    public void setData(String data) throws DOMException
    {
		setNodeValue(data);
    }

    /**
     * @see CharacterData#getLength()
     */
    public int getLength()
    {
		// A null value counts as length 0 instead of throwing.
		if (getNodeValue()==null)
		{
			return 0;
		}
		return getNodeValue().length();
    }

    /**
     * @see CharacterData#substringData(int, int)
     */
    public String substringData(int offset, int count) throws DOMException
    {
		return null;
    }

    /**
     * @see CharacterData#appendData(java.lang.String)
     */
    public void appendData(java.lang.String arg) throws DOMException
    {
    }

    /**
     * @see CharacterData#insertData(int, java.lang.String)
     */
    public void insertData(int offset, java.lang.String arg) throws DOMException
    {
    }

    /**
     * @see CharacterData#deleteData(int, int)
     */
    public void deleteData(int offset, int count) throws DOMException
    {
    }

    /**
     * @see CharacterData#replaceData(int, int, java.lang.String)
     */
    public void replaceData(int offset, int count, java.lang.String arg) throws DOMException
    {
    }
    
    /**
     * Copies only the name and data. When deep is true, BaseNode.cloneNode appends the cloned
     * children afterwards.
     */
    protected Node copyNode(boolean deep)
    {
		DataNode node = new DataNode(getNodeName());
		node.setData(getData());
		return node;
	}
}
