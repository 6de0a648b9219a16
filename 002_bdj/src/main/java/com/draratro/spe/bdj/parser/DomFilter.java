package com.draratro.spe.bdj.parser;

import java.util.Hashtable;

import org.w3c.dom.o;
import org.w3c.dom.u;

public class DomFilter {
	/**
	 * Prunes children of in, then recurses into the children that remain; returns the same node.
	 */
	public static u filterTree(u in, Hashtable parms) {
		u result;
		
		result = DomFilter.pruneMismatched(in, parms);
		org.w3c.dom.h children = in.k();
		
		for (int i = 0; i < children.a(); i++) {
			DomFilter.filterTree(children.a(i), parms);
		}
		
		return result;
	}

	/**
	 * Removes child elements whose attributes do not all match parms, and among same-named
	 * survivors keeps the one with more attributes.
	 */
	public static u pruneMismatched(u in, Hashtable parms) {
		Hashtable uniqueElementNames = new Hashtable();
		
		org.w3c.dom.h children = in.k();
		
		for (int i = 0; i < children.a(); i++) {
			u child = children.a(i);
			
			if (child instanceof org.w3c.dom.b) {
				String elementName = ((org.w3c.dom.b)child).g();
				u existingNode = null;
				boolean failed = false;
				o attributes = ((org.w3c.dom.b)child).c();
				
				for (int j = 0; j < attributes.a(); j++) {
					u attribute = attributes.a(j);
					String attributeName = attribute.g();
					String attributeValue = attribute.h();
					
					Object value = parms.get(attributeName);
					
					// An element with no attributes always matches.
					if (value == null || !attributeValue.equals(value)) {
						// a missing parm or mismatched value, remove this element
						in.a(child);
						failed = true;
						break;
					}
				}
				
				if (!failed) {
					if (uniqueElementNames.containsKey(elementName)) {
						existingNode = (u)uniqueElementNames.get(elementName);
						
						// n.b. - we could perform "most specific selected" here using more precise comparisons
						if (existingNode.c().a() >= attributes.a()) {
							// this is equally or less specific...remove
							in.a(child);
							continue;
						} else {
							// the child is more specific...so discard the existing node
							in.a(existingNode);
						}
					}
					
					uniqueElementNames.put(((org.w3c.dom.b)child).g(), child);
				}
			}
		}
		return in;
	}
}
