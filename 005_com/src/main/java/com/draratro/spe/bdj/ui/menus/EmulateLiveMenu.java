/*
 * Builds the live-extra buttons for emulation from three parallel comma lists in settings:
 * per-button starred flags, plain png ids and starred png ids. Each button gets an ArrayTexture of
 * three frames: the chosen png twice, then its activated variant. The menu counts as starred once
 * any flag is true.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.IdentifiedResource;

import java.util.ArrayList;

public class EmulateLiveMenu extends MenuLiveExtras
{

	/**
	 * Set to true in createLiveButtons when any flag is set, and never set back to false there.
	 */
	private boolean starred;

	public EmulateLiveMenu(String id, BaseMenu parent)
	{
		super(id, parent);
		starred = false;
	}

    public boolean isStarred()
    {
        return starred;
    }

    protected void createLiveButtons()
    {
        DebugLog.log("createLiveButtons called in EMULATE");
        boolean starredFlags[] = Settings.getInstance().getBooleanArray("template.live-extra.emulate.starred_flags", ',');
        String pngKeyNoStar[] = Settings.getInstance().getStringArray("template.live-extra.emulate.nostar_button_s", ',');
        String pngKeyWithStar[] = Settings.getInstance().getStringArray("template.live-extra.emulate.starred_button_s", ',');
        // The flag list sets the button count; both png lists are indexed by the same i and need
        // at least that many entries.
        liveButtons = new BaseButton[starredFlags.length];
        for(int i = 0; i < starredFlags.length; i++)
        {
            ArrayList s = new ArrayList();
            if(starredFlags[i])
            {
                starred = true;
                s.add(IdentifiedResource.findById(pngKeyWithStar[i]));
                s.add(IdentifiedResource.findById(pngKeyWithStar[i]));
                // The third frame is the activated variant of the same png.
                s.add(IdentifiedResource.findById(animateArrow(pngKeyWithStar[i])));
            } else
            {
                s.add(IdentifiedResource.findById(pngKeyNoStar[i]));
                s.add(IdentifiedResource.findById(pngKeyNoStar[i]));
                s.add(IdentifiedResource.findById(animateArrow(pngKeyNoStar[i])));
            }
            // Texture and button ids join the resource id with AL or lebutton_ and the index, for
            // example AL0 and lebutton_0.
            ArrayTexture at = new ArrayTexture((new StringBuilder()).append(getResourceId()).append("AL").append(i).
                                               toString(), s);
            liveButtons[i] = new BaseButton((new StringBuilder()).append(getResourceId()).append("lebutton_").append(i).
                                            toString(), root, at);
        }

    }

    // Replaces the selected-button suffix with the activated-button suffix.
    private String animateArrow(String finalPng)
    {
        // Cuts as many characters as the selected suffix has, without checking that the name ends
        // with it; "live1_sel" with the suffixes "_sel" and "_act" becomes "live1_act".
        String png = finalPng.substring(0, finalPng.length() - ProjectSettings.getInstance().getSelectedButtonSuffix().length());
        png = (new StringBuilder()).append(png).append(ProjectSettings.getInstance().getActivatedButtonSuffix()).toString();
        return png;
    }
}
