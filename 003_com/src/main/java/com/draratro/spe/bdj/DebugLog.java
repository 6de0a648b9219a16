package com.draratro.spe.bdj;

import com.draratro.dadc.file.menus.DebugAlert;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.utility.SettingsLoader;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.dvb.test.DVBTest;
import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;
import org.havi.ui.event.HRcEvent;

/**
 * The Debug class contains a debug systems, for logging various debugging
 * pieces of information to the screen or to various output streams.
 *
 * <p>The constructor is private so Debug objects can't be instantiated by
 * outsiders. You can use the static methods log(), logLevel() and logTo()
 * to send information to the screen, or to the DVB test log and standard out.
 *
 * <p>Nothing is written unless the "debug" flag is true.
 */
public final class DebugLog implements KeyListener {
	
	private static DebugLog instance = null;

	/**
	 * A boolean that controls whether debug writing to screen happens.
	 */
	public static boolean debug = false;

	/**
	 * A variable that keeps count of how many lines have been written to
	 * the screen since the last clearing.
	 */
	private static int lineCount = 0;
	
	/**
	 * The current level set
	 */
	private static DebugLevel currentLevel = DebugLevel.OFF;

	/**
	 * The minimum debug level to show
	 */
	private static DebugLevel minLevel = DebugLevel.OFF;

	/**
	 * The current output
	 */
	private static DebugOutput output = DebugOutput.BOTH;

	/**
	 * This is a hidden feature used to access the debug menu. For now, the 
	 * keyCodes are stored here. To disable it, remove the key listener
	 * that is added in BdjApp.initXlet().
	 */
	private static boolean debugMenuEnabled = false;

	/**
	 * The sequence of keycodes to enable the debug menu:
	 * Colored key 0, Up, Up, Down, Down, Left, Right, Left, Right, 3, 3, 8, 2, 4 
	 */
	private static final int[] menuKeyCodes = new int[] {
			HRcEvent.VK_COLORED_KEY_0, 
			KeyEvent.VK_UP,
			KeyEvent.VK_UP,
			KeyEvent.VK_DOWN,
			KeyEvent.VK_DOWN,
			KeyEvent.VK_LEFT,
			KeyEvent.VK_RIGHT,
			KeyEvent.VK_LEFT,
			KeyEvent.VK_RIGHT,
			KeyEvent.VK_3,
			KeyEvent.VK_3,
			KeyEvent.VK_8,
			KeyEvent.VK_2,
			KeyEvent.VK_4
	};

	/**
	 * The index of where in the Konami-esque sequence we are
	 */
	private static int  menuKeyIndex = 0;

	/**
	 * Get an instance of the DebugLog class. Used mostly for accessing our
	 * keycodes.
	 * @return The instance of the DebugLog class to use.
	 */
	public static DebugLog getInstance() {
		if (instance == null)
			instance = new DebugLog();
		return instance;
	}

	
	/**
	 * Create a new Debug object. The constructor is private so outsiders
	 * can't create Debug objects.
	 */
	private DebugLog() {
	}
	
	/**
	 * Set the output for subsequent messages
	 */
	public synchronized static void setOutput(DebugOutput o) {
		output = o;
	}

	/**
	 * Output the passed in string to a line of the screen output.
	 * Do nothing when debug = false.
	 *
	 * @param str The string to log.
	 */
	public static void log(String str) {
		// Plain log uses currentLevel, which is OFF, so it always passes the minLevel check while
		// that stays OFF.
		logTo(currentLevel, output, str);
	}
	
	/**
	 * Output the passed string to the current output at the specified
	 * level.
	 * 
	 * @param level The level to set for this message
	 * @param str The message to be logged
	 */
	public synchronized static void logLevel(DebugLevel level, String str) {
		logTo(level, output, str);
	}
	
