/*
 * Named UI resource holding an array of labeled points, which stays empty unless the
 * three-argument constructor supplies one.
 */
package com.draratro.dadc.file.helpers;

import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Resource;

import java.util.ArrayList;

public final class ItemListView extends Resource {
    
    public LabeledPoint[] items = new LabeledPoint[0];
    
    public ItemListView(String name, Group area, LabeledPoint[] list) {
        super(name);
        items = list;
        area.getArea();
        area.getArea();
    }
    
    
    public ItemListView(String name, Group area) {
        super(name);
        area.getArea();
        area.getArea();
    }
    
    
    /**
     * Items must not be null, so passing a null list to the first constructor makes this throw
     * NullPointerException.
     */
    public final boolean hasItems() {
        if (items.length != 0) {
            return true;
        }
        return false;
    }
    
    
    public final ArrayList layout(ArrayList list) {
        return null;
    }
    
}
