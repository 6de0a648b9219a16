package com.draratro.spe.bdj;

import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.utility.SettingsManager;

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

/**
 * Singleton key listener that switches on the debug menu once the full cheat code has been keyed
 * in order.
 */
public class DebugLog implements KeyListener {

	private static DebugLog instance = null;
	/*
	 * Log to screen or debug stream, set false to disable all
	 */
	public static boolean enabled = false;
	
	/*
	 * Internal counter of next screen location
	 */
	private static int lineCount = 0;

	/*
	 * Default log levels
	 */
	private static DebugLevel consoleLevel = DebugLevel.OFF;
	/**
	 * OFF is Integer.MIN_VALUE, so with this default logTo drops every level but OFF itself.
	 */
	private static DebugLevel screenLevel = DebugLevel.OFF;
	private static DebugOutput output = DebugOutput.DEBUG_STREAM;	
	
    private static boolean debugMenuEnabled = false;

	private static final String logTag = "#APP#";
	
	// Key sequence that enables the debug menu; 403 is the first coloured key
	private static final int[] cheatCode = { 403, KeyEvent.VK_UP, KeyEvent.VK_UP, 
		KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, 
		KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, 
		KeyEvent.VK_RIGHT, KeyEvent.VK_3, KeyEvent.VK_3, 
		KeyEvent.VK_8, KeyEvent.VK_2, KeyEvent.VK_4};
    private static int cheatIndex = 0;
    
	/**
	 * Make sure only one instance of this class created
	 */
    private DebugLog() {
    }
    
	/**
	 * Return one and only instance of this class
	 * 
	 * @return instance of DebugLog
	 */
	public static DebugLog getInstance() {
		if ( instance == null )   
			instance = new DebugLog();

		// return singleton
		return instance;
	}

	public synchronized static void setConsoleLevel(DebugLevel level) {
		consoleLevel = level;
	}

	public synchronized static void setScreenLevel(DebugLevel level) {
		screenLevel = level;
	}

	public synchronized static void setOutput(DebugOutput ouput) {
		DebugLog.output = ouput;
	}
	/**
	 * Write to default location, with default debug level
	 */
	public static void log(String s) {
		// Filtering uses screenLevel; consoleLevel only sets the level of the message.
		DebugLog.logTo(consoleLevel, output, s);
	}
	
	/**
	 * Write to default location, with suplied level, allows all supply logging from a single method.
	 */
	public synchronized static void logLevel(DebugLevel level, String s) {
		DebugLog.logTo(level, output, s);
	}
	
	/**
	 * Write to specified location, with defaut level
	 */
	public synchronized static void logOutput(DebugOutput output, String s) {
		DebugLog.logTo(consoleLevel, output, s);
	}
	
	/**
	 * Write string readout of a java exception/error
	 */
	public synchronized static void logException(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		log(sw.toString());
		writeConsole(sw.toString());
	}
	
	public synchronized static void logTo(DebugLevel level, DebugOutput output, String s) {

		// A message passes only when its level is no higher than screenLevel, so a larger
		// screenLevel lets more through.
		if ( DebugLog.screenLevel.compareTo(level) < 0 ) {
			return;
		}

		if ( output == DebugOutput.DEBUG_STREAM ) {
			writeConsole(s);
		} else if ( output == DebugOutput.SCREEN ) {
			DebugLog.drawOnScreen(s);
		} else {
			writeConsole(s);
			DebugLog.drawOnScreen(s);

		}
	}

	/*
	 * Debug to output stream
	 */
	private static void writeConsole(String s) {

		if ( !DebugLog.enabled ) {
			return;
		}

		try {

			// DVBTest logging is skipped whenever firmware loading is skipped; System.out is still
			// written.
			if ( !SettingsManager.skipFirmwareLoad ) {
				DVBTest.log( logTag, s);
			}

			System.out.println(s);

		} catch (Exception e) {

			// ignore
		}
	}
	/*
	 * Debug to screen
	 */
	private static void drawOnScreen(String s) {

		if ( !DebugLog.enabled ) {
			return;
		}
		try {
			Graphics g = Display.getScene().getGraphics();

			// Thirty rows at 30 pixels fill the 1080-line screen; after that the whole screen is
			// wiped and writing starts again at the top.
			if ( lineCount >= 30 ) {

				DVBGraphics g2 = (DVBGraphics) g;
				try {
					// Make sure we write to all pixels.
					DVBAlphaComposite save = g2.getDVBComposite();
					// Src replaces the pixels, alpha included, instead of blending over them, so
					// the clear colour really erases what was drawn before.
					g2.setDVBComposite(DVBAlphaComposite.Src);
					g.setColor(Display.clearColor);
					g.fillRect(0, 0, 1920, 1080 );
					g2.setDVBComposite(save);
				} catch (Exception et) {
					// ignore
				}

				lineCount = 0;
			}

			Font font = new Font(g.getFont().getName(), Font.PLAIN, 32 );

			g.setFont(font);
			g.setColor(Display.clearColor);
			
			// Each row is cleared before text is drawn on it. Row n clears from y = 50 + 30n,
			// while its text baseline is 30 + 30n.
			g.fillRect(0, 50 + ( lineCount * 30 ), 1920, 30);

			g.setColor(Color.white);
			g.drawString(s, 50, 30 + ( lineCount++ * 30 ) );

		} catch (Exception e) {
			//ignore
		}
	}

	public void keyTyped(java.awt.event.KeyEvent e) {
		//ignore
	}
	
	public void keyPressed(java.awt.event.KeyEvent e) {
		
		  synchronized(this) {

  	        	// Once the menu is enabled it stays enabled; no key input turns it off.
  	        	if ( debugMenuEnabled ) {
  	        		return; //Already enabled
  	        	} else if( cheatCode[ cheatIndex ] == e.getKeyCode() ) {
  	            	cheatIndex++;
  	            } else {
  	            	// A wrong key resets to the start of the code without checking whether that
  	            	// key is itself the first key of the code.
  	            	cheatIndex = 0;
	            }
  	            
  	            if ( cheatIndex >= cheatCode.length ) {
  	            	debugMenuEnabled = true;
  	            	DebugLog.log("Debug Menu Enabled");
  	            	cheatIndex = 0;
  	            }
	   }
	}
	
	public void keyReleased(java.awt.event.KeyEvent e) {
		//ignore
	}
}
