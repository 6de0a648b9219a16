package com.draratro.spe.bdj.utility;

import java.util.Random;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.PlayerSettings;

public class ResumeInfo
{

    /**
     * Stays -1 until checkValues passes or initializeRegisters runs; saveRegister uses it for the
     * check register.
     */
    private static int savedKey = -1;

    // REG_KEY holds a random key that changes every time initializeRegisters
    // is called; the register after it holds the key xored with a settings value.
    // Every slot register is followed by a register holding its value xored with the key.
    public final static int REG_KEY = 10;

    public final static int REG_SLOT_1 = 12;

    public final static int REG_SLOT_2 = 14;

    public final static int REG_SLOT_3 = 16;

    public final static int REG_SLOT_4 = 18;

    public final static int REG_SLOT_5 = 20;

    public final static int REG_SLOT_6 = 22;

    public final static int REG_SLOT_7 = 24;

    public final static int REG_SLOT_8 = 26;

    public final static int REG_SLOT_9 = 28;

    public final static int REG_SLOT_10 = 30;

    public final static int REG_SLOT_11 = 32;

    public final static int REG_SLOT_12 = 34;

    public final static int REG_SLOT_13 = 36;

    public final static int REG_SLOT_14 = 38;

    public final static int REG_SLOT_15 = 40;

    public final static int REG_SLOT_16 = 42;

    public final static int REG_SLOT_17 = 44;

    public final static int REG_SLOT_18 = 46;

    public final static int REG_SLOT_19 = 48;

    public final static int SAVE_TYPE_1 = 1;

    public final static int SAVE_TYPE_2 = 2;

    public final static int SAVE_TYPE_3 = 3;

    public final static int SAVE_TYPE_4 = 4;

    public final static int SAVE_TYPE_5 = 5;

    private static boolean disabled = false;

    /**
     * Passes only if the key register xored with the settings check value equals the next
     * register, and every slot from 1 to 17 matches its xored partner. On success the key is kept
     * for later saves.
     */
    public static boolean checkValues()
    {
        DebugLog.log("ResumeInfo.checkValues");

        if ((readRegister(REG_KEY) ^ PlayerSettings.getInstance().getRegisterCheckValue()) != readRegister(
                REG_KEY + 1))
        {
            return false;
        }

        int key = readRegister(REG_KEY);

        // return true if the data matches our required pattern
        for (int i = REG_SLOT_1; i <= REG_SLOT_17; i += 2)
        {
            if ((readRegister(i) ^ key) != readRegister(i + 1))
            {
                DebugLog.log("ResumeInfo.checkValues failed");
                return false;
            }
        }

        savedKey = key;
        DebugLog.log("ResumeInfo.checkValues passed");
        return true;
    }

    /**
     * Draws a new key, writes the key pair, then zeroes slots 1 to 17 so each check register holds
     * the key; does nothing when disabled.
     */
    public static void initializeRegisters()
    {
        if (disabled)
            return;

        Random random = new Random(System.currentTimeMillis());
        savedKey = random.nextInt();

        // initialize by setting to key to a random number, and then saving
        // all data bit flipped by this random number
        writeRegister(REG_KEY, savedKey);
        writeRegister(REG_KEY + 1, savedKey ^ PlayerSettings.getInstance().getRegisterCheckValue());

        for (int i = REG_SLOT_1; i <= REG_SLOT_17; i += 2)
        {
            saveRegister(i, 0);
        }
    }

    public static void saveRegister(int gprRegister, int value)
    {
        DebugLog.log("save GPR[" + gprRegister + "]=" + value);

        // write the data to the data slot & to the slot storing the inverted
        // case
        writeRegister(gprRegister, value);
        writeRegister(gprRegister + 1, savedKey ^ value);
    }

    /**
     * The high half goes to slot 3 and the low half to slot 4; loadTimecode reverses this.
     */
    public static void saveTimecode(long timecode)
    {
        // split into the high and low 32 bits
        int lsb = (int) (timecode & 0xFFFFFFFF);
        int msb = (int) ((timecode >> 32) & 0xFFFFFFFF);

        saveRegister(REG_SLOT_3, msb);
        saveRegister(REG_SLOT_4, lsb);
    }

    public static long loadTimecode()
    {
        // Slot 3 is sign-extended, which shifting left by 32 discards.
        long value = getRegister(REG_SLOT_3);
        value = (value << 32);
        // Masking stops the low half's sign extension from overwriting the high bits, for example
        // low 0xFFFFFFFF stays 0x00000000FFFFFFFF.
        value |= getRegister(REG_SLOT_4) & 0xFFFFFFFFl;
        return value;
    }

    public static int getRegister(int key)
    {
        return readRegister(key);
    }

    private static int readRegister(int key) throws IllegalArgumentException
    {
        int value = RegisterStore.getInstance().getGpr(key);

        DebugLog.log("ResumeInfo.getRegister: " + key + ":" + value);
        return value;
    }

    /**
     * When disabled, writes are dropped but reads still go to the store.
     */
    private static void writeRegister(int key, int value)
    {
        if (disabled)
            return;

        RegisterStore.getInstance().setGpr(key, value);
    }

    public static void setDisabled(boolean value)
    {
        disabled = value;
    }
}
