/*
 * Wraps one key and resolves its display text by trying the instance's own table first, then the
 * shared default table, then the key itself. translate computes the result and caches it, so a
 * later change to a table shows only after another translate or setTable call. throwOnMissing,
 * which every instance shares, decides whether a table that lacks the key throws or falls back to
 * the key.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;

public class Translator {

    //Determines what to do if a translation is missing:
    //throw an exception instead of falling back to the key
    public static boolean throwOnMissing=false;

    private static TranslationTable defaultTable=null;
    public static void setDefaultTable(TranslationTable table){
      defaultTable=table;
    }
    public static TranslationTable getDefaultTable(){
      return defaultTable;
    }

    private TranslationTable table=null;
    private String key;
    private String translated;

    public Translator(String key) {
      this.key = key;
      // The key serves as the text until a translation is found; without a default table the
      // constructor does no lookup at all.
      this.translated = key;
      //if there is a default table assigned then translate now
      if (getDefaultTable()!=null){
        translate();
      }
    }

    public void setTable(TranslationTable table) {
      this.table = table;
      translate();
    }

    public void translate() {

      if (table!=null){
        translated = table.lookup(key);
        if (translated==null) {
          if(throwOnMissing){
            // translated is already null at this point, so getTranslation returns null after this
            // exception.
            throw new IllegalArgumentException("WARNING: No translation found for "+key);
          }else{
            DebugLog.log("WARNING: No translation found for "+key);
            translated = key;
          }
        }
        return;
      }

      TranslationTable translation=getDefaultTable();
      if (translation!=null){
        translated = translation.lookup(key);
        if (translated==null) {
          if(throwOnMissing){
            throw new IllegalArgumentException("WARNING: No translation found for "+key);
          }else{
            DebugLog.log("WARNING: No translation found for "+key);
            translated=key ;
          }
        }
        return;
      }

      //final fallback
      translated = key;
    }

    public String getTranslation() {
      return translated;
    }
}
