package com.draratro.spe.bdj;

/**
 * Ordered log levels; a level ranked after the threshold is dropped by DebugLog.
 */
public class LogLevel implements Comparable
{
	private final String label;
	private final int rank;
	
	public static final LogLevel ERROR=new LogLevel("error",0);
	public static final LogLevel WARNING=new LogLevel("warning",1);
	public static final LogLevel DEBUG=new LogLevel("debug",2);
	
	private LogLevel(String label,int rank){
		this.label=label;
		this.rank=rank;
	}
	
	public int compareTo(Object other){
		// A lower rank sorts first: ERROR (0) before DEBUG (2). With these small ranks the
		// subtraction cannot overflow.
		return rank-((LogLevel)other).rank;
	}
	
	public String toString(){
		return label;
	}
}
