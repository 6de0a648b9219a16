package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Builds fonts, textures and widgets from a layout document:
 * <pre>
 * &lt;resource&gt;
 *   &lt;font-table id font size line-spacing color/&gt;
 *   &lt;texture id type="array|timecode|playrate|text|rect|timebar" ...&gt; &lt;item ref/&gt; ... &lt;/texture&gt;
 *   &lt;group id x y bounds="x,y,w,h" alpha visible&gt; groups, widgets &lt;/group&gt;
 *   &lt;widget id x y texture alpha visible/&gt;
 * &lt;/resource&gt;
 * </pre>
 * Every id gets the current prefix. A reference is looked up with the prefix first, then as
 * given (e.g. "$FontTable_Body" or an image file name). An element that carries a constrained
 * attribute with another value than the constraint is skipped with its children.
 */
public class UiDomCreator {
	private static Hashtable attributeConstraints = new Hashtable();
	private static String idPrefix = "";

	public static void setAttributeConstraint(String name, String value) {
		attributeConstraints.put(name, value == null ? "" : value);
	}

	public static void setIdPrefix(String prefix) {
		idPrefix = prefix == null ? "" : prefix;
	}

	public static void createResource2(org.w3c.dom.b element, ContainerWidget parent) {
		org.w3c.dom.h children = element.k();
		for (int i = 0; i < children.a(); i++) {
			if (children.a(i) instanceof org.w3c.dom.b) create((org.w3c.dom.b) children.a(i), parent);
		}
	}

	private static boolean accepted(org.w3c.dom.b e) {
		Enumeration names = attributeConstraints.keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			if (e.e(name) && !e.a(name).equals(attributeConstraints.get(name))) return false;
		}
		return true;
	}

	private static void create(org.w3c.dom.b e, ContainerWidget parent) {
		if (!accepted(e)) return;
		String tag = e.a();
		String id = idPrefix + e.a("id");
		if (tag.equals("font-table")) {
			new AwtFontTable(id, new Font(attr(e, "font", "SansSerif"), Font.PLAIN, (int) number(e, "size", 24)),
					(int) number(e, "line-spacing", 30), color(attr(e, "color", "ffffff")));
		} else if (tag.equals("texture")) {
			createTexture(e, id);
		} else if (tag.equals("group")) {
			ContainerWidget group = new ContainerWidget(id, parent);
			if (e.e("bounds")) {
				String[] b = e.a("bounds").split(",");
				group.setBounds(Integer.parseInt(b[0].trim()), Integer.parseInt(b[1].trim()),
						Integer.parseInt(b[2].trim()), Integer.parseInt(b[3].trim()));
			}
			place(e, group);
			createResource2(e, group);
		} else if (tag.equals("widget")) {
			Texture texture = e.e("texture") ? (Texture) lookup(e.a("texture")) : null;
			place(e, new TexturedWidget(id, parent, texture));
		} else {
			DebugLog.log("UiDomCreator: unknown element " + tag);
		}
	}

	private static void createTexture(org.w3c.dom.b e, String id) {
		String type = attr(e, "type", "array");
		if (type.equals("text")) {
			new FontTexture(id, (FontTable) lookup(e.a("font")), e.a("text"));
		} else if (type.equals("rect")) {
			new FilledRect(id, number(e, "width", 1), number(e, "height", 1), color(attr(e, "color", "ffffff")));
		} else if (type.equals("timebar")) {
			new TimeBar(id, (Texture) lookup(e.a("item")), (Texture) lookup(e.a("back")), (int) number(e, "scale", 1));
		} else {
			ArrayList items = new ArrayList();
			org.w3c.dom.h children = e.k();
			for (int i = 0; i < children.a(); i++) {
				if (children.a(i) instanceof org.w3c.dom.b && accepted((org.w3c.dom.b) children.a(i)))
					items.add(lookup(((org.w3c.dom.b) children.a(i)).a("ref")));
			}
			if (type.equals("timecode")) new TimecodeTexture(id, items);
			else if (type.equals("playrate")) new PlayRateTexture(id, items);
			else new ArrayTexture(id, items);
		}
	}

	private static void place(org.w3c.dom.b e, ScrollArrow widget) {
		widget.setPosition(number(e, "x", 0), number(e, "y", 0));
		widget.setRotation(number(e, "alpha", 1));
		if (e.e("visible")) widget.setEnabled(e.a("visible").trim().equalsIgnoreCase("true"));
	}

	private static Resource lookup(String ref) {
		if (Resource.exists(idPrefix + ref)) return Resource.get2(idPrefix + ref);
		return Resource.get2(ref);
	}

	private static String attr(org.w3c.dom.b e, String name, String fallback) {
		return e.e(name) ? e.a(name) : fallback;
	}

	private static double number(org.w3c.dom.b e, String name, double fallback) {
		return e.e(name) ? Double.parseDouble(e.a(name).trim()) : fallback;
	}

	private static Color color(String hex) {
		long v = Long.parseLong(hex.trim(), 16);
		return hex.trim().length() > 6 ? new Color((int) v, true) : new Color((int) v);
	}
}
