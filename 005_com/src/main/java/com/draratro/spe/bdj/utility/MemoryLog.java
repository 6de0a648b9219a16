/*
 * Logs JVM memory use in megabytes; logMemory also keeps each line so dumpMemoryLog can replay
 * them in order, while logUsedMemory only logs.
 */
package com.draratro.spe.bdj.utility;

import java.text.DecimalFormat;
import java.util.ArrayList;

import com.draratro.spe.bdj.DebugLog;

public class MemoryLog
{
    /**
     * 1024 * 1024 bytes.
     */
    private final static long BYTES_PER_MB = 1048576;
    
    //used for manually logging memory
    private static ArrayList memoryLog = new ArrayList();
    
    private MemoryLog()
    {
    }
    
    public static void logMemory(String location)
    {
        String memString = "~~~~~" + location + " Used Memory: " + usedMegabytes() + "MB" + " TotalMemory: "+ Runtime.getRuntime().totalMemory() + " FreeMemory: "
                + Runtime.getRuntime().freeMemory();
        memoryLog.add(memString);
        DebugLog.log(memString);
    }
    
    public static void logUsedMemory()
    {
        DebugLog.log("~~~~~Used Memory: " + usedMegabytes() + "MB");
    }
    
    private static double usedMegabytes()
    {
        // Both totals are rounded before subtracting: 67108864 total and 10485760 free give 64.0 -
        // 10.0 = 54.0.
        return roundToTwoDecimals(toMegabytes(Runtime.getRuntime().totalMemory()) - toMegabytes(Runtime.getRuntime().freeMemory()));
    }
    
    private static double toMegabytes(long bytes)
    {
        return roundToTwoDecimals(((bytes*1.0)/BYTES_PER_MB)*1.0);
    }
    
    private static double roundToTwoDecimals(double d)
    {
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        // Formatting with "#.##" and parsing back rounds to at most two decimals, e.g. 1.23456
        // becomes 1.23.
        return Double.parseDouble(twoDForm.format(d));
    }

    public static void dumpMemoryLog()
    {
    	for(int i=0;i<memoryLog.size();i++)
    	{
    		DebugLog.log((String)memoryLog.get(i));
    	}
    }
}
