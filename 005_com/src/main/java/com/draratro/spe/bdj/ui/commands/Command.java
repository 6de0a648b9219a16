package com.draratro.spe.bdj.ui.commands;

import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.Displayable;
import com.draratro.spe.bdj.ui.menus.BaseMenu;

/**
 * Base class for all commands
 */
public abstract class Command {

	private String commandName = null;
	private Displayable context = null;
	private boolean useDefaultBehavior = false;
	private BaseMenu parentMenu = null;

	/**
	 * Create a new Command object.  This constructor should be used by ONLY other Command objects.
	 * 
	 * @param menu - the parent menu
	 * @param displayable - the Displayable context (can be null)
	 * @param command - the name of the command function
	 * @param useDefaultBehavior - true to run the default behavior when emulated
	 */
	public Command(BaseMenu menu, Displayable displayable, String command, boolean useDefaultBehavior) {
		parentMenu = menu;
		commandName = command;
		context = displayable;
		this.useDefaultBehavior = useDefaultBehavior;
	}//end Command()

	/**
	 * Get the name of the command.
	 * 
	 * @return - the command name
	 */
	public String getCommandName() {
		return commandName;
	}

	/**
	 * Get the context of the command.
	 * 
	 * @return - the context
	 */
	public Displayable getContext() {
		return context;
	}

	/**
	 * Execute the command.
	 */
	public void execute() {
		// In the emulator, commands built with useDefaultBehavior false only log; on the device
		// the default behavior always runs.
		if (ProjectSettings.isEmulated()) {//client
			if (useDefaultBehavior)	{
				executeDefaultBehavior();
			}//end if
			else {
				logAction();
			}//end else
		}//end if
		else {//STB
			executeDefaultBehavior();
		}//end else
	}//end execute()

	/**
	 * The default command behavior is handled by this method. 
	 * This method is abstract and must be implemented by the specific command.
	 */
	protected abstract void executeDefaultBehavior();
	
	/**
	 * Emulator specific method that prints a message to the console to indicate
	 * what the command would have done on the real STB for example -- will start video.
	 */
	protected abstract void logAction();
	
	/**
	 * @return the parent menu for this command
	 */
	protected BaseMenu getParentMenu() {
		return parentMenu;
	}
	
	/**
	 * Command factory
	 *
	 * @param baseMenu - the baseMenu that is the parent of the command
	 * @param display - the displayable context
	 * @param command - name of the command
	 * @param addedValue - value added (i.e. menu to open etc) after command verb (i.e. OPEN_CHILD_MENU:MAIN.play)
	 * @return the command or null if did not understand command
	 */
	public static Command create(BaseMenu baseMenu, Displayable display, String command, String addedValue) {
		// Names match without regard to case. Only the commands listed here can be built; any
		// other name gives null, so callers must check the result.
		if (command.equalsIgnoreCase(OpenChildMenuCommand.NAME)) {
			return new OpenChildMenuCommand(baseMenu, display, addedValue);
		}//end if
		if (command.equalsIgnoreCase(PlayFeatureCommand.NAME)) {
			return new PlayFeatureCommand(baseMenu, display);
		}//end if
		if (command.equalsIgnoreCase(PlayAvCommand.NAME)) {
			return new PlayAvCommand(baseMenu, display, addedValue);
		}//end if
		if (command.equalsIgnoreCase(PlayAllAvCommand.NAME)) {
			return new PlayAllAvCommand(baseMenu, display, addedValue);
		}//end if
		if (command.equalsIgnoreCase(SetSubtitlesOffCommand.NAME)) {
			return new SetSubtitlesOffCommand(baseMenu, display, addedValue);
		}//end if
		if (command.equalsIgnoreCase(SetSubtitleCommand.NAME)) {
			return new SetSubtitleCommand(baseMenu, display, addedValue);
		}//end if
		if (command.equalsIgnoreCase(TopMenuCommand.NAME)) {
			return new TopMenuCommand(baseMenu, display);
		}//end if
		if (command.equalsIgnoreCase(ReturnToFeatureCommand.NAME)) {
			return new ReturnToFeatureCommand(baseMenu, display);
		}//end if
		if (command.equalsIgnoreCase(CloseParentMenuCommand.NAME)) {
			return new CloseParentMenuCommand(baseMenu, display);
		}//end if
		return null;//could not understand command
	}//end create
}//end Command
