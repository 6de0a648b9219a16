package com.draratro.spe.bdj.ui.menus;

// Placeholder class without members.
public class ReservedMenuB
{

    /**
     * Empty constructor; the class holds no state.
     */
    public ReservedMenuB()
    {
    }
    
}
