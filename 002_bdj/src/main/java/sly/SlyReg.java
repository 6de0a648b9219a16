package sly;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

import org.bluray.system.RegisterAccess;

/**
 * Access to the player's registers (PSR/GPR), and the output stream of a connection.
 */
public class SlyReg {
	private static SlyReg instance = null;

	public static synchronized SlyReg getInstance() {
		if (instance == null) instance = new SlyReg();
		return instance;
	}

	public int getPSR(int reg) {
		return RegisterAccess.getInstance().getPSR(reg);
	}

	public int getGPR(int reg) {
		return RegisterAccess.getInstance().getGPR(reg);
	}

	public void setGPR(int reg, int value) {
		RegisterAccess.getInstance().setGPR(reg, value);
	}

	public static OutputStream gos(URLConnection connection) throws IOException {
		return connection.getOutputStream();
	}
}
