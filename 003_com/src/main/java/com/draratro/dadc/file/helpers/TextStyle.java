/*
 * Mutable set of text display settings (name, text, size, weight, alignment and color), with style
 * set to zero by the constructor.
 */
package com.draratro.dadc.file.helpers;

import java.awt.Color;

public final class TextStyle {

	public boolean bold;
	public int alignment;
	public Color color;
	public int fontSize;
	public String text;
	public String name;
	public int style;
	
	public TextStyle (String nm, String txt, int size, boolean b, int align,
			int inset, String fontFam, Color col) {
		name = nm;
		text = txt;
		fontSize = size;
		bold = b;
		alignment = align;
		color = col;
		style = 0;
	}
}
