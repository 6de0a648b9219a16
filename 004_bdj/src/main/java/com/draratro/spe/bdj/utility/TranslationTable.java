/*
 * Keeps named string tables, with keys and table names trimmed, and one current table that put and
 * select switch and that get reads from.
 */
package com.draratro.spe.bdj.utility;

import java.util.Hashtable;

public class TranslationTable {
    Hashtable tables = new Hashtable();
    Hashtable currentTable = null;

    public void put(String key, String table, String value) {
        // put also leaves the named table current, creating it when it is missing; a null or empty
        // value removes the key.
        currentTable = (Hashtable)tables.get(table.trim());

        if (currentTable == null) {
                currentTable = new Hashtable();
                tables.put(table.trim(), currentTable);
        }

        if (value == null) {

	    if (currentTable.containsKey(key)) {
                currentTable.remove(key);
            }
	} else if (value.length() == 0) {
            currentTable.remove(key);
        } else {
            currentTable.put(key.trim(), value.trim());
        }
    }

    public void select(String table) {
        currentTable = (Hashtable)tables.get(table.trim());
    }

    public String get(String key) {
        String result = null;
        // Null when no table is current, select named an unknown table, or the key is absent.
        if (currentTable!=null && key!=null) {
            result = (String)currentTable.get(key.trim());
        }
        return result;
    }


}
