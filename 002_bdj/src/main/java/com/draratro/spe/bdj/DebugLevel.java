package com.draratro.spe.bdj;

/**
 * Enum class for use with DebugLog, defines relative level of the debug message,
 * allowing comparision and filering
 * 
 */
public class DebugLevel implements java.lang.Comparable {
	
    //The higher the level the more important the message
    private final int esint;  
    
    /**
     * Levels are built only by the constants below, so comparing by the int value orders them.
     */
    private DebugLevel(int esint) {
        this.esint = esint;
    }

    public String toString() {
        return "DebugLevel:" + esint;
    }
    
    public static final DebugLevel FATAL = new DebugLevel(1000); //1,<--------- Program likely to abruptly halt
    
    public static final DebugLevel ERROR = new DebugLevel(900); // 2<-----------Incorrect behavior, could affect data

    public static final DebugLevel WARNING = new DebugLevel(800); // 3<-----------Possibly unwanted side-effects could occur

    public static final DebugLevel NOTICE = new DebugLevel(700); // 4<-----------May be of interest, more than above levels

    public static final DebugLevel INFO = new DebugLevel(500); // 5<-----------Noteworthy runtime events

    public static final DebugLevel DEBUG = new DebugLevel(400); // 6<-----------Info used to trouble shoot

    public static final DebugLevel TRACE = new DebugLevel(300); // 7<-----------Used to follow data flow
    
    public static final DebugLevel OFF = new DebugLevel(Integer.MIN_VALUE); // No logging
    
    /**
     * Levels are compared directly, so OFF sorts below every other level.
     */
    public int compareTo(Object o) {
    	return Integer.compare(this.esint, ((DebugLevel)o).esint);
    	
    }
}
