/*
 * Stores sentences in named bundles keyed by id and answers lookups from whichever bundle is
 * current. putTranslation creates a missing bundle and also makes it current, so lookups after a
 * put read from that bundle until selectBundle picks another.
 */
package com.draratro.spe.bdj.utility;

import java.util.Hashtable;

public class TranslationTable {
  Hashtable bundles = new Hashtable();
  Hashtable currentBundle = null;

  public void putTranslation(String unique_id, String bundle, String sentence) {
    currentBundle = (Hashtable)bundles.get(bundle.trim());
    if (currentBundle==null) {
      currentBundle = new Hashtable();
      bundles.put(bundle.trim(),currentBundle);
    }
    // A null or empty sentence removes the id instead of storing anything.
    if (sentence==null) {
      if (currentBundle.containsKey(unique_id)) {
        currentBundle.remove(unique_id);
      }
    } else if (sentence.length()==0) {
      currentBundle.remove(unique_id);
    } else {
      currentBundle.put(unique_id.trim(),sentence.trim());
    }
  }

  public void selectBundle(String bundle) {
    // An unknown bundle name leaves no current bundle, and lookup then returns null for every id.
    currentBundle = (Hashtable)bundles.get(bundle.trim());
  }

  public String lookup(String unique_id) {
    if ((currentBundle!=null) && (unique_id!=null)) {
      return (String)currentBundle.get(unique_id.trim());
    } else {
      return null;
    }
  }
}
