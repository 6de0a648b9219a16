/*
 * Builds widget, texture, font and scroll-pane objects from a parsed element tree whose root is a
 * resource element. Each create method first checks its element's tag, then walks the element
 * children. Known structural tags are passed to other create methods, so the tree is built depth
 * first. Tags listed in an allowed-attribute array are gathered by collectAttribute into a
 * per-call Hashtable, and each stored text value is then parsed into a setter call. All calls
 * share three static settings: the attribute constraints, the id prefix and the id counter;
 * constraints and prefix affect only elements processed after they are set. Bad structure throws
 * RuntimeException or DOMException, except under scroll-pane, where errors are logged and null is
 * returned.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.parser.dom.AttributeMap;
import com.draratro.spe.bdj.parser.dom.DomNodeList;
import com.draratro.spe.bdj.parser.dom.ElementNode;
import com.draratro.spe.bdj.parser.dom.TextNode;
import com.draratro.spe.bdj.utility.TextUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Creates Resources from a parsed XML document.
 */
public final class DomResourceCreator
{

    /**
     * Maps an XML attribute name to the only value it may have; collectAttribute drops any
     * attribute element whose XML attributes are not all listed here with equal values. The table
     * is shared by every later parse and is never cleared by this class.
     */
    protected static Hashtable attributeConstraints = new Hashtable();

    /**
     * Prepended to every id this class assigns, whether taken from an id attribute or generated,
     * and to "#name" instance targets; ref values are looked up without it. Example: prefix "m_"
     * turns id "play" into "m_play".
     */
    protected static String idPrefix = "";

    protected static int idCounter = 0;

    /**
     * Set an attribute constraint.
     *
     * Attribute elements carrying XML attributes are only collected when
     * every one of those XML attributes matches a registered constraint.
     *
     * @param attribute the attribute name
     * @param constraint the constraint value
     */
    public static void setAttributeConstraint(String attribute, String constraint)
    {
        DebugLog.log("setAttributeConstraint " + attribute + " : " + constraint);
        // Hashtable.put throws NullPointerException for a null name or value; setting the same
        // name again replaces the earlier value.
        attributeConstraints.put(attribute, constraint);
    }

    /**
     * Used to set the ID Prefix for all Resources created from the XML files.
     */
    public static void setIdPrefix(String prefix)
    {
        // Only ids built after this call get the new prefix; objects already created keep their
        // old ids.
        idPrefix = prefix;
    }

    /**
     * One collected attribute element: count is the number of XML attributes it carried, which
     * collectAttribute uses to prefer the more specific of two same-named elements; value is the
     * data of its first text child, or null if it had none.
     */
    private final static class AttributeValue
    {
        int count = 0;

        String value = null;

    }

    /**
     * Linear scan using equals on each array entry, so entries must be non-null; a null o yields
     * false. Used to test a child tag against one of the allowed-attribute arrays below.
     */
    private static boolean arrayContains(Object[] objects, Object o)
    {
        for (int i = 0; i < objects.length; i++)
        {
            if (objects[i].equals(o)) return true;
        }
        return false;
    }

    /**
     * Creates resources given a resource element node.
     */
    public static void createResource(ElementNode element, ContainerWidget parent)
    {
        // Only a resource element is accepted; any other tag throws before any child is built.
        if (!"resource".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createResource()";
            throw new RuntimeException(msg);
        }
        DomNodeList nodes = element.getChildren();

        ElementNode node;

        // Children are handled in document order, and the objects the create calls return are not
        // kept here. An unknown element tag throws a DOMException partway through, leaving earlier
        // siblings already built. Text and other non-element children are skipped.
        for (int i = 0; i < nodes.getLength(); i++)
        {
            //Only element children are processed
            if (nodes.item(i) instanceof ElementNode)
            {

                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("group"))
                {
                    createContainerWidget(node, parent);
                }
                else if (node.getTagName().equals("widget"))
                {
                    createTexturedWidget(node, parent);
                }
                else if (node.getTagName().equals("texture-table"))
                {
                    // Each texture in the table is built; the table itself yields no object.
                    createTextureTable(node);
                }
                else if (node.getTagName().equals("font-table"))
                {
                    createFontTable(node);
                }
                else if (node.getTagName().equals("scroll-pane"))
                {
                    createScrollPane(node, parent);
                }
                else if (node.getTagName().equals("button"))
                {
                    createButton(node, parent);
                }
                else
                {
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "resource";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
            }
        }
    }

    /**
     * Create a Texture Table from a DOM Node.
     */
    private static void createTextureTable(ElementNode element)
    {

        // Rejects any tag but texture-table, then builds each texture child in order and discards
        // the returned groups.
        if (!"texture-table".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createTextureTable()";
            throw new RuntimeException(msg);
        }
        DomNodeList nodes = element.getChildren();
        ElementNode node;

        for (int i = 0; i < nodes.getLength(); i++)
        {
            //Only element children are processed
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                // Every element child must be a texture; the first one that is not stops the loop
                // with a DOMException.
                if (!node.getTagName().equals("texture"))
                {
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "group";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                createTexture(node);
            }
        }
    }

    /**
     * Creates a container widget given a group node.
     */
    private static ContainerWidget createContainerWidget(ElementNode element, ContainerWidget parent)
    {
        // Builds the widget first, then its child widgets with it as parent, then applies the
        // collected attribute values to it. The result is returned to callers that build arrows or
        // crop windows, and ignored by the others.
        ContainerWidget widget = null;

        if (!"group".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createContainerWidget()";
            throw new RuntimeException(msg);
        }
        String id = null;

        id = element.getAttribute("id");

        // The id is chosen before any child is visited, so an unnamed group receives a lower
        // counter number than its unnamed descendants. Example: counter 7 gives the group "@7" and
        // its first unnamed child "@8".
        if (id == null || id.length() < 1)
        {
            id = "@" + (idCounter++);
        }
        id = idPrefix + id;

        // A null parent selects the constructor without a parent, as createResource does for
        // top-level groups.
        if (parent == null)
        {
            widget = new ContainerWidget(id);
        }
        else
        {
            widget = new ContainerWidget(id, parent);
        }

        // Keyed by attribute tag name, so each tag keeps at most one value however often it
        // appears.
        Hashtable attributes = new Hashtable();
        ElementNode node;

        DomNodeList nodes = element.getChildren();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            //Only element children are processed
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                // Nested groups, widgets, buttons and scroll panes are created right away, in
                // document order, before this group's own attributes are applied.
                if (node.getTagName().equals("group"))
                {
                    createContainerWidget(node, widget);
                }
                else if (node.getTagName().equals("widget"))
                {
                    createTexturedWidget(node, widget);
                }
                else if (node.getTagName().equals("button"))
                {
                    createButton(node, widget);
                }
                else if (node.getTagName().equals("scroll-pane"))
                {
                    createScrollPane(node, widget);
                }
                else if (!arrayContains(commonAttributes, node.getTagName()))
                {
                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "group";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                else
                {
                    collectAttribute(node, attributes);
                }
            }
        }