	/**
	 * Output the passed in throwable stacktrace to the log and also the console
	 */
	public synchronized static void logThrowable (Throwable t) {
		Graphics g = Display.getScene().getGraphics ();

		// put the stack trace into a message
		StringWriter errors = new StringWriter();
		t.printStackTrace (new PrintWriter (errors));
		
		// log to screen
		log (errors.toString ());
		// log to console
		writeConsole (errors.toString ());
	}

	
	/**
	 * Log a message at the specified level to the specified output. If
	 * the level of the message is higher than the log threshold, the
	 * log is skipped.
	 * 
	 * @param level Level to set
	 * @param outputDestination Where to write to, i.e. screen, debug stream, both
	 * @param str String to write to the log
	 */
	public synchronized static void logTo(DebugLevel level, DebugOutput outputDestination, String str) {
		// Written only when the message level is at or below minLevel; with minLevel OFF, only OFF
		// messages pass.
		boolean write = (minLevel.compareTo(level) >= 0);
		
		if (!write)
			return;

		// log to the alert bubble system first. (if it's initialized)
		if (level==DebugLevel.ERROR) {
			if (Resource.exists("debugMenu"))
				DebugAlert.showAlert(str);
		}

		// Any destination other than the two named ones writes to both.
		if (outputDestination == DebugOutput.DEBUG_STREAM)
			writeConsole (str);
		else if (outputDestination == DebugOutput.SCREEN)
			writeScreen (str);
		else {
			// default output everything
			writeConsole (str);
			writeScreen (str);
		}		
	}
	
	
	/**
	 *  Write output to two common out streams.
	 */
	private static void writeConsole (String str)
	{
		// Every output checks the debug flag only here, after level filtering and the error alert.
		if (!debug)
			return;
		
		try {
			// output to DVB test system
			if (!SettingsLoader.emulatorMode)
				DVBTest.log("#SPE-DADC#", str);
			
			// output to standard out
			System.out.println (str);
			
		} catch (Exception e) {
			// do nothing, if debugging or if EMULATOR, then DVBTest may not exist
		}
	}
	
	/**
	 * Write output to the screen text buffer
	 */
	private static void writeScreen (String str)
	{
		if (!debug)
			return;
		try
		{
			// Get the graphics buffer for the master scene.
			Graphics g = Display.getScene().getGraphics ();
			
			// Decide if the current list of messages needs to be cleared yet or not.			
			if(lineCount >= 30) {
				clearScreen(g);
			}

			// Find out if newline exists
			int newLine = str.indexOf(10);

			// increment line count
			lineCount++;

			// write to screen log
			if(newLine > -1) {
				g.setFont (new Font (g.getFont ().getName (), Font.PLAIN, 32));
				// Now draw text
				g.setColor(Display.background);
				g.setColor(Color.white);
				// Lines are 30 px apart starting at y 30, so 30 lines fill to y 900.
				g.drawString(str.substring(0, newLine), 50, lineCount * 30);
				if(newLine < (str.length() - 1))
					writeScreen(str.substring(newLine + 1));
			}
			else {
				g.setFont (new Font (g.getFont ().getName (), Font.PLAIN, 32));
				// Now draw text
				g.setColor(Display.background);
				g.setColor(Color.white);
				g.drawString(str, 50, lineCount * 30);
			}
		}
		catch (Exception e) {}		
	}
	
	private static void clearScreen(Graphics g)
	{
		DVBGraphics dvbg= (DVBGraphics)g;
		try
		{
			DVBAlphaComposite  orgComp = dvbg.getDVBComposite();
			// Src composite replaces the pixels instead of blending them, so old text really is
			// wiped.
			dvbg.setDVBComposite(DVBAlphaComposite.Src);		    		    
			
			// Use the background color to clear the screen
			g.setColor(Display.background);
			// Assumes a 1920x1080 scene.
			g.fillRect(0, 0, 1920, 1080);
			
			dvbg.setDVBComposite(orgComp);
		}
		catch (Exception e){}
		
		// The fill wiped the open menus too: draw them again under the new log lines.
		Display.redraw(Display.screenBounds);

		// Reset the linecount for the screen.
		lineCount=0;		
	}

	/**
	 * Not used.
	 */
	public final void keyTyped(KeyEvent ke) {
	}

	/**
	 * Detect the sequence of keys needed to access the debug menu.
	 */
	public final synchronized void keyPressed(KeyEvent ke) {
		if (debugMenuEnabled) {
			// Once enabled, key handling does nothing further.
			if (!debug) {
				return;
			}
		}
		else {
			// A wrong key resets to 0 without testing whether it restarts the sequence, so extra
			// presses of the first key break it.
			if (menuKeyCodes[menuKeyIndex] == ke.getKeyCode()) {
				menuKeyIndex++;
			}
			else {
				menuKeyIndex = 0;
			}

			if (menuKeyIndex >= menuKeyCodes.length) {
				debugMenuEnabled = true;

				log("Debug Menu Enabled");

				// Resets the index, though the enabled flag now skips any further matching.
				menuKeyIndex = 0;
			}
		}
	}

	/**
	 * Not used.
	 */
	public final void keyReleased(KeyEvent ke) {
	}
}
