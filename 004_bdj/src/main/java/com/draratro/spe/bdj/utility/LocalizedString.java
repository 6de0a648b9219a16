/*
 * Holds a key and its text, resolved against a per-instance TranslationTable if one is set, else
 * against a shared global table, else left as the key itself. translate computes the text and
 * caches it, so a later change of the global table has no effect until translate is called again.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.Logger;

public class LocalizedString {
    public static boolean warnOnMissing = false;
    private static TranslationTable globalTable = null;
    private TranslationTable table = null;

    public static void setGlobalTable(TranslationTable table) {
        globalTable = table;
    }

    public static TranslationTable getGlobalTable() {
        return globalTable;
        }

    private String key = null;
    private String value = null;

    /**
     * Until translation the text is the key, and translate runs here only when a global table
     * already exists.
     */
    public LocalizedString(String key) {
        this.key = key;
        value = key;

        if (getGlobalTable() != null) {
            translate();
        }
    }

    public void setTable(TranslationTable table) {
        this.table = table;
        translate();
    }

    public void translate() {
        if (table != null) {
            value = table.get(key);

            // A missing entry throws when warnOnMissing is set; otherwise it is logged and the key
            // is shown instead.
            if (value == null) {
                if (warnOnMissing) {
                    throw new IllegalArgumentException("WARNING: No translation found for " + key);
                } else {
                    Logger.log("WARNING: No translation found for " + key);
                    value = key;
                }
            }
        } else {
            TranslationTable fallbackTable = getGlobalTable();

            if (fallbackTable != null)
            {
                value = fallbackTable.get(key);

                if (value == null) {
                    if (warnOnMissing) {
                        throw new IllegalArgumentException("WARNING: No translation found for " + key);
                    } else {
                        Logger.log("WARNING: No translation found for " + key);
                        value = key;
                    }
                }
            } else {
                value = key;
            }
        }
    }

    public String getText() {
        return value;
    }
}
