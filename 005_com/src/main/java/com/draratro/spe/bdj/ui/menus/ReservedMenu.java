package com.draratro.spe.bdj.ui.menus;

// Placeholder class without members.
public class ReservedMenu
{
	
}
