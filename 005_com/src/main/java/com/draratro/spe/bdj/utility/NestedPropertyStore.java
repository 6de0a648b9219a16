package com.draratro.spe.bdj.utility;

import java.util.Hashtable;

/**
 *	Manages a hashtable of tables of strings.
 *  Values are stored per section; a section is selected
 *	before values are read from it.
 */
public class NestedPropertyStore{

	Hashtable sections = new Hashtable();
	Hashtable currentSection = null;

	public void setValue(String name, String section, String value){
		// if the section doesn't yet exist, then create it
		currentSection = (Hashtable)sections.get(section.trim());
		if(currentSection == null){
			currentSection = new Hashtable();
			sections.put(section.trim(), currentSection);
		}
		// A null value only removes the name. The empty-value branch below also removes it, and
		// neither branch trims the name, while put stores it trimmed.
		if(value == null){
			if(currentSection.containsKey(name)){
				currentSection.remove(name);
			}
		}else if(value.length() == 0){
			// if it already exists and you're setting it to nothing, remove it from the table
			currentSection.remove(name);
		}else{
			// record the value for later
			currentSection.put(name.trim(),value.trim());
		}
	}

	public void selectSection(String section){
		// Selecting an unknown section sets currentSection to null, so getValue returns null until
		// a known section is selected.
		currentSection = (Hashtable)sections.get(section.trim());
	}
	
	/**
	 ** getValue
	 *  @param name The name. This is the key in the hashtable describing the value.
	 *  @return The string associated with the key in the selected section.
	 */
	public String getValue(String name){
		if(currentSection == null){
			return null;
		}else if(name == null){
			return null;
		}
		return (String)currentSection.get(name.trim());
	}

}
