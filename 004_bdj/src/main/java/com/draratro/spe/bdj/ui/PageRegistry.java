package com.draratro.spe.bdj.ui;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of every named item (menus, widgets, textures, animations, sounds): it registers the item
 * under its name so that it can be looked up from anywhere.
 */
public class PageRegistry
{
    /**
     * One table for all items, so menus, widgets and textures share a single namespace.
     */
    private static Hashtable registry = new Hashtable();

    private String name;

    public PageRegistry(String name) throws IllegalArgumentException
    {
        if (name == null)
        {
            throw new IllegalArgumentException("PageRegistry: name cannot be null");
        }
        this.name = name;
        // A duplicate name replaces the earlier entry without error. Entries are never removed, so
        // the table keeps every item reachable.
        registry.put(name, this);
    }

    public String getName()
    {
        return name;
    }

    public String getId()
    {
        return name;
    }

    /**
     * Returns the item registered under name, or null.
     */
    public static PageRegistry lookup(String name)
    {
        // A null name gives null instead of the NullPointerException Hashtable.get would throw.
        return name == null ? null : (PageRegistry)registry.get(name);
    }

    public static PageRegistry find(String name) { return lookup(name); }

    public static PageRegistry get(String name) { return lookup(name); }

    public static PageRegistry getPage(String name) { return lookup(name); }

    public static PageRegistry getByName(String name) { return lookup(name); }

    public static boolean exists(String name) { return lookup(name) != null; }

    public static boolean contains(String name) { return lookup(name) != null; }

    /**
     * Adds the screen areas this item needs redrawn to the list; plain items add none.
     */
    public ArrayList collectRedrawRegions(ArrayList list)
    {
        return list;
    }
}
