package com.draratro.spe.bdj.media;

import java.util.Hashtable;

/**
 * The title's players by name ("Feature", "Menu", "MenuFirstPlay", special features ...) and the
 * one playing now.
 */
public class PlayerManager
{
    /**
     * One table shared by the whole title, keyed by getName(). Registering a second item under the
     * same name replaces the first, and Hashtable rejects a null name with NullPointerException.
     */
    private static Hashtable players = new Hashtable();
    private static MediaItem current = null;

    public static void register(MediaItem item)
    {
        players.put(item.getName(), item);
    }

    public static void registerWaiting(WaitingPlayer item)
    {
        register(item);
    }

    public static MediaItem getPlayer(String name)
    {
        return (MediaItem)players.get(name);
    }

    public static MediaItem getMediaItem(String name) { return getPlayer(name); }

    public static MediaItem get(String name) { return getPlayer(name); }

    public static boolean hasFeaturePlayer()
    {
        return players.get("Feature") != null;
    }

    /** The item playing now (the last one started), or null. */
    public static MediaItem getPlayer() { return current; }

    /**
     * Package-private. Callers outside the package select by name through setActive(String).
     */
    static void setActive(MediaItem item) { current = item; }

    /**
     * An unregistered name sets current to null, so afterwards no player counts as active.
     */
    public static void setActive(String name) { current = getPlayer(name); }

    public static boolean isActive() { return current != null; }

    public static boolean hasActivePlayer() { return current != null; }

    /**
     * Returns "" rather than null when nothing plays.
     */
    public static String getCurrentName() { return current == null ? "" : current.getName(); }

    public static String getCurrentPlayerName() { return getCurrentName(); }

    public static String getCurrentVideo() { return getCurrentName(); }

    /**
     * Identity comparison: true only for the exact instance registered as "Feature".
     */
    public static boolean isFeatureActive() { return current != null && current == players.get("Feature"); }

    public static boolean isFeatureCurrent() { return isFeatureActive(); }

    public static boolean isMenuActive()
    {
        return current != null && (current == players.get("Menu") || current == players.get("MenuFirstPlay"));
    }

    public static boolean isMenuCurrent() { return isMenuActive(); }

    /** The special-feature player playing now, or null. */
    public static MediaItem getSecondaryPlayer()
    {
        // Only a SpecialFeaturePlayer counts as secondary; any other current item gives null.
        return current instanceof SpecialFeaturePlayer ? current : null;
    }

    public static MediaItem getAddedValuePlayer() { return getSecondaryPlayer(); }

    public static boolean hasSecondaryPlayer() { return getSecondaryPlayer() != null; }

    public static boolean hasAddedValuePlayer() { return hasSecondaryPlayer(); }
}
