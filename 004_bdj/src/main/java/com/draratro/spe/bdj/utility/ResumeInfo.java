/*
 * Saves resume values in Blu-ray general purpose registers through RegisterAccess, each as a pair:
 * the value in an even register and the value XORed with a seed in the next one. The seed sits in
 * register 10, with its XOR against Settings.RESUME_KEY in register 11. verifyValues checks the
 * seed pair and every value pair and adopts the stored seed. saveValues draws a new seed and
 * zeroes the pairs, and saveRegister uses whichever seed is current.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.Logger;

import java.util.Random;

import org.bluray.system.RegisterAccess;

public class ResumeInfo {
	/**
	 * The seed that the saved registers are XORed with.
	 */
	private static int lastSeed = -1;

	public static final int GPR_SEED       = 10;
    public static final int RESUME_REG_12  = 12;
    public static final int RESUME_REG_14  = 14;
	public static final int RESUME_REG_16  = 16;
	public static final int RESUME_REG_18  = 18;
	public static final int RESUME_REG_20  = 20;
	public static final int RESUME_REG_22  = 22;
	public static final int RESUME_REG_24  = 24;
    public static final int RESUME_REG_26  = 26;
	public static final int RESUME_REG_28  = 28;
	public static final int RESUME_REG_30  = 30;
	public static final int RESUME_REG_32  = 32;
	public static final int RESUME_REG_34  = 34;
	public static final int RESUME_REG_36  = 36;
	public static final int RESUME_REG_38  = 38;
    public static final int RESUME_REG_40  = 40;
    public static final int RESUME_REG_42  = 42;
	public static final int RESUME_REG_44  = 44;
	public static final int RESUME_REG_46  = 46;
	public static final int RESUME_REG_48  = 48;

	public static final int OPTION_1       = 1;
	public static final int OPTION_2       = 2;
	public static final int OPTION_3       = 3;
	public static final int OPTION_4       = 4;
	public static final int OPTION_5       = 5;

	public static final int END_MARKER     = 99;
	public static final int PAGE_MARKER    = 98;
	public static final int GROUP_MARKER   = 97;

	private static boolean disabled = false;

	/**
	 * Make sure that the stored information has not been corrupted.
	 */
	public static boolean verifyValues() {
		Logger.log("ResumeInfo.checkValues");
		if ((readRegister(GPR_SEED) ^ Integer.parseInt(Settings.RESUME_KEY)) != readRegister(GPR_SEED + 1)) {
		    return false;
		}

		int seed = readRegister(GPR_SEED);

		// Eighteen pairs, 12/13 through 46/47; a single mismatch fails the whole check.
		for (int i = 12; i <= 46; i+= 2) {
		    if ((readRegister(i) ^ seed) != readRegister(i + 1)) {
				Logger.log("ResumeInfo.checkValues failed");
				return false;
			}
		}
		// Adopting the stored seed keeps later saveRegister check words consistent with the
		// registers. Until this or saveValues runs, lastSeed is -1, so a check word is the bitwise
		// complement of its value.
		lastSeed = seed;
		Logger.log("ResumeInfo.checkValues passed");
		return true;
	}

	public static void saveValues() {
		if(disabled)
			return;

		Random random = new Random(System.currentTimeMillis());
		lastSeed = random.nextInt();
		Logger.log("save GPR[" + GPR_SEED + "]=" + lastSeed);
		Logger.log("save GPR[" + (GPR_SEED + 1) + "]=" + (lastSeed^Integer.parseInt(Settings.RESUME_KEY)));

		writeRegister(GPR_SEED, lastSeed);
		writeRegister(GPR_SEED + 1, lastSeed ^ Integer.parseInt(Settings.RESUME_KEY));
		// Every pair is zeroed with the new seed, so the stored pairs pass verifyValues right
		// away.
		for (int i = 12; i <= 46; i+= 2) {
		    saveRegister(i, 0);
		}
	}

	public static void saveRegister(int id, int n) {
		Logger.log("save GPR[" + id + "]=" + n);
		writeRegister(id, n);
		writeRegister(id + 1, n ^ lastSeed);
	}

	public static void saveLong(long n) {
		// Splits n into its high and low 32-bit halves in registers 16 and 18; for example
		// 0x0000000500000007 stores 5 and 7.
		int n1 = (int)(~0L & (n >> 32));
		int n2 = (int)(~0L & (n));
		saveRegister(RESUME_REG_16, n1);
		saveRegister(RESUME_REG_18, n2);
	}

    public static long loadLong() {
            long n1 = (long)loadRegister(ResumeInfo.RESUME_REG_16);
        // The low half is masked to 32 bits, so a stored -1 adds 0xFFFFFFFF rather than
        // sign-extending into the high half; the high half's sign extension is shifted out.
        long n2 = 0xFFFFFFFFL & (long)loadRegister(ResumeInfo.RESUME_REG_18);
        long n = (n1 << 32) | n2;
        return n;
    }

	/**
	 * Returns the raw value register without comparing it to its check word.
	 */
	public static int loadRegister(int registerId) {
		return readRegister(registerId);
	}

	private static int readRegister(int id) throws IllegalArgumentException {
		int result = RegisterAccess.getInstance().getGPR(id);
		Logger.log("ResumeInfo.getRegister: " + id + ":" + result);

		return result;
	}

	/**
	 * While disabled, no register is written, though saveRegister still logs.
	 */
	private static void writeRegister(int id, int value) {
		if(disabled)
			return;

		RegisterAccess.getInstance().setGPR(id, value);
	}

	public static void setDisabled(boolean disabled) {
		ResumeInfo.disabled = disabled;
	}
}
