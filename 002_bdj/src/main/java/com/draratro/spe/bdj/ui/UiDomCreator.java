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
	/**
	 * Static, so constraints and the prefix stay in force for every later createResource call
	 * until they are changed.
	 */
	private static Hashtable attributeConstraints = new Hashtable();
	private static String idPrefix = "";

	public static void setAttributeConstraint(String name, String value) {
		// A null value is stored as "" because Hashtable rejects null values. Only elements whose
		// attribute is empty then pass.
		attributeConstraints.put(name, value == null ? "" : value);
	}

	public static void setIdPrefix(String prefix) {
		idPrefix = prefix == null ? "" : prefix;
	}

	public static void createResource(org.w3c.dom.Element element, ContainerWidget parent) {
		org.w3c.dom.NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof org.w3c.dom.Element) create((org.w3c.dom.Element) children.item(i), parent);
		}
	}

	/**
	 * An element that lacks a constrained attribute is always accepted.
	 */
	private static boolean accepted(org.w3c.dom.Element e) {
		Enumeration names = attributeConstraints.keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			if (e.hasAttribute(name) && !e.getAttribute(name).equals(attributeConstraints.get(name))) return false;
		}
		return true;
	}

	private static void create(org.w3c.dom.Element e, ContainerWidget parent) {
		if (!accepted(e)) return;
		String tag = e.getTagName();
		// A missing id attribute reads as "", so the id is just the prefix.
		String id = idPrefix + e.getAttribute("id");
		if (tag.equals("font-table")) {
			// Defaults: SansSerif at size 24, line spacing 30, white.
			new AwtFontTable(id, new Font(attr(e, "font", "SansSerif"), Font.PLAIN, (int) number(e, "size", 24)),
					(int) number(e, "line-spacing", 30), color(attr(e, "color", "ffffff")));
		} else if (tag.equals("texture")) {
			createTexture(e, id);
		} else if (tag.equals("group")) {
			ContainerWidget group = new ContainerWidget(id, parent);
			if (e.hasAttribute("bounds")) {
				// bounds needs four comma-separated integers. Fewer values or non-integers throw
				// here.
				String[] b = e.getAttribute("bounds").split(",");
				group.setBounds(Integer.parseInt(b[0].trim()), Integer.parseInt(b[1].trim()),
						Integer.parseInt(b[2].trim()), Integer.parseInt(b[3].trim()));
			}
			// Position, alpha and visibility are applied after the bounds, and before the children
			// are built into the group.
			place(e, group);
			createResource(e, group);
		} else if (tag.equals("widget")) {
			// A widget without a texture attribute gets a null texture.
			Texture texture = e.hasAttribute("texture") ? (Texture) lookup(e.getAttribute("texture")) : null;
			place(e, new TexturedWidget(id, parent, texture));
		} else {
			DebugLog.log("UiDomCreator: unknown element " + tag);
		}
	}

	private static void createTexture(org.w3c.dom.Element e, String id) {
		String type = attr(e, "type", "array");
		if (type.equals("text")) {
			new FontTexture(id, (FontTable) lookup(e.getAttribute("font")), e.getAttribute("text"));
		} else if (type.equals("rect")) {
			new FilledRect(id, number(e, "width", 1), number(e, "height", 1), color(attr(e, "color", "ffffff")));
		} else if (type.equals("timebar")) {
			// The scale is parsed as a double and truncated to int.
			new TimeBar(id, (Texture) lookup(e.getAttribute("item")), (Texture) lookup(e.getAttribute("back")), (int) number(e, "scale", 1));
		} else {
			ArrayList items = new ArrayList();
			org.w3c.dom.NodeList children = e.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				// Item elements go through the same constraint check, so skipped items leave no
				// gap in the list.
				if (children.item(i) instanceof org.w3c.dom.Element && accepted((org.w3c.dom.Element) children.item(i)))
					items.add(lookup(((org.w3c.dom.Element) children.item(i)).getAttribute("ref")));
			}
			if (type.equals("timecode")) new TimecodeTexture(id, items);
			else if (type.equals("playrate")) new PlayRateTexture(id, items);
			else new ArrayTexture(id, items);
		}
	}

	private static void place(org.w3c.dom.Element e, Widget widget) {
		widget.setPosition(number(e, "x", 0), number(e, "y", 0));
		widget.setAlpha(number(e, "alpha", 1));
		// Any visible value other than "true" (case ignored) disables the widget. Without the
		// attribute, the current enabled flag stays.
		if (e.hasAttribute("visible")) widget.setEnabled(e.getAttribute("visible").trim().equalsIgnoreCase("true"));
	}

	private static Resource lookup(String ref) {
		// A prefixed id wins over the bare reference.
		if (Resource.exists(idPrefix + ref)) return Resource.get(idPrefix + ref);
		return Resource.get(ref);
	}

	private static String attr(org.w3c.dom.Element e, String name, String fallback) {
		return e.hasAttribute(name) ? e.getAttribute(name) : fallback;
	}

	private static double number(org.w3c.dom.Element e, String name, double fallback) {
		// A present but malformed value throws NumberFormatException. Only an absent attribute
		// uses the fallback.
		return e.hasAttribute(name) ? Double.parseDouble(e.getAttribute(name).trim()) : fallback;
	}

	private static Color color(String hex) {
		long v = Long.parseLong(hex.trim(), 16);
		// More than six digits are read as ARGB. For example, "80ff0000" is red with alpha 0x80,
		// while "ff0000" is opaque red.
		return hex.trim().length() > 6 ? new Color((int) v, true) : new Color((int) v);
	}
}
