package com.draratro.dadc.file.helpers.parser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ParseNode is an internal class used to structure the parsing result of the text markup.
 */

final class ParseNode{
	/**
	 * Stores the given list and map as passed; the node shares them with the caller, so later
	 * changes made through either side are seen by both.
	 */
	ParseNode(int type, String value, HashMap attributes, ArrayList children){
		this.type=type;
		this.value=value;
		this.children=children;
		this.attributes=attributes;
	}
	
	final public int getType(){return type;}
	final public String getValue(){return value;}
	final public ArrayList getChildren(){return children;}
	final public HashMap getAttributes(){return attributes;}

	private int type;
	private String value;
	private ArrayList children;
	private HashMap attributes;
}
