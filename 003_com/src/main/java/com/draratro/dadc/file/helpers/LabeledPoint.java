/*
 * Plain holder for a title, a hint and an x/y position, all public and mutable.
 */
package com.draratro.dadc.file.helpers;

public final class LabeledPoint {

	private static int instanceCount = 0;
		
	public String title;
	public String hint;
	public int x;
	public int y;
	
	public LabeledPoint(String title, String hint, int x, int y){
		instanceCount++;
		this.title = title;
		this.hint = hint;
		this.x = x;
		this.y = y;    	
	}
	
}
