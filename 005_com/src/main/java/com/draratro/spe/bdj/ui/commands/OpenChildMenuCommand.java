package com.draratro.spe.bdj.ui.commands;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Displayable;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.utility.StringUtil;

/**
 * Class that implements the OPEN_CHILD_MENU command verb:
 * opens and activates a child menu of the parent menu.
 */
public class OpenChildMenuCommand extends Command {

	/**
	 * Special constant to represent this command
	 */
	public static final String NAME = "OPEN_CHILD_MENU";
	
	//member data
	private String subMenuId;

	/**
	 * Create a open (and activate) child menu command
	 * 
	 * @param baseMenu - parent menu
	 * @param context - context of the Displayable object
	 * @param addedValue - the ID of the child menu
	 */
	public OpenChildMenuCommand(BaseMenu baseMenu, Displayable context, String addedValue) {
		super(baseMenu, context, NAME, true);
		//assign the sub-menu
		subMenuId = StringUtil.split(addedValue, ':')[1];//value after ':' is id we want
	}

	/**
	 * Logs the action, then opens and activates the child menu
	 */
	protected void executeDefaultBehavior() {
		// Runs before logAction, so each open writes two log lines.
		DebugLog.log("exe default");
		logAction();
		//open the child menu, then activate it
		getParentMenu().getChildByName(subMenuId).openMenu(0).activateMenu(0);
	}

	/**
	 * Emulator specific method to indicate
	 * what the command would have done on the real STB.
	 */
	protected void logAction() {
		DebugLog.log("opening sub menu: " + subMenuId);
	}

	
	/**
	 * @return the sub menu id in this command
	 */
	public String getSubMenuId() {
		return subMenuId;
	}
}
