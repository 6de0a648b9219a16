/*
 * Static access to the Blu-ray player's general purpose registers: reads go straight to
 * RegisterAccess and are logged, while writes are logged and then passed on unless gprWriteLocked
 * is set.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;
import org.bluray.system.RegisterAccess;

public final class GprStore
{
    private static boolean gprWriteLocked = false;

    public static void saveGpr( int reg, int newVal )
    {
        DebugLog.log( "save GPR[" + reg + "]=" + newVal );
        writeGpr( reg, newVal );
    }

    public static int get( int reg )
    {
        return readGpr( reg );
    }

    private static int readGpr( int regIndex ) throws IllegalArgumentException
    {
        int regValue = -1;

        regValue = RegisterAccess.getInstance().getGPR( regIndex );
        DebugLog.log( "ResumeInfo.getRegister: " + regIndex + ":" + regValue );
        return regValue;
    }

    private static void writeGpr( int regIndex, int regValue )
    {
        // While locked, writes are dropped without any error, though saveGpr has already logged
        // them.
        if ( gprWriteLocked ) return;
        RegisterAccess.getInstance().setGPR( regIndex, regValue );
    }

}
