package com.draratro.spe.bdj.patching;

import com.draratro.spe.bdj.settings.ProjectSettings;

/**
 * Patching options of the project settings.
 */
public class PatchingConfig
{
    private static PatchingConfig instance;

    /**
     * Created lazily; synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized PatchingConfig getInstance()
    {
        if (instance == null)
            instance = new PatchingConfig();
        return instance;
    }

    /**
     * Whether the feature plays right after the forced trailers; off unless the settings say so.
     */
    public boolean shouldAppendFeature()
    {
        // Read from the settings on every call, so a changed setting applies at the next call.
        return ProjectSettings.getInstance().getBoolean("settings.forced-trailers-append-feature");
    }
}
