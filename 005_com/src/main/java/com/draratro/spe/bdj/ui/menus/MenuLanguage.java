/*
 * Opens the language menu, whose layout comes from MenuLanguage.xml in the project's menu
 * directory. Every button is first set back to texture index 0 and unpushed. The id then either
 * starts the open animation or jumps straight to a highlighted button, and the root group is shown
 * at the end.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;

public class MenuLanguage extends MenuTier2
{
    public MenuLanguage(String id, BaseMenu parent, ContainerWidget scene, int x, boolean isParentInitiallyOpen, String w, int pushXOffset_, int pushYOffset_) throws IllegalArgumentException
    {
        super(com.draratro.spe.bdj.settings.ProjectSettings.getInstance().getMenuDir() + "MenuLanguage.xml", id, parent, scene, x, isParentInitiallyOpen, w, pushXOffset_, pushYOffset_);
    }

    protected void onOpen(int animationId)
    {
        resetView();
        DebugLog.log(" on open");
        for(int i = 0; i < buttons.length; i++)
        {
            ((ArrayTexture)buttons[i].getTexture()).setIndex(0);
            buttons[i].setPushed(false);
        }

        ((ContainerWidget)IdentifiedResource.findById(getResourceId() + "CropWindow")).computeBounds();
       
        // Zero or positive ids are used directly as the first index before the open animation
        // runs; for example, 3 starts at index 3.
        if(animationId >= 0)
        {
            setFirstIndex(animationId - 0);
            openAnimation.run();
        }
        else
        if(animationId < 0)
        {     
                    // negative ids encode the button index to highlight
                    setFirstIndex(-(animationId + 1));
                    // Traced: -1 gives index 0 and -3 gives index 2. This path skips openAnimation
                    // and instead pushes and selects that button at once.
                    popUpActive = true;

                    if(scrollArrows != null)
                        scrollArrows.setVisible(true);

                    getCurrentButton().setPushed(true);
                    getCurrentButton().select();
        }

        rootGroup.setVisible(true);
        rootGroup.redraw();
        visible = true;
        DebugLog.log(" on open done");
    }

}
