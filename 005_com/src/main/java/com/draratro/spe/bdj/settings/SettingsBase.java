/*
 * Provides dotted-path lookup over an XML settings tree for subclasses that fill baseRoot and
 * currentRoot. findNode walks from currentRoot, taking one child element per path segment. The
 * typed getters parse the text of the node found, and the array getters split that text on a
 * delimiter. setFilter only stores filters; they take effect when applyFilters rebuilds
 * currentRoot from a deep copy of baseRoot, which keeps the unfiltered tree for later passes.
 */
package com.draratro.spe.bdj.settings;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.parser.XmlNodeCleaner;
import com.draratro.spe.bdj.utility.StringUtil;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SettingsBase {
  protected Element currentRoot;
  protected Element baseRoot;
  private Hashtable filters = new Hashtable();
  
  protected Element findNode(String name) {
    String nodes[] = StringUtil.split(name, '.');
    Element node = currentRoot;
    
    for (int i=0; i<nodes.length; i++) {
      org.w3c.dom.NodeList collection = node.getChildNodes();
     
      // Takes the first child element whose tag equals the segment; if the scan reaches the last
      // child without a match, the whole lookup returns null.
      for (int j=0; j<collection.getLength(); j++) {
        if (collection.item(j) instanceof Element) {
          if (((Element)collection.item(j)).getTagName().equals(nodes[i])) {
            node = (Element)collection.item(j);
            break;
          }            
        }
        
        if (j==collection.getLength()-1) {
          return null;
        }
      }
    }
    
    org.w3c.dom.NodeList collection = node.getChildNodes();
    
    // only nodes whose first child is a text node carry a value
    if (collection.getLength()>=1 && collection.item(0) instanceof org.w3c.dom.Text) {
      return node;
    }
    
    return null;
  }
  
  public String getString(String name) {
    try {
      Node node = findNode(name);
      
      if (node == null)
        return null;
      
      return node.getChildNodes().item(0).getNodeValue();
    } catch (Exception e) {
      DebugLog.log(new StringBuffer().append("getStringVar(").append(name).append(") ").append(e).toString());
    }
    
    return null;
  }
  
  public int[] getIntArray(String name, char delim) {
    String[] values = getStringArray(name, delim);
    
    if (values == null)
      return new int[0];
    
    int[] result = new int[values.length];
    for (int i=0; i<values.length; i++) {
      result[i] = Integer.parseInt(values[i]);
    }
    
    return result;
  }
  
  public int getInt(String name) {
    // getString gives null for a missing path, so getInt, getLong and getDouble throw, while
    // getBoolean returns false.
    return Integer.parseInt(getString(name));
  }
  
  public long getLong(String name) {
    return Long.parseLong(getString(name));
  }
  
  public double getDouble(String name) {
    return Double.parseDouble(getString(name));
  }
  
  public boolean getBoolean(String name) {
    // Boolean.valueOf ignores case, so "TRUE" counts; any other text, or a missing node, gives
    // false.
    return Boolean.valueOf(getString(name)).booleanValue();
  }
  
  public boolean[] getBooleanArray(String name, char delim) {
    String[] values = getStringArray(name, delim);
    
    if (values == null)
      return new boolean[0];
    
    boolean[] result = new boolean[values.length];
    for (int i=0; i<result.length; i++) {
      result[i] = Boolean.valueOf(values[i]).booleanValue();
    }
    
    return result;
  }
  
  public String[] getStringArray(String name, char delim) {
    String value = getString(name);
    return StringUtil.split(value, delim);
  }
  
  public boolean hasNode(String name) {
    Element node = findNode(name);
    
    if (node != null)
      return true;
    
    return false;
  }
  
  public void setFilter(String name, String value) {
    DebugLog.log(new StringBuffer().append("Settings.setFilter ").append(name).append(":").append(value).toString());
    
    if (name == null || value == null)
      return;
    
    // A later call with the same name replaces the stored value, and null names or values are
    // ignored.
    filters.put(name, value);
  }
  
  public void removeFilter(String name) {
    if (filters.containsKey(name))
      filters.remove(name);
  }
  
  public void clearFilters() {
    filters.clear();
  }
  
  public void applyFilters() {
    // Starting from a fresh copy of baseRoot each time undoes earlier filtering, so removing or
    // clearing filters needs another applyFilters call before lookups see the change.
    currentRoot = (Element)baseRoot.cloneNode(true);
    
    if (filters.size()>0) {
      XmlNodeCleaner.cleanTree(currentRoot, filters);
      currentRoot.normalize();
    }
  }
}
