/*
 * Fixed set of four named output modes, created only as constants through a private constructor;
 * toString returns each mode's label.
 */
package com.draratro.spe.bdj;

public class OutputMode
{
	private final String label;
	
	public static final OutputMode BOTH=new OutputMode("both");
	public static final OutputMode SCREEN=new OutputMode("screen");
	public static final OutputMode DEBUG_STREAM=new OutputMode("debugstream");
	public static final OutputMode SYSTEM_OUT=new OutputMode("systemout");
	
	private OutputMode(String label){
		this.label=label;
	}
	
	public String toString(){
		return label;
	}
}
