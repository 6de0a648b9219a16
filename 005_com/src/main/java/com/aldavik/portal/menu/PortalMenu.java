/*
 * BaseMenu subclass that passes path and parent upward and leaves its open, activate and close
 * hooks empty.
 */
package com.aldavik.portal.menu;

import com.draratro.spe.bdj.ui.menus.BaseMenu;

public class PortalMenu extends BaseMenu {

	public PortalMenu(String path, BaseMenu parent)
			throws IllegalArgumentException {
		super(path, parent);
	}

	protected void onClose(int reason) {

	}

	protected void onOpen(int params) {

	}

	protected void onActivate(int params) {

	}

}
