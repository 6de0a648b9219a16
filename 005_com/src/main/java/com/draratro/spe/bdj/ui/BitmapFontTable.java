package com.draratro.spe.bdj.ui;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Font whose glyphs are areas of one image texture. The dimensions table holds 5 ints per glyph:
 * char, x, y, width and height in the texture. The optional metrics table uses the same records
 * keyed by char: left offset, top offset, left gap and right gap.
 */
public class BitmapFontTable extends FontTableBase
{
	private LayoutItem texture;
	private int[] glyphs;
	private int[] metrics;
	private int kerning = 0;
	private int verticalKerning = 0;
	// 0 = left, 1 = center, 2 = right
	private int justify = 0;
	private char substituteChar = ' ';
	private boolean skipMissingChars = true;
	private int lineHeight = 0;

	public BitmapFontTable(String id, LayoutItem texture, int[] dimensions)
	{
		this(id, texture, dimensions, null);
	}

	public BitmapFontTable(String id, LayoutItem texture, int[] dimensions, int[] metrics)
	{
		super(id);
		this.texture = texture;
		this.glyphs = dimensions;
		this.metrics = metrics;
		// The line height is the tallest glyph height in the table; an incomplete trailing record
		// is ignored.
		for (int i = 0; i + 4 < glyphs.length; i += 5)
			lineHeight = Math.max(lineHeight, glyphs[i + 4]);
	}

	public void setKerning(int kerning)
	{
		this.kerning = kerning;
	}

	public void setVerticalKerning(int verticalKerning)
	{
		this.verticalKerning = verticalKerning;
	}

	public void setJustify(int justify)
	{
		this.justify = justify;
	}

	public void setSubstituteChar(char substituteChar)
	{
		this.substituteChar = substituteChar;
	}

	public void setSkipMissingChars(boolean skipMissingChars)
	{
		this.skipMissingChars = skipMissingChars;
	}

	/**
	 * Returns the start of the first record whose char matches, so a duplicated char always uses
	 * its first record; a null table gives -1.
	 */
	private static int find(int[] table, char c)
	{
		if (table == null)
			return -1;
		for (int i = 0; i + 4 < table.length; i += 5)
		{
			if (table[i] == c)
				return i;
		}
		return -1;
	}

	/** The glyph record of c, the substitute's when c is missing and not skipped, or -1. */
	private int glyph(char c)
	{
		int i = find(glyphs, c);
		if (i < 0 && !skipMissingChars)
			i = find(glyphs, substituteChar);
		return i;
	}

	/**
	 * Glyph width plus both gaps plus kerning, with kerning added after every char including the
	 * last: widths 10 and 12 with kerning 2 measure 26. The gaps come from the metrics of c
	 * itself, even when the substitute glyph is drawn.
	 */
	private int advance(char c)
	{
		int i = glyph(c);
		if (i < 0)
			return 0;
		int m = find(metrics, c);
		int gaps = (m < 0) ? 0 : metrics[m + 3] + metrics[m + 4];
		return glyphs[i + 3] + gaps + kerning;
	}

	private int lineWidth(String line)
	{
		int w = 0;
		for (int i = 0; i < line.length(); i++)
			w += advance(line.charAt(i));
		return w;
	}

	public int textWidth(String text)
	{
		String[] lines = split(text);
		int w = 0;
		for (int i = 0; i < lines.length; i++)
			w = Math.max(w, lineWidth(lines[i]));
		return w;
	}

	public int textHeight(String text)
	{
		int n = split(text).length;
		// Example: 3 lines of height 20 with vertical kerning 4 give 3 * 20 + 2 * 4 = 68.
		return n * lineHeight + (n - 1) * verticalKerning;
	}

	private static String[] split(String text)
	{
		return com.draratro.spe.bdj.utility.StringUtil.split(text, '\n');
	}

	public void drawText(BDJGraphics g, String text, int x, int y, int opacity)
	{
		// Only image textures can be drawn; any other texture draws nothing.
		if (!(texture instanceof ImageTexture))
			return;
		BDJImage image = ((ImageTexture) texture).getImage();
		Graphics gfx = g.getGraphics();
		Composite old = null;
		// Opacity 99 or more is fully opaque and 49 gives about 0.49; a negative opacity makes
		// AlphaComposite.getInstance throw. Without Graphics2D the opacity is ignored.
		if (gfx instanceof Graphics2D)
		{
			old = ((Graphics2D) gfx).getComposite();
			((Graphics2D) gfx).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(1f, opacity / 99f)));
		}
		String[] lines = split(text);
		int width = textWidth(text);
		for (int l = 0; l < lines.length; l++)
		{
			// The offset is half the spare width times justify: a width of 100 and a line of 60
			// give 20 when centered and 40 when right-aligned.
			int lx = x + (width - lineWidth(lines[l])) * justify / 2;
			int ly = y + l * (lineHeight + verticalKerning);
			for (int k = 0; k < lines[l].length(); k++)
			{
				char c = lines[l].charAt(k);
				int i = glyph(c);
				if (i < 0)
					continue;
				int m = find(metrics, c);
				int dx = lx + ((m < 0) ? 0 : metrics[m + 1] + metrics[m + 3]);
				int dy = ly + ((m < 0) ? 0 : metrics[m + 2]);
				int w = glyphs[i + 3];
				int h = glyphs[i + 4];
				g.drawImage(image.image, dx, dy, dx + w, dy + h, glyphs[i + 1], glyphs[i + 2], glyphs[i + 1] + w, glyphs[i + 2] + h, null);
				lx += advance(c);
			}
		}
		// The previous composite is put back so later drawing does not inherit this opacity.
		if (old != null)
			((Graphics2D) gfx).setComposite(old);
	}
}
