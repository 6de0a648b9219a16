/*
 * Collects debug messages and sends each one to as many as three places. log prefixes each message
 * with the thread's hash and the seconds elapsed. When enabled, it hands the message to the
 * DebugPanel, or buffers it until a panel is set, and appends it to a file when file logging is on
 * and not emulated. Every message then goes to logAtCategory, which writes it through DVBTest.log
 * if it passes the threshold. All state is static; the single instance exists only as a
 * KeyListener, and its handlers do nothing.
 */
package com.draratro.spe.bdj;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.dvb.test.DVBTest;

import com.draratro.spe.bdj.settings.ProjectSettings;

public class DebugLog implements KeyListener
{
	private static DebugLog instance = null;

	public static DebugPanel debugPanel;
	/**
	 * Holds messages logged while no panel is set; the first log call after setDebugPanel replays
	 * them onto the panel in order before the new message, then clears the list.
	 */
	public static ArrayList pendingMessages = new ArrayList();
	
	/**
	 * When false, log skips the panel, buffer and file, but still calls logAtCategory;
	 * logToDvbTest then drops the message unless running emulated.
	 */
	public static boolean enabled = false;
	public static boolean fileLogging = false;
	
	/**
	 * Stays zero until the first enabled log call stamps it, so elapsed times count from that
	 * call.
	 */
	private static long startTime;
	private static int counter = 0;

	private static LogLevel level = LogLevel.DEBUG;
	private static LogLevel threshold = LogLevel.DEBUG;
	private static OutputMode category = OutputMode.DEBUG_STREAM;
	private static boolean flag = false;
	private static final String TAG = "#SPE#";

	private static File logFile;
	private static BufferedWriter logWriter;
	private static int flushCounter = 0;

	private final static int[] keyCodes = { 403, 38, 38, 40, 40, 37, 39, 37, 39, 51, 51, 56, 50, 52 };

	private static int index = 0;

	private DebugLog()
	{
	}

	public static DebugLog getInstance()
	{
		if (instance == null)
		{
			instance = new DebugLog();
		}

		return instance;
	}

	public static void setDebugPanel(DebugPanel debugPanel)
	{
		DebugLog.debugPanel = debugPanel;
	}

	public static synchronized void setLevel(LogLevel logLevel)
	{
		level = logLevel;
	}

	public static synchronized void setThreshold(LogLevel logThreshold)
	{
		threshold = logThreshold;
	}

	public static synchronized void setCategory(OutputMode logCategory)
	{
		category = logCategory;
	}

	public static void logIntArray(int[] values)
	{
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < values.length; i++)
		{
			buf.append(values[i] + ", ");
		}

		log(buf.toString());
	}

	public static void logStringArray(String[] values)
	{
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < values.length; i++)
		{
			buf.append(values[i] + ", ");
		}

		log(buf.toString());
	}

	public static void logBlock(String message)
	{
		log("");
		log(message);
		log("");
	}

	public static void log(String message)
	{
		if (enabled)
		{
			if (startTime == 0)
			{
				startTime = System.currentTimeMillis();
			}

			// Example: a call 2500 ms after the first enabled one, on a thread whose hash is 77,
			// gives "[thread:77 @ 2] message", because elapsedSeconds truncates by integer
			// division.
			message = "[thread:" + Thread.currentThread().hashCode() + " @ " + elapsedSeconds() + "] " + message;

			if (DebugLog.debugPanel != null)
			{
				if (pendingMessages.size() > 0)
				{
					for (int i = 0; i < pendingMessages.size(); i++)
					{
						DebugLog.debugPanel.addMessage((String) pendingMessages.get(i));
					}

					pendingMessages.clear();
				}

				DebugLog.debugPanel.addMessage(message);
			}
			else
			{
				pendingMessages.add(message);
			}

			if (fileLogging)
			{
				// Under emulation nothing is written to the file, even with fileLogging set.
				if (!ProjectSettings.isEmulated())
				{
					writeToFile(message);
				}
			}
		}

		// Runs whether or not logging is enabled, always with the level set by setLevel and the
		// category set by setCategory.
		logAtCategory(level, category, message);
	}

	private static long elapsedSeconds()
	{
		try
		{
			return (System.currentTimeMillis() - startTime) / 1000;
		}
		catch (Throwable t)
		{
			return 0;
		}
	}

	private static boolean isDebugMode()
	{
		return false;
	}

	private static void writeToFile(String message)
	{
		// The file is opened on the first write; if opening throws, this message is dropped.
		if (logFile == null)
		{
			try
			{
				openLogFile();
			}
			catch (Throwable t)
			{
				return; // DebugLog fails to write to file gracefully.
			}
		}

		try
		{
			logWriter.write(message + "\n");
			flushCounter++;

			// The counter must reach 6 before a flush, so text reaches the file every sixth
			// message and up to five messages can sit in the buffer.
			if (flushCounter > 5)
			{
				flushCounter = 0;
				logWriter.flush();
			}
		}
		catch (Throwable t)
		{
			// DebugLog fails to write to file gracefully.
		}
	}

	private static void openLogFile() throws Throwable
	{
		// Resolves to <bluray.bindingunit.root>/<dvb.org.id>/debug.txt, and the writer appends, so
		// text from earlier runs is kept.
		logFile = new File(System.getProperty("bluray.bindingunit.root"),
		        ((String) BDJApp.getInstance().getXletContext().getXletProperty("dvb.org.id")) + File.separator
		                + "debug.txt");

		logFile.createNewFile();

		logWriter = new BufferedWriter(new FileWriter(logFile.getAbsolutePath(), true));
	}

	public static void shout(String message)
	{
		log("SHOUT ***************************************************");

		for (int i = 0; i < 3; i++)
		{
			log("*********************************************************");
		}

		log(message);

		for (int i = 0; i < 3; i++)
		{
			log("*********************************************************");
		}

		log("*********************************************** END SHOUT");
	}

	public static void logAt(LogLevel logLevel, String message)
	{
		log(message);
	}

	public static void logStackTrace(Throwable t)
	{
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));

		// StringTokenizer skips empty lines; each remaining trace line becomes its own log call
		// with a "- - - " prefix.
		StringTokenizer tokens = new StringTokenizer(sw.toString(), System.getProperty("line.separator"));

		while (tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();
			log("- - - " + token);
		}
	}

	public static void logStack()
	{
		// The Throwable is created only to capture the current call stack and is never thrown.
		logStackTrace(new Throwable("Debug.logStack()"));
	}

	public static void logAtCategory(LogLevel logLevel, OutputMode logCategory, String message)
	{
		// Drops the message when the threshold compares below logLevel; logCategory is not
		// consulted.
		if (threshold.compareTo(logLevel) < 0)
		{
			return;
		}

		logToDvbTest(message);
	}

	private static void logToDvbTest(String message)
	{
		if (!enabled && !ProjectSettings.isEmulated())
		{
			return;
		}

		try
		{
			// Exceptions from DVBTest.log are swallowed so logging never interrupts the caller.
			DVBTest.log(TAG, message);
		}
		catch (Exception e)
		{
			// Nothing to do.
		}
	}

	public void keyTyped(KeyEvent arg0)
	{
	}

	public void keyPressed(KeyEvent event)
	{
	}

	public void keyReleased(KeyEvent arg0)
	{
	}

}