        // Hashtable enumeration order is unspecified, but each branch sets one component and reads
        // the others back from the widget, so the result does not depend on order. Example:
        // position-x 10 and position-y 20 give (10, 20) either way.
        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String value = ((AttributeValue) attributes.get(key)).value;
            if ("position-x".equals(key))
            {
                // Double.parseDouble ignores surrounding whitespace; text that is not a number
                // throws NumberFormatException, and an attribute element with no text leaves value
                // null, which throws NullPointerException.
                widget.setPosition(Double.parseDouble(value), widget.getY());
            }
            else if ("position-y".equals(key))
            {
                widget.setPosition(widget.getX(), Double.parseDouble(value));
            }
            else if ("alpha".equals(key))
            {
                widget.setAlpha(Double.parseDouble(value));
            }
            else if ("crop-x".equals(key))
            {
                // Crop values of a container are parsed as int for setClip; Integer.parseInt
                // rejects decimals and surrounding whitespace, so "12.5" or " 12" throws
                // NumberFormatException.
                widget.setClip(Integer.parseInt(value), widget.getClipY(), widget.getClipWidth(), widget.getClipHeight());
            }
            else if ("crop-y".equals(key))
            {
                widget.setClip(widget.getClipX(), Integer.parseInt(value), widget.getClipWidth(), widget.getClipHeight());
            }
            else if ("crop-w".equals(key))
            {
                widget.setClip(widget.getClipX(), widget.getClipY(), Integer.parseInt(value), widget.getClipHeight());
            }
            else if ("crop-h".equals(key))
            {
                widget.setClip(widget.getClipX(), widget.getClipY(), widget.getClipWidth(), Integer.parseInt(value));
            }
            else if ("visible".equals(key))
            {
                // Trimmed and compared case-insensitively: "TRUE " makes the widget visible, while
                // any other text, including "yes" or "1", hides it.
                widget.setVisible("true".equals(value.trim().toLowerCase()));
            }
        }

        return widget;
    }

    /**
     * Makes two passes over the children: the first builds the texture the constructor needs, the
     * second collects attribute elements. The widget is created between them, and the collected
     * values are applied last.
     */
    private static TexturedWidget createTexturedWidget(ElementNode element, ContainerWidget parent)
    {
        TexturedWidget widget = null;

        //Make sure this is a textured widget tag
        if (!"widget".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createTexturedWidget()";
            throw new RuntimeException(msg);
        }

        String id = null;

        id = element.getAttribute("id");

        // The widget's id is drawn from the counter before its texture children are built, so an
        // unnamed widget is numbered before its unnamed texture.
        if (id == null || id.length() < 1)
        {
            id = "@" + (idCounter++);
        }
        id = idPrefix + id;

        DomNodeList nodes = element.getChildren();
        ElementNode node;

        Group texture = null;
        // Every texture child is built, and each advances the counter if unnamed, but only the
        // last one becomes the widget's texture.
        for (int i = 0; i < nodes.getLength(); i++)
        {

            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("texture"))
                {
                    texture = createTexture(node);
                }
            }
        }

        // Thrown when there is no texture child, or when the last texture child resolves to null.
        if (texture == null)
        {
            String msg = "ERROR: No texture defined for TexturedWidget " + id;
            throw new RuntimeException(msg);
        }

        if (parent == null)
        {
            widget = new TexturedWidget(id, texture);
        }
        else
        {
            widget = new TexturedWidget(id, parent, texture);
        }

        Hashtable attributes = new Hashtable();

        // The second pass skips texture children, and every other element child must be listed in
        // widgetAttributes.
        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("texture"))
                {
                    continue;
                }
                if (!arrayContains(widgetAttributes, node.getTagName()))
                {
                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "widget";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                else
                {
                    collectAttribute(node, attributes);
                }
            }
        }

        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String value = ((AttributeValue) attributes.get(key)).value;

            if ("position-x".equals(key))
            {
                widget.setPosition(Double.parseDouble(value), widget.getY());
            }
            else if ("position-y".equals(key))
            {
                widget.setPosition(widget.getX(), Double.parseDouble(value));
            }
            else if ("alpha".equals(key))
            {
                widget.setAlpha(Double.parseDouble(value));
            }
            else if ("crop-x".equals(key))
            {
                // Unlike a container's clip, a textured widget's crop takes doubles, so fractional
                // values are accepted.
                widget.setCrop(Double.parseDouble(value), widget.getCropY(), widget.getCropWidth(), widget.getCropHeight());
            }
            else if ("crop-y".equals(key))
            {
                widget.setCrop(widget.getCropX(), Double.parseDouble(value), widget.getCropWidth(), widget.getCropHeight());
            }
            else if ("crop-w".equals(key))
            {
                widget.setCrop(widget.getCropX(), widget.getCropY(), Double.parseDouble(value), widget.getCropHeight());
            }
            else if ("crop-h".equals(key))
            {
                widget.setCrop(widget.getCropX(), widget.getCropY(), widget.getCropWidth(), Double.parseDouble(value));
            }
            else if ("alignment-x".equals(key))
            {
                // Alignment values are passed to setOrigin, one axis at a time, keeping the other
                // axis's current value.
                widget.setOrigin(Double.parseDouble(value), widget.getOriginY());
            }
            else if ("alignment-y".equals(key))
            {
                widget.setOrigin(widget.getOriginX(), Double.parseDouble(value));
            }
            else if ("scale-x".equals(key))
            {
                // Scale is set one axis at a time, keeping the other axis's current value.
                widget.setScale(Double.parseDouble(value), widget.getScaleY());
            }
            else if ("scale-y".equals(key))
            {
                widget.setScale(widget.getScaleX(), Double.parseDouble(value));
            }
            else if ("visible".equals(key))
            {
                widget.setVisible("true".equals(value.trim().toLowerCase()));
            }
        }

        return widget;
    }

    /**
     * Follows the same two-pass pattern as createTexturedWidget, but the texture must be an
     * ArrayTexture, which supplies the toggle's states.
     */
    private static ArrayTextureToggle createButton(ElementNode element, ContainerWidget parent)
    {
        ArrayTextureToggle button = null;

        //Make sure this is a button tag
        if (!"button".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createButton()";
            throw new RuntimeException(msg);
        }

        String id = null;

        id = element.getAttribute("id");

        if (id == null || id.length() < 1)
        {
            // As with widgets, the button's id is drawn before its texture children are built.
            id = "@" + (idCounter++);
        }
        id = idPrefix + id;

        DomNodeList nodes = element.getChildren();
        ElementNode node;

        Group texture = null;
        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("texture"))
                {
                    texture = createTexture(node);
                }
            }
        }

        // The last texture child must resolve to an ArrayTexture, as a texture whose content is an
        // array child does; any other kind, or no texture at all, throws.
        if (texture == null || !(texture instanceof ArrayTexture))
        {
            String msg = "ERROR: No array texture defined for createButton " + id;
            throw new RuntimeException(msg);
        }

        if (parent == null)
        {
            // The cast is guarded by the instanceof test above, so it cannot fail.
            button = new ArrayTextureToggle(id, (ArrayTexture) texture);
        }
        else
        {
            button = new ArrayTextureToggle(id, parent, (ArrayTexture) texture);
        }

        Hashtable attributes = new Hashtable();

        // Allowed attribute tags are the same as for widgets, and texture children are skipped as
        // in the first pass.
        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("texture"))
                {
                    continue;
                }
                if (!arrayContains(widgetAttributes, node.getTagName()))
                {
                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "widget";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                else
                {
                    collectAttribute(node, attributes);
                }
            }
        }

        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String value = ((AttributeValue) attributes.get(key)).value;

            // The button's apply loop covers position, alpha, crop, alignment and visible, each
            // reading the other components back from the button.
            if ("position-x".equals(key))
            {
                button.setPosition(Double.parseDouble(value), button.getY());
            }
            else if ("position-y".equals(key))
            {
                button.setPosition(button.getX(), Double.parseDouble(value));
            }
            else if ("alpha".equals(key))
            {
                button.setAlpha(Double.parseDouble(value));
            }
            else if ("crop-x".equals(key))
            {
                button.setCrop(Double.parseDouble(value), button.getCropY(), button.getCropWidth(), button.getCropHeight());
            }
            else if ("crop-y".equals(key))
            {
                button.setCrop(button.getCropX(), Double.parseDouble(value), button.getCropWidth(), button.getCropHeight());
            }
            else if ("crop-w".equals(key))
            {
                button.setCrop(button.getCropX(), button.getCropY(), Double.parseDouble(value), button.getCropHeight());
            }
            else if ("crop-h".equals(key))
            {
                button.setCrop(button.getCropX(), button.getCropY(), button.getCropWidth(), Double.parseDouble(value));
            }
            else if ("alignment-x".equals(key))
            {
                button.setOrigin(Double.parseDouble(value), button.getOriginY());
            }
            else if ("alignment-y".equals(key))
            {
                button.setOrigin(button.getOriginX(), Double.parseDouble(value));
            }
            else if ("visible".equals(key))
            {
                button.setVisible("true".equals(value.trim().toLowerCase()));
            }
        }

        return button;
    }

    /**
     * Resolves one texture element into a Group in three stages. First, the single content element
     * is turned into root, or nested textures are gathered. Next, if nothing was built, a ref or
     * instance attribute fills root. Finally, translation, alpha, scale and area-report values are
     * applied to whatever root turned out to be.
     */
    private static Group createTexture(ElementNode element)
    {

        Group root = null;
        if (!"texture".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createTexture()";
            throw new RuntimeException(msg);
        }
        String id = null;

        id = element.getAttribute("id");

        // The id, and any counter step it takes, is drawn even when the texture later resolves
        // through ref or instance, so unnamed references still consume a number.
        if (id == null || id.length() < 1)
        {
            id = "@" + (idCounter++);
        }
        id = idPrefix + id;

        // Collects nested texture children, which are later combined into one CompoundTexture.
        ArrayList textures = new ArrayList();

        DomNodeList nodes = element.getChildren();
        ElementNode node;

        Hashtable attributes = new Hashtable();

        for (int i = 0; i < nodes.getLength(); i++)
        {
            //Only element children are processed
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("array"))
                {
                    // A texture holds exactly one content element; a second array, fill-rect,
                    // timecode, font, bookmark-tick or playrate after any of them throws.
                    if (root != null)
                    {
                        String msg = "texture " + id + " has already been defined with a valid texture, " + "cannot redefine with another array texture.";

                        throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                    }

                    // The array's textures are built first, in document order, and the
                    // ArrayTexture takes this texture's id.
                    ArrayList arrayTexts = createArrayTextures(node);
                    root = new ArrayTexture(id, arrayTexts);
                }
                else if (node.getTagName().equals("fill-rect"))
                {
                    if (root != null)
                    {
                        String msg = "texture " + id + " has already been defined with a valid texture, cannot redefine with another texture.";

                        throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                    }

                    // The content builders receive this texture's id, so the built object carries
                    // the same id as the texture element.
                    root = createFillRectTexture(node, id);
                }
                else if (node.getTagName().equals("timecode"))
                {
                    if (root != null)
                    {
                        String msg = "texture " + id + " has already been defined with a valid texture, cannot redefine with another texture.";

                        throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                    }

                    root = createTimecodeTexture(node, id);
                }
                else if (node.getTagName().equals("font"))
                {
                    if (root != null)
                    {
                        String msg = "texture " + id + " has already been defined with a valid texture, cannot redefine with another texture.";

                        throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                    }

                    root = createFontTexture(node, id);
                }
                else if (node.getTagName().equals("bookmark-tick"))
                {
                    if (root != null)
                    {
                        String msg = "texture " + id + " has already been defined with a valid texture, cannot redefine with another texture.";

                        throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                    }

                    root = createBookmarkTickTexture(node, id);
                }
                else if (node.getTagName().equals("playrate"))
                {
                    if (root != null)
                    {
                        String msg = "texture " + id + " has already been defined with a valid texture, cannot redefine with another texture.";

                        throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                    }

                    root = createPlayRateTexture(node, id);
                }
                else if (node.getTagName().equals("texture"))
                {
                    // A nested texture is refused once a single content element has already set
                    // root.
                    if (root != null)
                    {
                        String msg = "texture " + id + " has already been defined with a valid texture, cannot redefine with another texture.";

                        throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                    }
                    // Recursion: the nested texture draws its own id and applies its own
                    // attributes before being added to the list.
                    textures.add(createTexture(node));
                }
                else if (!arrayContains(textureAttributes, node.getTagName()))
                {

                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "texture";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                else
                {
                    collectAttribute(node, attributes);
                }
            }
        }

        // Nested textures win over any root set earlier. Example: two texture children give a
        // CompoundTexture of two groups, in document order.
        if (textures.size() > 0)
        {
            root = new CompoundTexture(id, textures);
        }

        //Resolve a reference or an instance if no texture was built
        String key, value;

        Enumeration e = attributes.keys();
        // Runs only while root is null, so ref and instance are ignored when content was built,
        // and the loop stops as soon as one of them sets root; at most one of the two is used.
        while (e.hasMoreElements() && root == null)
        {
            key = (String) e.nextElement();
            value = ((AttributeValue) attributes.get(key)).value;

            if (key.equals("ref"))
            {
                if (root != null)
                {
                    String msg = "texture " + id + " has already been defined with a valid texture, " + "cannot redefine with a reference.";

                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }

                // A referencing texture must not carry its own non-empty id attribute; if it does,
                // a NOT_SUPPORTED_ERR DOMException is thrown.
                if (element.getAttribute("id") != null && element.getAttribute("id").length() > 0)
                {
                    String msg = "ERROR: ID " + element.getAttribute("id") + " has been specified for " + "this texture, however it cannot be used as a reference is defined " + "for the texture.";

                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.NOT_SUPPORTED_ERR, msg);
                }

                // The ref value is trimmed but gets no prefix; instanceof is false for null, so a
                // missing resource and a resource that is not a Group raise the same error.
                String refId = value.trim();
                if (Resource.getResource(refId) instanceof Group)
                {
                    root = (Group) Resource.getResource(refId);
                }
                else
                {
                    String msg = "ERROR: The resource referenced [" + refId + "] does not exist or is not a valid texture.";
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
            }
            else if (key.equals("instance"))
            {
                if (root != null)
                {
                    String msg = "texture " + id + " has already been defined with a valid texture, " + "cannot redefine with a reference.";

                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }

                // An instance wraps an existing Group in a new TranslatedTexture under this
                // texture's own id. Example: with prefix "m_", "#bg" looks up "m_bg", while "bg"
                // is looked up as "bg".
                String instanceId = value.trim();
                // "#name" names a texture of the same file, registered as idPrefix + "name"
                if (instanceId.startsWith("#")) instanceId = idPrefix + instanceId.substring(1);
                if (!(Resource.getResource(instanceId) instanceof Group))
                {
                    String msg = "ERROR: The resource instanced [" + instanceId + "] does not exist or is not a valid texture.";
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }

                root = new TranslatedTexture(id, (Group) Resource.getResource(instanceId));

            }
        }

        //Now calculate attributes on the whole group
        e = attributes.keys();
        // Applied to root whatever its kind, including a referenced or instanced group; ref and
        // instance were consumed above and are skipped here.
        while (e.hasMoreElements())
        {
            key = (String) e.nextElement();
            value = ((AttributeValue) attributes.get(key)).value;

            //try to match the series of attributes (position-x, position-y, alpha)
            if ("position-x".equals(key))
            {
                // Each translation axis keeps the other axis's current value, so key order does
                // not matter.
                root.setTranslation(Double.parseDouble(value), root.getTranslationY());
            }
            else if ("position-y".equals(key))
            {
                root.setTranslation(root.getTranslationX(), Double.parseDouble(value));
            }
            else if ("alpha".equals(key))
            {
                root.setAlpha(Double.parseDouble(value));
            }
            else if ("scale-x".equals(key))
            {
                root.setScale(Double.parseDouble(value), root.getScaleY());
            }
            else if ("scale-y".equals(key))
            {
                root.setScale(root.getScaleX(), Double.parseDouble(value));
            }
            else if ("area-report".equals(key))
            {
                // area-report is accepted only when root is an ArrayTexture; its value is compared
                // exactly, untrimmed and case-sensitive, so "Current" throws.
                if (root instanceof ArrayTexture)
                {
                    //current (1) or combined (0)
                    if ("current".equals(value))
                    {
                        ((ArrayTexture) root).setMode(1);
                    }
                    else if ("combined".equals(value))
                    {
                        ((ArrayTexture) root).setMode(0);
                    }
                    else
                    {
                        throw new RuntimeException("ERROR: [" + value + "] is not a valid value for the " + "area-report" + " tag.");
                    }
                }
                else
                {
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, "ERROR: The tag area-report is only valid for ArrayTextures.");
                }
            }
            else if ("ref".equals(key))
            {
                continue;
            }
            else if ("instance".equals(key))
            {
                continue;
            }
        }

        // The result is null if the element had no content, no nested texture, and no ref or
        // instance.
        return root;
    }

    //Helper method to grab all the textures in the array node
    private static ArrayList createArrayTextures(ElementNode element)
    {
        // Builds each texture child in document order. Consumers pick entries by index, so the
        // list order is the order of the array's children.
        if (!"array".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createArrayTexture()";
            throw new RuntimeException(msg);
        }
        ArrayList textures = new ArrayList();

        ElementNode node;

        DomNodeList list = element.getChildren();

        for (int i = 0; i < list.getLength(); i++)
        {
            //Only element children are processed
            if (list.item(i) instanceof ElementNode)
            {
                node = (ElementNode) list.item(i);

                // Only texture elements may appear in an array.
                if (!node.getTagName().equals("texture"))
                {
                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "array";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                textures.add(createTexture(node));
            }
        }
        // An array with no texture children throws, so every list returned here holds at least one
        // group.
        if (textures.size() < 1)
            throw new RuntimeException("ERROR: No textures defined for " + "createArrayTexture(). Array Textures must contain at least " + "one texture");
        return textures;
    }

    /**
     * A fill-rect without children gives a zero-by-zero rectangle in opaque black; width and
     * height default to 0.
     */
    private static FilledRectangle createFillRectTexture(ElementNode element, String id)
    {
        //Make sure this is a fill-rect tag
        if (!"fill-rect".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createFillRectTexture()";
            throw new RuntimeException(msg);
        }

        Hashtable attributes = new Hashtable();

        DomNodeList nodes = element.getChildren();
        ElementNode node;

        Color color = Color.black;

        double width = 0, height = 0;
        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("color"))
                {
                    // If several color children are given, the last one wins.
                    color = createColor(node);
                }
                else if (!arrayContains(fillRectAttributes, node.getTagName()))
                {
                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "fill-rect";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                else
                {
                    collectAttribute(node, attributes);
                }
            }
        }

        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String value = ((AttributeValue) attributes.get(key)).value;

            // Width and height are parsed as doubles, so fractional sizes are allowed.
            if ("width".equals(key))
            {
                width = Double.parseDouble(value);
            }
            else if ("height".equals(key))
            {
                height = Double.parseDouble(value);
            }
        }

        // The rectangle takes the id of the texture element that encloses it.
        return new FilledRectangle(id, width, height, color);
    }

    private static TimecodeTexture createTimecodeTexture(ElementNode element, String id)
    {
        if (!"timecode".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createTimecodeTexture()";
            throw new RuntimeException(msg);
        }

        Hashtable attributes = new Hashtable();

        DomNodeList nodes = element.getChildren();
        ElementNode node;

        // Time and padding default to 0 when their attribute elements are absent.
        long time = 0;
        int padding = 0;
        ArrayList textures = new ArrayList();

        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("array"))
                {
                    // A later array child replaces an earlier one.
                    textures = createArrayTextures(node);
                }
                else if (!arrayContains(timecodeAttributes, node.getTagName()))
                {
                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "timecode";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                else
                {
                    collectAttribute(node, attributes);
                }
            }
        }

        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String value = ((AttributeValue) attributes.get(key)).value;

            if ("time".equals(key))
            {
                // Long.parseLong rejects surrounding whitespace and decimals.
                time = Long.parseLong(value);
            }
            else if ("padding".equals(key))
            {
                padding = Integer.parseInt(value);
            }
        }

        // The count is checked only after all children are read. Example: an array of 10 textures
        // throws here, even if time and padding parsed without error.
        if (textures.size() != 11)
        {
            throw new RuntimeException("timecode requires there be exactly 11 " + "textures in the texture array. (digits 0-9, colon)");
        }

        TimecodeTexture timecode = new TimecodeTexture(id, textures, padding);
        // The start time is applied after construction.
        timecode.setTime(time);
        return timecode;
    }

    /**
     * Needs a font-table child and a text attribute element; buffer and justify are optional. The
     * FontTexture is built from these only after both required parts are checked.
     */
    private static FontTexture createFontTexture(ElementNode element, String id)
    {
        if (!"font".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createFontTexture()";
            throw new RuntimeException(msg);
        }

        Hashtable attributes = new Hashtable();

        DomNodeList nodes = element.getChildren();
        ElementNode node;

        String text = null;
        TextElement table = null;
        // Multiline stays false unless buffer is given as true.
        boolean multiline = false;
        //0 = left, 1 = center, 2 = right
        int alignment = 0;
        boolean alignmentDefined = false;

        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("font-table"))
                {
                    // A later font-table child replaces an earlier one, and every one of them is
                    // built.
                    table = createFontTable(node);
                }
                else if (!arrayContains(fontAttributes, node.getTagName()))
                {
                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "font";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                else
                {
                    collectAttribute(node, attributes);
                }
            }
        }

        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String value = ((AttributeValue) attributes.get(key)).value;

            if ("text".equals(key))
            {
                // Kept exactly as written, with no trimming, so leading and trailing spaces stay
                // in the displayed text.
                text = value;
            }
            else if ("buffer".equals(key))
            {
                // Trimmed and compared case-insensitively, as for visible.
                multiline = "true".equals(value.trim().toLowerCase());

            }
            else if ("justify".equals(key))
            {
                // Matched exactly, with no trimming or case folding, so "Center" throws.
                if ("left".equals(value))
                {
                    alignment = 0;
                }
                else if ("center".equals(value))
                {
                    alignment = 1;
                }
                else if ("right".equals(value))
                {
                    alignment = 2;
                }
                else
                {
                    throw new RuntimeException("ERROR: Unknown Value :" + value + " for " + "justify" + " tag in " + "font");
                }
                alignmentDefined = true;
            }
        }

        // Both checks run after all attributes are read, so the order of children does not matter.
        if (table == null) throw new RuntimeException("font requires there be font table defined.");

        if (text == null) throw new RuntimeException("font requires text to be defined.");

        FontTexture font = new FontTexture(id, table, text, multiline);
        // Alignment is set only when justify was given; otherwise FontTexture keeps whatever
        // alignment it starts with.
        if (alignmentDefined) font.setAlignment(alignment);

        return font;
    }

    /**
     * Builds a bar from an array of exactly two textures plus an optional integer width.
     */
    private static SceneBasedBar createBookmarkTickTexture(ElementNode element, String id)
    {
        if (!"bookmark-tick".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createBookmarkTickTexture()";
            throw new RuntimeException(msg);
        }

        Hashtable attributes = new Hashtable();

        DomNodeList nodes = element.getChildren();
        ElementNode node;

        // Width defaults to 0 when no width attribute element is given.
        int width = 0;

        ArrayList textures = new ArrayList();

        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("array"))
                {
                    // A later array child replaces an earlier one.
                    textures = createArrayTextures(node);
                }
                else if (!arrayContains(bookmarkTickAttributes, node.getTagName()))
                {
                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "timecode";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                else
                {
                    collectAttribute(node, attributes);
                }
            }
        }

        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String value = ((AttributeValue) attributes.get(key)).value;

            if ("width".equals(key))
            {
                width = Integer.parseInt(value);
            }
        }

        // The count is checked after all children are read. Example: an array of three textures
        // throws.
        if (textures.size() != 2)
        {
            throw new RuntimeException("bookmark-tick requires there be exactly 2 " + "textures in the texture array. (Normal state, Select state)");
        }

        // Index 0 and index 1 follow the document order of the array's children.
        SceneBasedBar bookmarkTick = new SceneBasedBar(id, (Group) textures.get(0), (Group) textures.get(1), width);
        return bookmarkTick;
    }

    /**
     * Builds a play-rate display from an array of exactly eleven textures plus an optional integer
     * padding.
     */
    private static PlayRateTexture createPlayRateTexture(ElementNode element, String id)
    {
        if (!"playrate".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createPlayRateTexture()";
            throw new RuntimeException(msg);
        }

        Hashtable attributes = new Hashtable();

        DomNodeList nodes = element.getChildren();
        ElementNode node;

        ArrayList textures = new ArrayList();

        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("array"))
                {
                    textures = createArrayTextures(node);
                }
                else if (!arrayContains(playRateAttributes, node.getTagName()))
                {
                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "timecode";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                else
                {
                    collectAttribute(node, attributes);
                }
            }
        }

        // Padding defaults to 0 when no padding attribute element is given.
        int padding = 0;
        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String value = ((AttributeValue) attributes.get(key)).value;

            if (key.equals("padding"))
            {
                padding = Integer.parseInt(value);
            }
        }

        if (textures.size() != 11)
        {
            throw new RuntimeException("playrate requires there be exactly 11 " + "textures in the texture array. (digits 0-9, Arrow)");
        }

        PlayRateTexture playRate = new PlayRateTexture(id, textures);
        // Unlike the timecode, padding is applied through a setter after construction.
        playRate.setPadding(padding);

        return playRate;
    }

    /**
     * Components default to opaque black: r, g and b are 0 and alpha is 1.
     */
    private static Color createColor(ElementNode element)
    {
        if (!"color".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createColor()";
            throw new RuntimeException(msg);
        }

        Hashtable attributes = new Hashtable();

        DomNodeList nodes = element.getChildren();
        ElementNode node;

        float r = 0.0f, g = 0.0f, b = 0.0f, alpha = 1.0f;

        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (!arrayContains(colorAttributes, node.getTagName()))
                {
                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "color";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                else
                {
                    collectAttribute(node, attributes);
                }
            }
        }

        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String value = ((AttributeValue) attributes.get(key)).value;

            //try to match the serries of attributes (r, g, b, alpha)
            if ("r".equals(key))
            {
                // Float.parseFloat ignores surrounding whitespace, like the double parsing above.
                r = Float.parseFloat(value);
            }
            else if ("g".equals(key))
            {
                g = Float.parseFloat(value);
            }
            else if ("b".equals(key))
            {
                b = Float.parseFloat(value);
            }
            else if ("alpha".equals(key))
            {
                alpha = Float.parseFloat(value);
            }
        }
        // The float constructor of java.awt.Color throws IllegalArgumentException unless every
        // component lies in 0..1. Example: r 1 and g 0.5, with b and alpha left at their defaults,
        // gives Color(1.0, 0.5, 0.0, 1.0).
        return new Color(r, g, b, alpha);
    }

    /**
     * Builds a new BitmapFont from a texture and dimensions, or uses an existing one found by ref,
     * then applies optional spacing, justify and substitute settings. A ref excludes texture,
     * dimensions, metrics, kerning, kerning-vertical and justify.
     */
    private static TextElement createFontTable(ElementNode element)
    {
        if (!"font-table".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createFontTable()";
            throw new RuntimeException(msg);
        }

        Hashtable attributes = new Hashtable();

        DomNodeList nodes = element.getChildren();
        ElementNode node;

        BitmapFont root = null;

        Group texture = null;
        int[] dimensions = null, metrics = null;
        // Each setting has a flag so that only the settings actually given are applied to the
        // font.
        int kerning = 0, kerningVertical = 0, justify = 0;
        boolean kerningDefined = false, kerningVerticalDefined = false, justifyDefined = false, substituteDefined = false;
        char substituteChar = ' ';

        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("texture"))
                {
                    // At most one texture child is allowed.
                    if (texture != null)
                    {
                        String msg = "font-table has already been defined with a " + "valid texture, cannot redefine with another texture.";

                        throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                    }

                    texture = createTexture(node);
                }
                else if (!arrayContains(fontTableAttributes, node.getTagName()))
                {
                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "font-table";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                else
                {
                    collectAttribute(node, attributes);
                }
            }
        }

        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String value = ((AttributeValue) attributes.get(key)).value;

            //try to match the font table attributes
            if ("dimensions".equals(key))
            {
                // Left null when the value is not a multiple of five entries; this is reported
                // only later, and only if a new font is being built.
                dimensions = parseIntArray(value);
            }
            else if ("metrics".equals(key))
            {
                metrics = parseIntArray(value);
                // Metrics fail immediately when parseIntArray returns null.
                if (metrics == null) throw new RuntimeException("ERROR: Could not parse the font metrics data.");
            }
            else if ("ref".equals(key))
            {
                // Kerning and ref exclude each other whichever the Hashtable yields first: ref
                // checks the kerning flags already set, and the kerning branches check whether
                // root is already set.
                if (kerningDefined || kerningVerticalDefined)
                {
                    throw new RuntimeException("ERROR: Cannot specify kearning if " + "referencing a BitmapFontTable Resource.");
                }

                // The ref value is used as written, untrimmed and without the prefix; it must name
                // a TextElement, which is then cast to BitmapFont.
                if (Resource.getResource(value) instanceof TextElement)
                {
                    root = (BitmapFont) Resource.getResource(value);
                }
                else
                {
                    String msg = "ERROR: Reference to " + value + " is not a valid " + "BitmapFontTable Resource.";
                    throw new RuntimeException(msg);
                }

            }
            else if ("kerning".equals(key))
            {
                // Rejected once a ref has already set root; the ref branch covers the opposite
                // order.
                if (root != null)
                {
                    throw new RuntimeException("ERROR: Cannot specify kearning if " + "REFERENCING a BitmapFontTable Resource.");
                }
                kerning = Integer.parseInt(value);
                kerningDefined = true;

            }
            else if ("kerning-vertical".equals(key))
            {
                if (root != null)
                {
                    throw new RuntimeException("ERROR: Cannot specify vertical kearning if " + "REFERENCING a BitmapFontTable Resource.");
                }

                kerningVertical = Integer.parseInt(value);
                kerningVerticalDefined = true;

            }
            else if ("justify".equals(key))
            {
                // Like the kerning keys, justify is refused alongside a ref, whichever order the
                // keys arrive in.
                if (root != null)
                {
                    throw new RuntimeException("ERROR: Cannot specify justify if " + "REFERENCING a BitmapFontTable Resource.");
                }

                //0 = left, 1 = center, 2 = right
                if ("left".equals(value))
                {
                    justify = 0;
                }
                else if ("center".equals(value))
                {
                    justify = 1;
                }
                else if ("right".equals(value))
                {
                    justify = 2;
                }
                else
                {
                    throw new RuntimeException("ERROR: Unknown Value :" + value + " for " + "justify" + " tag in " + "font-table");
                }
                justifyDefined = true;

            }
            else if ("substitute-char".equals(key))
            {
                substituteDefined = true;
                // substitute-char is the only setting accepted together with a ref.
                substituteChar = parseChar(value);
            }
        }

        // An id is drawn only when a new font is built, so a referencing font table does not
        // advance the counter.
        if (root == null)
        {
            String id = null;

            id = element.getAttribute("id");

            if (id == null || id.length() < 1)
            {
                id = "@" + (idCounter++);
            }
            id = idPrefix + id;

            // Texture and dimensions are both required for a new font; metrics are optional and
            // select the four-argument constructor.
            if (texture == null)
                throw new RuntimeException("ERROR: No textures given for " + "createFontTable()." + "A Texture must be given to create a font table.");
            if (dimensions == null) throw new RuntimeException("ERROR: Could not parse the font dimensions data.");

            if (metrics == null)
            {
                root = new BitmapFont(id, texture, dimensions);
            }
            else
            {
                root = new BitmapFont(id, texture, dimensions, metrics);
            }

        }
        else
        {
            // With a ref, a texture, dimensions or metrics on the same table throws.
            if (texture != null)
            {
                String msg = " A TEXTURE cannot be defined for this FontTable if a " + "Reference (" + root.getId() + ") is already defined.";
                throw new RuntimeException(msg);
            }

            if (dimensions != null)
            {
                String msg = "Font Dimensions cannot be defined for this FontTable if a " + "Reference (" + root.getId() + ") is already defined.";
                throw new RuntimeException(msg);
            }

            if (metrics != null)
            {
                String msg = "Font Metrics cannot be defined for this FontTable if a " + "Reference (" + root.getId() + ") is already defined.";
                throw new RuntimeException(msg);
            }
        }

        //Now Set Attributes
        if (kerningDefined) root.setCharSpacing(kerning);
        // Applied to root whether it was built here or found by ref; with a ref, only the
        // substitute setting can reach these calls.
        if (kerningVerticalDefined) root.setLineGap(kerningVertical);
        if (justifyDefined) root.setPosition(justify);
        if (substituteDefined)
        {
            // Fallback is disabled before the substitute character is set.
            root.setFallbackEnabled(false);
            root.setFallbackChar(substituteChar);
        }

        return root;
    }

    /**
     * The whole body runs inside a try block, so any failure, including a wrong tag or a
     * DOMException, is logged and null is returned instead of thrown; the callers shown ignore the
     * returned pane.
     */
    private static BDJScrollPane createScrollPane(ElementNode element, ContainerWidget parent)
    {
        ElementNode node;

        BDJScrollPane pane = null;
        try
        {

            if (!"scroll-pane".equals(element.getTagName()))
            {
                String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createScrollPane()";
                throw new RuntimeException(msg);
            }
            String id = null;

            id = element.getAttribute("id");

            // The pane's id is drawn before its crop window and arrow groups are built, so it is
            // numbered before them.
            if (id == null || id.length() < 1)
            {
                id = "@" + (idCounter++);
            }
            id = idPrefix + id;

            DomNodeList nodes = element.getChildren();

            ContainerWidget window = null, arrows = null;

            String type = null;
            // Defaults when the matching attribute elements are absent: align 2, and margin,
            // capacity, padding and policy 0.
            int align = 2, margin = 0, capacity = 0, padding = 0, policy = 0;

            Hashtable attributes = new Hashtable();

            for (int i = 0; i < nodes.getLength(); i++)
            {
                if (nodes.item(i) instanceof ElementNode)
                {
                    node = (ElementNode) nodes.item(i);
                    if (node.getTagName().equals("crop-win"))
                    {
                        // The crop window's group is created under this pane's parent, not under
                        // the pane; a later crop-win replaces an earlier one.
                        window = createScrollCropWin(node, parent);
                    }
                    else if (arrayContains(scrollPaneAttributes, node.getTagName()))
                    {
                        collectAttribute(node, attributes);
                    }
                    else if (node.getTagName().equals("group"))
                    {
                        DebugLog.log("===============> creating arrows");
                        // The arrows group is also created under the pane's parent; if several
                        // groups are given, the last one becomes the arrows.
                        arrows = createContainerWidget(node, parent);
                    }
                    else
                    {
                        //this may be a object or a attribute
                        String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "scroll-pane";
                        //throw a hierarchal request exception
                        throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                    }
                }
            }

            Enumeration e = attributes.keys();
            while (e.hasMoreElements())
            {
                String key = (String) e.nextElement();
                String value = ((AttributeValue) attributes.get(key)).value;

                //try to match the scroll pane attributes
                if ("align".equals(key))
                {
                    // These values go through Integer.parseInt, so decimals or surrounding
                    // whitespace end up in the catch below.
                    align = Integer.parseInt(value);
                }
                else if ("margin".equals(key))
                {
                    margin = Integer.parseInt(value);
                }
                else if ("capacity".equals(key))
                {
                    capacity = Integer.parseInt(value);
                }
                else if ("padding".equals(key))
                {
                    padding = Integer.parseInt(value);
                }
                else if ("policy".equals(key))
                {
                    policy = Integer.parseInt(value);
                }
                else if ("type".equals(key))
                {
                    // Kept untrimmed and compared exactly below.
                    type = value;
                }
            }

            // A missing type or exactly "v" gives a VerticalScrollPane; any other value, such as
            // "h" or " v", gives a HorizontalPane.
            if (type != null && !type.equals("v"))
                pane = new HorizontalPane(id, window, arrows, align, margin, capacity, padding, policy);
            else
                pane = new VerticalScrollPane(id, window, arrows, align, margin, capacity, padding, policy);
        }
        catch (Exception e)
        {
            // Objects built before the failure, such as the crop window group, are not removed
            // here.
            DebugLog.log("ScrollPaneDOMCreator: " + e.toString());
        }
        return pane;
    }

    /**
     * Resolves a crop-win element to the group created from its group child, which is built under
     * the given parent; a later group child replaces an earlier one.
     */
    private static ContainerWidget createScrollCropWin(ElementNode element, ContainerWidget parent)
    {
        //Make sure this is a crop-win tag
        if (!"crop-win".equals(element.getTagName()))
        {
            String msg = "ERROR: Invalid Tag " + element.getTagName() + " for createScrollCropWin()";
            throw new RuntimeException(msg);
        }

        Hashtable attributes = new Hashtable();

        DomNodeList nodes = element.getChildren();
        ElementNode node;

        ContainerWidget group = null;
        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof ElementNode)
            {
                node = (ElementNode) nodes.item(i);
                if (node.getTagName().equals("group"))
                {
                    // The group is created under the parent passed in, which createScrollPane
                    // gives as the scroll pane's own parent.
                    group = createContainerWidget(node, parent);
                }
                else if (!arrayContains(commonAttributes, node.getTagName()))
                {
                    //this may be a object or a attribute
                    String msg = "Element: " + node.getTagName() + " cannot be a child of a " + "crop-win";
                    //throw a hierarchal request exception
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
                else
                {
                    // Only tags listed in commonAttributes are collected here.
                    collectAttribute(node, attributes);
                }
            }
        }

        Enumeration e = attributes.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String value = ((AttributeValue) attributes.get(key)).value;

            if ("ref".equals(key))
            {
                if (group != null)
                {
                    String msg = "crop-win has already been defined with a " + "valid group, cannot redefine with a reference.";

                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }

                String refId = value.trim();
                if (Resource.getResource(refId) instanceof Group)
                {
                    group = (ContainerWidget) Resource.getResource(refId);
                }
                else
                {
                    String msg = "ERROR: The resource referenced [" + refId + "] does not exist or is not a valid ContainerWidget.";
                    throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, msg);
                }
            }
        }

        // Thrown when no group child produced a group.
        if (group == null) throw new RuntimeException("crop-win requires a " + "valid ContainerWidget be defined.");

        return group;
    }

    /******************************************
     * Allowed attribute elements and helper methods
     ******************************************/

    protected static final String[] commonAttributes =
    {
        "position-x", "position-y", "crop-x", "crop-y", "crop-w", "crop-h", "alpha", "visible"
    };

    /**
     * Used by createTexturedWidget and createButton; it is commonAttributes plus alignment and
     * scale.
     */
    protected static final String[] widgetAttributes =
    {
        "position-x", "position-y", "crop-x", "crop-y", "crop-w", "crop-h", "alpha", "visible", "alignment-x", "alignment-y", "scale-x", "scale-y"
    };

    /**
     * Used by createTexture; the transform keys are applied to the built group, and ref and
     * instance choose the group when no content is given.
     */
    protected static final String[] textureAttributes =
    {
        "position-x", "position-y", "alpha", "ref", "instance", "scale-x", "scale-y", "area-report"
    };

    /**
     * Used by createFillRectTexture; color is handled separately as a child element.
     */
    protected static final String[] fillRectAttributes =
    {
        "width", "height"
    };

    /**
     * Used by createTimecodeTexture alongside its array child.
     */
    protected static final String[] timecodeAttributes =
    {
        "time", "padding"
    };

    /**
     * Used by createBookmarkTickTexture alongside its array child.
     */
    protected static final String[] bookmarkTickAttributes =
    {
        "width"
    };

    /**
     * Used by createPlayRateTexture alongside its array child.
     */
    protected static final String[] playRateAttributes =
    {
        "padding"
    };

    /**
     * Used by createColor; each value is a float component from 0 to 1.
     */
    protected static final String[] colorAttributes =
    {
        "r", "g", "b", "alpha"
    };

    /**
     * Used by createFontTexture alongside its font-table child.
     */
    protected static final String[] fontAttributes =
    {
        "text", "buffer", "justify"
    };

    /**
     * Used by createFontTable; dimensions and metrics are parsed by parseIntArray, and
     * substitute-char by parseChar.
     */
    protected static final String[] fontTableAttributes =
    {
        "dimensions", "metrics", "ref", "kerning", "kerning-vertical", "justify", "substitute-char"
    };

    /**
     * Used by createScrollPane; its apply loop reads type, align, margin, capacity, padding and
     * policy.
     */
    protected static final String[] scrollPaneAttributes =
    {
        "type", "align", "margin", "capacity", "padding", "policy", "ref"
    };

    /**
     * Stores one attribute element's text under its tag name, choosing among repeated tags by
     * specificity. Example: with constraint lang=en, the children <alpha>0.5</alpha> and <alpha
     * lang="en">0.8</alpha> yield 0.8 in either order; with lang=fr, the second element is refused
     * and 0.5 remains.
     */
    private static Hashtable collectAttribute(ElementNode element, Hashtable attributeMap)
    {

        if (element == null || attributeMap == null)
        {
            // A null element or null map leaves everything unchanged; the same map object is
            // always returned, and callers ignore it.
            return attributeMap;
        }

        String key = element.getTagName();
        // The number of XML attributes serves as the specificity score of the element.
        int count = element.getAttributes().getLength();

        //Keep an existing entry that has at least as many XML attributes
        if (attributeMap.containsKey(key))
        {
            // An equal or higher count keeps the stored entry, so among equally specific elements
            // the first in document order wins.
            if (((AttributeValue) attributeMap.get(key)).count >= count)
            {
                return attributeMap;
            }
        }

        //Only collect the element if every XML attribute on it matches a registered constraint
        AttributeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            String attribute = attributes.item(i).getNodeName();
            String value = attributes.item(i).getNodeValue();
            // Each XML attribute must be registered and carry exactly the registered value,
            // compared case-sensitively. An element with no XML attributes passes this loop
            // vacuously and is always collected.
            if (!attributeConstraints.containsKey(attribute))
            {
                return attributeMap;
            }

            if (!value.equals((String) attributeConstraints.get(attribute)))
            {
                return attributeMap;
            }
        }

        AttributeValue av = new AttributeValue();
        av.count = count;

        DomNodeList list = element.getChildren();
        for (int i = 0; i < list.getLength(); i++)
        {
            if (list.item(i) instanceof TextNode)
            {
                // Only the first text child is used, untrimmed; if there is none, value stays
                // null.
                av.value = ((TextNode) list.item(i)).getData();
                break;
            }
        }

        // Replaces any less specific entry stored earlier under the same tag.
        attributeMap.put(key, av);

        return attributeMap;
    }

    /**
     * Turns comma-separated text into ints, five per group; null input or a count that is not a
     * multiple of five yields null. Example: "'A',0,0,8,12" and "41,0,0,8,12" both give {65, 0, 0,
     * 8, 12}.
     */
    private static int[] parseIntArray(String s)
    {
        if (s == null) return null;

        String[] vs = TextUtil.split(s.trim(), ',');

        //Values come in groups of five; the first of each group is a
        //character, either quoted ('A') or given in hex
        if (vs.length % 5 != 0) return null;

        int[] values = new int[vs.length];
        for (int i = 0; i < values.length; i++)
        {
            // The first entry of each group is a character code: a three-character quoted form
            // gives its char, and anything else is read as hex.
            if (i % 5 == 0)
            {
                String temp = vs[i].trim();
                try
                {
                    if (temp.length() == 3 && temp.startsWith("'") && temp.endsWith("'"))
                    {
                        values[i] = (temp.toCharArray()[1]);
                    }
                    else
                    {
                        values[i] = Integer.parseInt(temp, 16);
                    }

                }
                catch (Exception ex)
                {
                    // An unreadable first entry is only logged; its slot stays 0 and parsing
                    // continues.
                    DebugLog.log("MenuDOMCreator.createFontSettingsArray: ERROR in parsing value " + temp);
                }
            }
            else
            {
                // The other entries are decimal, and a NumberFormatException from them is not
                // caught here.
                values[i] = Integer.parseInt(vs[i]);
            }
        }
        return values;
    }

    /**
     * Reads one character given either as a quoted form like 'x' or as a hex code.
     */
    private static char parseChar(String s)
    {
        if (s == null || s.length() < 1)
        {
            // Null or empty input is refused before trimming; all-blank input passes this check
            // but then fails to parse below.
            throw new IllegalArgumentException("MenuDOMCreator: parseChar: cannot parse null string");
        }

        try
        {
            s = s.trim();

            if (s.length() == 3 && s.startsWith("'") && s.endsWith("'"))
            {
                // Exactly three characters with quotes at both ends give the middle one. Example:
                // "'x'" gives 'x'.
                return (s.toCharArray()[1]);
            }
            else
            {
                // Hex text is read as an int and cast to char, keeping only the low 16 bits.
                // Example: "20" gives 32, the space character.
                return (char) Integer.parseInt(s, 16);
            }
        }
        catch (Exception e)
        {
            DebugLog.logThrowable(e);
            // Any parse failure is logged and then reported as IllegalArgumentException.
            throw new IllegalArgumentException("MenuDOMCreator: parseChar: cannot parse character.");
        }
    }
}
