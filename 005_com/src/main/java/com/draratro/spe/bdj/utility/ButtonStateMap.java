package com.draratro.spe.bdj.utility;

import java.util.HashMap;

/**
 * ButtonStateMap is a Map helping to resolve filenames from button states.
 */
public class ButtonStateMap{

    public final static String grayedButton = "GRAYED_BUTTON";

    private HashMap map = new HashMap();
    private String[] values;

    /**
     * Takes an array of strings of format: base filename:button filename.
     */
    public ButtonStateMap(String[] states){
        // Each entry must contain ':', otherwise str[1] throws ArrayIndexOutOfBoundsException. A
        // duplicate base name keeps the last mapping but still adds a slot to values.
        values = new String[states.length];
        for(int i=0; i< states.length; i++){
            String[] str = StringUtil.split(states[i],':');
            map.put(str[0], str[1]);
            values[i] = str[1];
        }
    }

    /**
     * @param state: base filename
     * @return: button state filename
     */
    public String getValue(String state){
        // Returns null both for an unknown key and for a key mapped to null.
        return (map.get(state) == null)?null:(String)map.get(state);
    }

    /**
     * @param state: base filename
     * @return: boolean
     */
    public boolean hasKey(String state){
        return map.containsKey(state);
    }

    public static String toPngName(String string){
        String[] s = StringUtil.split(string,'.');
        // Keeps only the text before the first '.', so "a.b.jpg" becomes "a.png".
        return s[0] + ".png";
    }

    public String[] getValues(){
        return values;
    }
}
