/*
 * Builds widget trees, textures, font tables and scroll panes from a DOM of resource markup by
 * walking each element's children recursively. Every create method first checks its own tag name.
 * It then dispatches child elements by tag to the matching create method, and gathers the
 * remaining children into a Hashtable of AttributeEntry values through collectAttributes. Those
 * collected "attributes" are child elements whose text is the value; XML attributes on them only
 * serve to match the static constraints. Ids take the static idPrefix, so the prefix and the
 * constraints must be set before a parse begins and remain in force for later parses.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.utility.LocalizedString;
import com.draratro.spe.bdj.utility.TextFormatter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * All members are static, so the constraints, the id prefix and the anonymous id counter are
 * shared by every caller and every document parsed in the same runtime. Parsing is driven through
 * the static create methods, usually starting at createResource.
 */
public class ResourceDomCreator {
    // Tag names for resources.
    protected static final String TAG_RESOURCE       = "resource";
    /**
     * A group is accepted as a child of resource, group, scroll-pane and crop-win, and each
     * occurrence becomes a ContainerWidget; tag comparisons throughout use exact, case-sensitive
     * equals, so an element named Group is rejected as unknown.
     */
    protected static final String TAG_GROUP          = "group";
    protected static final String TAG_WIDGET         = "widget";
    protected static final String TAG_TEXTURE        = "texture";
    /**
     * An array holds ordered sub-textures used by array textures, timecode (exactly 11),
     * bookmark-tick (exactly 2) and playrate (exactly 11); document order becomes index order in
     * the resulting list.
     */
    protected static final String TAG_ARRAY          = "array";
    protected static final String TAG_FILL_RECT      = "fill-rect";
    protected static final String TAG_TIMECODE       = "timecode";
    protected static final String TAG_COLOR          = "color";
    protected static final String TAG_BOOKMARK_TICK  = "bookmark-tick";
    protected static final String TAG_PLAYRATE       = "playrate";
    protected static final String TAG_FONT_TABLE     = "font-table";
    /**
     * A font element becomes a FontTexture and must contain a font-table child, either built there
     * or pointing at a registered table through a ref child.
     */
    protected static final String TAG_FONT           = "font";
    protected static final String TAG_BUTTON         = "button";
    protected static final String TAG_SCROLL_PANE    = "scroll-pane";
    protected static final String TAG_ARROW          = "arrow";
    /**
     * A crop-win appears only inside a scroll-pane and wraps the group that createScrollCropWin
     * returns as the pane's crop window.
     */
    protected static final String TAG_CROP_WIN       = "crop-win";
    /**
     * A texture-table is a top-level list of texture definitions whose created textures
     * createTextureTable neither keeps nor returns.
     */
    protected static final String TAG_TEXTURE_TABLE  = "texture-table";

    // Tag names for attributes.
    protected static final String ATTR_REF           = "ref";
    /**
     * Unlike ref, an instance wraps the looked-up texture in a new ReferenceTexture under this
     * element's own id, and a leading '#' in its text is replaced by idPrefix before the lookup.
     */
    protected static final String ATTR_INSTANCE      = "instance";
    /**
     * These are names of value-carrying child elements, not XML attributes; for example,
     * <position-x>10</position-x> inside a group sets its x position to 10.0.
     */
    protected static final String ATTR_POSITION_X    = "position-x";
    protected static final String ATTR_POSITION_Y    = "position-y";
    /**
     * Crop values are parsed as ints for groups but as doubles for widgets and buttons, so a value
     * such as "10.5" is valid only on the latter two.
     */
    protected static final String ATTR_CROP_X        = "crop-x";
    protected static final String ATTR_CROP_Y        = "crop-y";
    protected static final String ATTR_CROP_W        = "crop-w";
    protected static final String ATTR_CROP_H        = "crop-h";
    protected static final String ATTR_ALPHA         = "alpha";
    protected static final String ATTR_SCALE_X       = "scale-x";
    protected static final String ATTR_SCALE_Y       = "scale-y";
    /**
     * Visible becomes true only when the trimmed text equals "true" ignoring case; any other text,
     * including "1" or "yes", makes the widget invisible.
     */
    protected static final String ATTR_VISIBLE       = "visible";
    protected static final String ATTR_ALIGNMENT_X   = "alignment-x";
    protected static final String ATTR_ALIGNMENT_Y   = "alignment-y";
    /**
     * Colour channels are read by createColor as floats in the range 0.0 to 1.0; the alpha channel
     * reuses the ATTR_ALPHA name that widgets and textures also use for their alpha.
     */
    protected static final String ATTR_RED           = "r";
    protected static final String ATTR_GREEN         = "g";
    protected static final String ATTR_BLUE          = "b";
    protected static final String ATTR_WIDTH         = "width";
    protected static final String ATTR_HEIGHT        = "height";
    protected static final String ATTR_TIME          = "time";
    protected static final String ATTR_PADDING       = "padding";
    /**
     * Dimensions and metrics are comma-separated integer lists parsed by parseIntArray, which
     * accepts only lists whose length is divisible by five.
     */
    protected static final String ATTR_DIMENSIONS    = "dimensions";
    protected static final String ATTR_METRICS       = "metrics";
    protected static final String ATTR_TEXT          = "text";
    /**
     * Buffer is read as a boolean the same way as visible: only a trimmed, case-insensitive "true"
     * turns buffering on.
     */
    protected static final String ATTR_BUFFER        = "buffer";
    protected static final String ATTR_KERNING       = "kerning";
    protected static final String ATTR_KERNING_VERTICAL = "kerning-vertical";
    protected static final String ATTR_JUSTIFY       = "justify";
    /**
     * Area-report is accepted on any texture but is only valid when the result is an ArrayTexture;
     * otherwise createTexture throws.
     */
    protected static final String ATTR_AREA_REPORT   = "area-report";
    /**
     * The substitute character is parsed by parseChar, either as a quoted single character such as
     * '?' or as a hexadecimal code such as 3F.
     */
    protected static final String ATTR_SUBSTITUTE_CHAR= "substitute-char";
    /**
     * These values are matched exactly, without trimming or case folding. The justify values left,
     * center and right map to codes 0, 1 and 2, and the area-report values current and combined
     * map to 1 and 0.
     */
    protected static final String VALUE_LEFT         = "left";
    protected static final String VALUE_CENTER       = "center";
    protected static final String VALUE_RIGHT        = "right";
    protected static final String VALUE_CURRENT      = "current";
    protected static final String VALUE_COMBINED     = "combined";

    // optional constraints on tags and attribute values
    // only tags and attributes that match the constraint values are parsed.
    protected static Hashtable attributeConstraints = new Hashtable();

    // Id Prefix
    protected static String idPrefix               = "";
    protected static int anonymousIdCounter  = 0;

    // Attributes
    protected static final String[] GROUP_ATTRIBUTES =
    { ATTR_POSITION_X, ATTR_POSITION_Y, ATTR_CROP_X, ATTR_CROP_Y, ATTR_CROP_W,
      ATTR_CROP_H, ATTR_ALPHA, ATTR_VISIBLE };

    /**
     * These are the value children accepted under widget and button. A name listed here is
     * collected, but it only takes effect where the create method has a branch for it.
     */
    protected static final String[] WIDGET_ATTRIBUTES =
    { ATTR_POSITION_X, ATTR_POSITION_Y, ATTR_CROP_X, ATTR_CROP_Y, ATTR_CROP_W,
      ATTR_CROP_H, ATTR_ALPHA, ATTR_VISIBLE, ATTR_ALIGNMENT_X, ATTR_ALIGNMENT_Y,
      ATTR_SCALE_X, ATTR_SCALE_Y };

    /**
     * Ref and instance are collected like any other value child, then used first by createTexture
     * to find the texture before the remaining values are applied to it.
     */
    protected static final String[] TEXTURE_ATTRIBUTES =
    { ATTR_POSITION_X, ATTR_POSITION_Y, ATTR_ALPHA, ATTR_REF, ATTR_INSTANCE,
      ATTR_SCALE_X, ATTR_SCALE_Y, ATTR_AREA_REPORT };

    /**
     * Fill-rect width and height are parsed as doubles and default to 0 when absent.
     */
    protected static final String[] FILL_RECT_ATTRIBUTES =
    { ATTR_WIDTH, ATTR_HEIGHT };

    /**
     * The timecode time is parsed with Long.parseLong and padding with Integer.parseInt, both from
     * decimal text.
     */
    protected static final String[] TIMECODE_ATTRIBUTES =
    { ATTR_TIME, ATTR_PADDING };

    protected static final String[] BOOKMARK_TICK_ATTRIBUTES =
    { ATTR_WIDTH };

    protected static final String[] PLAYRATE_ATTRIBUTES =
    { ATTR_PADDING };

    /**
     * Any colour channel may be omitted; createColor then uses 0 for r, g and b and 1 for alpha.
     */
    protected static final String[] COLOR_ATTRIBUTES =
    { ATTR_RED, ATTR_GREEN, ATTR_BLUE, ATTR_ALPHA };

    /**
     * Font text is kept raw as a LocalizedString, buffer is a boolean, and justify uses the left,
     * center and right values.
     */
    protected static final String[] FONT_ATTRIBUTES =
    { ATTR_TEXT, ATTR_BUFFER, ATTR_JUSTIFY };

    /**
     * On a font-table, ref excludes the texture child and the dimensions and metrics values;
     * kerning and kerning-vertical are rejected together with ref.
     */
    protected static final String[] FONT_TABLE_ATTRIBUTES =
    { ATTR_DIMENSIONS, ATTR_METRICS, ATTR_REF, ATTR_KERNING, ATTR_KERNING_VERTICAL, ATTR_JUSTIFY, ATTR_SUBSTITUTE_CHAR };

    // ScrollPane specific attributes
    private static final String ATTR_TYPE     = "type";
    /**
     * These names are private to scroll-pane. Type selects a horizontal or vertical pane; align,
     * margin, capacity, padding and policy are parsed as decimal ints and passed unchanged to the
     * pane constructor.
     */
    private static final String ATTR_ALIGN    = "align";
    private static final String ATTR_MARGIN   = "margin";
    private static final String ATTR_CAPACITY = "capacity";
    private static final String ATTR_POLICY   = "policy";

    /**
     * These are the value children accepted under scroll-pane; group and crop-win children are
     * handled separately in createScrollPane.
     */
    protected static final String[] SCROLL_PANE_ATTRIBUTES =
    { ATTR_TYPE, ATTR_ALIGN, ATTR_MARGIN, ATTR_CAPACITY, ATTR_PADDING,
      ATTR_POLICY, ATTR_REF};


    /**
     * Hashtable.put replaces any earlier value for the same name and throws NullPointerException
     * for a null name or value, so each attribute name is limited to a single allowed value at a
     * time.
     */
    public static void setAttributeConstraint(String tagName, String tagValue) {
        Logger.log("setAttributeConstraint " + tagName + " : " + tagValue);
        // The constraint takes effect for value elements collected after this call; values already
        // collected are not re-examined.
        attributeConstraints.put(tagName, tagValue);
    }

    public static String getAttributeConstraint(String tagName) {
        // This returns null when no constraint exists for the name.
        return (String) attributeConstraints.get(tagName);
    }

    public static void clearAttributeConstraints() {
        // After clearing, collectAttributes accepts only value elements that have no XML
        // attributes at all, because every attribute name is then unconstrained and causes the
        // element to be skipped.
        attributeConstraints.clear();
    }

    public static void setIdPrefix(String str) {
        // The new prefix applies to ids generated after the call and to '#' instance references
        // resolved after it; ids already generated are unchanged.
        idPrefix = str;
    }

    public static String getIdPrefix() {
        return idPrefix;
    }

    //
    // Helper functions.
    //
    protected static boolean arrayContains(Object[] array, Object key) {
        // This is a linear scan with equals on each array element, so it returns false for a null
        // key. Callers pass the constant name lists defined above.
        for (int counter = 0; counter < array.length; counter++) {
            if (array[counter].equals(key)) return true;
        }
        return false;
    }

    //
    // DOM Widget Creators
    //

    public static void createResource(Element element, ContainerWidget parent) {
        // This is the top-level entry point. Children are dispatched in document order: group,
        // widget, button and scroll-pane children are built with the given parent, while
        // texture-table and font-table children are only created. Text and comment nodes are
        // skipped by the instanceof test, and any return values are discarded.
        if (!TAG_RESOURCE.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName()
              + " for createResource()");
        }

        // Look through children.
        NodeList children = element.getChildNodes();
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_GROUP)) {
                    createContainerWidget(childElement, parent);
                }
                else if (childElement.getTagName().equals(TAG_WIDGET)) {
                    createTexturedWidget(childElement, parent);
                }
                else if (childElement.getTagName().equals(TAG_TEXTURE_TABLE)) {
                    createTextureTable(childElement);
                }
                else if (childElement.getTagName().equals(TAG_FONT_TABLE)) {
                    createFontTable(childElement);
                }
                else if (childElement.getTagName().equals(TAG_SCROLL_PANE)) {
                    createScrollPane(childElement, parent);
                }
                else if (childElement.getTagName().equals(TAG_BUTTON)) {
                    createButton(childElement, parent);
                }
                else {
                    // Any other element, including value children such as position-x, aborts the
                    // resource, because a resource has no properties of its own; widgets built
                    // from earlier children are not removed.
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_RESOURCE);
                }
            }
        }
    }

    public static void createTextureTable(Element element) {
        // Each texture child is built through createTexture and the result is dropped. A
        // non-texture child aborts the table with a DOMException after the earlier textures in it
        // have already been built.
        if (!TAG_TEXTURE_TABLE.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName()
              + " for createTextureTable()");
        }

        // Look through children.
        NodeList children = element.getChildNodes();
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_TEXTURE)) {
                    createTexture(childElement);
                }
               else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_GROUP);
                }
            }
        }
    }

    public static ContainerWidget createContainerWidget(Element element, ContainerWidget parent) {
        // Verify tag type.
        if (!TAG_GROUP.equals(element.getTagName())) {
            // A mismatched tag means the caller dispatched wrongly, so this raises a plain
            // RuntimeException rather than a DOMException.
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName()
                                       + " for createContainerWidget()");
        }

        // Look up id.
        String id = null;
        // Under the DOM rules getAttribute returns an empty string for a missing attribute, so the
        // two tests together cover an absent id and an empty one. Example: with idPrefix "menu."
        // and the counter at 4, an unnamed group gets "menu.@4" and the counter becomes 5, while
        // id="main" gives "menu.main".
        String localId = element.getAttribute("id");
        if (localId == null || localId.length() < 1) {
            localId = "@" + (anonymousIdCounter++);
        }
        id = idPrefix + localId;

        // Create new container Widget, or add to parent container.
        ContainerWidget widget;
        // The widget is constructed, receiving the parent when one is given, before any child is
        // read, so nested groups, widgets, buttons and scroll panes below can use it as their
        // parent.
        if (parent == null) widget = new ContainerWidget(id);
        else widget = new ContainerWidget(id, parent);

        // Set statistics.
        NodeList children;
        Hashtable attributes = new Hashtable();

        // Look through children.
        children = element.getChildNodes();
        // Children are handled in document order. Sub-widgets are built immediately, while value
        // children are only collected here and applied after the loop, so a group's position,
        // alpha and crop are set once its sub-widgets already exist.
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_GROUP)) {
                    createContainerWidget(childElement, widget);
                }
                else if (childElement.getTagName().equals(TAG_WIDGET)) {
                    createTexturedWidget(childElement, widget);
                }
                else if (childElement.getTagName().equals(TAG_BUTTON)) {
                    createButton(childElement, widget);
                }
                else if (childElement.getTagName().equals(TAG_SCROLL_PANE)) {
                    createScrollPane(childElement, widget);
                }
                else if (arrayContains(GROUP_ATTRIBUTES, childElement.getTagName())) {
                    collectAttributes(childElement, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_GROUP);
                }
            }
        }

        // Process stats
        Enumeration enROT = attributes.keys();
        String tagName;
        String tagValue;
        AttributeEntry ae;

       // Hashtable key order is unspecified, so each branch sets one component and reads the
       // others back from the widget. The result therefore does not depend on order: position-x 10
       // and position-y 20 give (10, 20) whichever key is enumerated first.
       while (enROT.hasMoreElements()) {
            tagName = (String) (enROT.nextElement());
            ae = (AttributeEntry) attributes.get(tagName);
            tagValue = ae.value;
            if (ATTR_POSITION_X.equals(tagName)) {
                widget.setPosition(Double.parseDouble(tagValue), widget.getPositionY());
            }
            else if (ATTR_POSITION_Y.equals(tagName)) {
                widget.setPosition(widget.getPositionX(), Double.parseDouble(tagValue));
            }
            else if (ATTR_ALPHA.equals(tagName)) {
                widget.setAlpha(Double.parseDouble(tagValue));
            }
            else if (ATTR_CROP_X.equals(tagName)) {
                // Group crop values use Integer.parseInt, so text such as "10.5" throws
                // NumberFormatException here. The other three crop components are re-read from the
                // widget on each call.
                widget.setCrop(Integer.parseInt(tagValue), widget.getCropY(), widget.getCropW(), widget.getCropH());
            }
            else if (ATTR_CROP_Y.equals(tagName)) {
                widget.setCrop(widget.getCropX(), Integer.parseInt(tagValue), widget.getCropW(), widget.getCropH());
            }
            else if (ATTR_CROP_W.equals(tagName)) {
                widget.setCrop(widget.getCropX(), widget.getCropY(), Integer.parseInt(tagValue), widget.getCropH());
            }
            else if (ATTR_CROP_H.equals(tagName)) {
                widget.setCrop(widget.getCropX(), widget.getCropY(), widget.getCropW(), Integer.parseInt(tagValue));
            }
            else if (ATTR_VISIBLE.equals(tagName)) {
                // Trimming and lower-casing accept " TRUE " as true; everything else, including an
                // empty text, gives false.
                widget.setVisible("true".equals(tagValue.trim().toLowerCase()));
            }
        }

        // The returned widget is the same object passed as parent to the nested create calls
        // above.
        return widget;
    }

    /**
     * Builds a ProgressIndicator around exactly one texture, taken from a texture child. Other
     * children must be WIDGET_ATTRIBUTES values, which are applied after construction, with crop,
     * alignment and scale parsed as doubles.
     */
    public static ProgressIndicator createTexturedWidget(Element element, ContainerWidget parent) {
        // Verify tag type.
        if (!TAG_WIDGET.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
              " for createTexturedWidget()");
        }

        // Look up id.
        String id = null;
        // The id is generated before the texture is built, so an unnamed widget takes its
        // anonymous number before any anonymous numbers its texture consumes.
        String localId = element.getAttribute("id");
        if (localId == null || localId.length() < 1) {
            localId = "@" + (anonymousIdCounter++);
        }
        id = idPrefix + localId;

        // Set statistics.
        NodeList children;

        // Look for a texture in the children.
        children = element.getChildNodes();
        // The first pass looks only for texture children. Each one found is fully built, and the
        // last in document order is kept, because the widget constructor needs the texture before
        // the widget exists.
        Texture texture = null;
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_TEXTURE)) {
                    texture = createTexture(childElement);
                }
            }
        }
        // createTexture returns null when no child, ref or instance defined a texture and no value
        // children were given; that case ends here with this error.
        if (texture == null) {
            throw new RuntimeException("ERROR: No texture defined for TexturedWidget " + id);
        }

        // Create new Textured Widget, or add to parent container.
        ProgressIndicator widget;
        if (parent == null) widget = new ProgressIndicator(id, texture);
        else widget = new ProgressIndicator(id, parent, texture);

        // Collect attributes
        Hashtable attributes = new Hashtable();

        // Look through children.
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                // This is the second pass over the same NodeList. The empty statement skips
                // textures already built in the first pass, and any element that is neither a
                // texture nor a WIDGET_ATTRIBUTES name fails the call after the widget has already
                // been constructed.
                if (childElement.getTagName().equals(TAG_TEXTURE));
                else if (arrayContains(WIDGET_ATTRIBUTES, childElement.getTagName())) {
                    collectAttributes(childElement, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_WIDGET);
                }
            }
        }

        // Process Attributes
        Enumeration enROT = attributes.keys();
        String tagName;
        String tagValue;
        AttributeEntry ae;

        // As in createContainerWidget, each branch replaces one component and re-reads the rest,
        // so the Hashtable's unspecified key order does not change the final position, crop,
        // alignment or scale.
        while (enROT.hasMoreElements()) {
            tagName = (String) (enROT.nextElement());
            ae = (AttributeEntry) attributes.get(tagName);
            tagValue = ae.value;
            if (ATTR_POSITION_X.equals(tagName)) {
                widget.setPosition(Double.parseDouble(tagValue), widget.getPositionY());
            }
            else if (ATTR_POSITION_Y.equals(tagName)) {
                widget.setPosition(widget.getPositionX(), Double.parseDouble(tagValue));
            }
            else if (ATTR_ALPHA.equals(tagName)) {
                widget.setAlpha(Double.parseDouble(tagValue));
            }
            else if (ATTR_CROP_X.equals(tagName)) {
                widget.setCrop(Double.parseDouble(tagValue), widget.getCropY(), widget.getCropW(), widget.getCropH());
            }
            else if (ATTR_CROP_Y.equals(tagName)) {
                widget.setCrop(widget.getCropX(), Double.parseDouble(tagValue), widget.getCropW(), widget.getCropH());
            }
            else if (ATTR_CROP_W.equals(tagName)) {
                widget.setCrop(widget.getCropX(), widget.getCropY(), Double.parseDouble(tagValue), widget.getCropH());
            }
            else if (ATTR_CROP_H.equals(tagName)) {
                widget.setCrop(widget.getCropX(), widget.getCropY(), widget.getCropW(), Double.parseDouble(tagValue));
            }
            else if (ATTR_ALIGNMENT_X.equals(tagName)) {
                // Alignment x and y are stored as a pair. Example: alignment-x 0.5 on a widget
                // whose alignment y is currently 0 results in setAlignment(0.5, 0.0).
                widget.setAlignment(Double.parseDouble(tagValue), widget.getAlignmentY());
            }
            else if (ATTR_ALIGNMENT_Y.equals(tagName)) {
                widget.setAlignment(widget.getAlignmentX(), Double.parseDouble(tagValue));
            }
            else if (ATTR_SCALE_X.equals(tagName)) {
                // Scale x and y follow the same pair pattern. Example: scale-y 2 with a current
                // scale x of 1 results in setScale(1.0, 2.0).
                widget.setScale(Double.parseDouble(tagValue), widget.getScaleY());
            }
            else if (ATTR_SCALE_Y.equals(tagName)) {
                widget.setScale(widget.getScaleX(), Double.parseDouble(tagValue));
            }
            else if (ATTR_VISIBLE.equals(tagName)) {
                widget.setVisible("true".equals(tagValue.trim().toLowerCase()));
            }
        }

        return widget;
    }

    /**
     * Builds a ButtonWidget around an ArrayTexture taken from a texture child. Other children must
     * be WIDGET_ATTRIBUTES values, which are applied by name after the button is constructed.
     */
    public static ButtonWidget createButton(Element element, ContainerWidget parent) {
        // Verify tag type.
        if (!TAG_BUTTON.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
                                       " for createButton()");
        }

        // Look up id.
        String id = null;
        // Id generation follows the same rule as every other creator: explicit id or "@" plus the
        // shared counter, prefixed by idPrefix.
        String localId = element.getAttribute("id");
        if (localId == null || localId.length() < 1) {
            localId = "@" + (anonymousIdCounter++);
        }
        id = idPrefix + localId;

        // Set statistics.
        NodeList children;

        // Look for a array texture in the children.
        children = element.getChildNodes();
        Texture texture = null;
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_TEXTURE)) {
                    texture = createTexture(childElement);
                }
            }
        }
        ButtonWidget widget;
        // The texture must be an ArrayTexture, which a texture child with an array inside
        // produces, as does a ref to a registered texture of that class. A missing texture and one
        // of any other kind both fail with the same message.
        if ((texture != null) && (texture instanceof ArrayTexture)) {
            // Create new Button Widget, or add to parent container.
            if (parent == null) widget = new ButtonWidget(id, (ArrayTexture) texture);
            else widget = new ButtonWidget(id, parent, (ArrayTexture) texture);
        }
        else {
            throw new RuntimeException("ERROR: No array texture defined for createButton " + id);
        }

        // Collect attributes
        Hashtable attributes = new Hashtable();

        // Collect attributes in children.
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                // Texture children were already handled above, so they are skipped here; every
                // other child must be a widget value name or the call fails.
                if (childElement.getTagName().equals(TAG_TEXTURE));
                else if (arrayContains(WIDGET_ATTRIBUTES, childElement.getTagName())) {
                    collectAttributes(childElement, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_WIDGET);
                }
            }
        }

        // Process Attributes
        Enumeration enROT = attributes.keys();
        String tagName;
        String tagValue;
        AttributeEntry ae;

        // Position, alpha, crop, alignment and visibility are applied with the same
        // one-component-at-a-time pattern, so the Hashtable key order does not matter.
        while (enROT.hasMoreElements()) {
            tagName = (String) (enROT.nextElement());
            ae = (AttributeEntry) attributes.get(tagName);
            tagValue = ae.value;
            if (ATTR_POSITION_X.equals(tagName)) {
                widget.setPosition(Double.parseDouble(tagValue), widget.getPositionY());
            }
            else if (ATTR_POSITION_Y.equals(tagName)) {
                widget.setPosition(widget.getPositionX(), Double.parseDouble(tagValue));
            }
            else if (ATTR_ALPHA.equals(tagName)) {
                widget.setAlpha(Double.parseDouble(tagValue));
            }
            else if (ATTR_CROP_X.equals(tagName)) {
                widget.setCrop(Double.parseDouble(tagValue), widget.getCropY(), widget.getCropW(), widget.getCropH());
            }
            else if (ATTR_CROP_Y.equals(tagName)) {
                widget.setCrop(widget.getCropX(), Double.parseDouble(tagValue), widget.getCropW(), widget.getCropH());
            }
            else if (ATTR_CROP_W.equals(tagName)) {
                widget.setCrop(widget.getCropX(), widget.getCropY(), Double.parseDouble(tagValue), widget.getCropH());
            }
            else if (ATTR_CROP_H.equals(tagName)) {
                widget.setCrop(widget.getCropX(), widget.getCropY(), widget.getCropW(), Double.parseDouble(tagValue));
            }
            else if (ATTR_ALIGNMENT_X.equals(tagName)) {
                widget.setAlignment(Double.parseDouble(tagValue), widget.getAlignmentY());
            }
            else if (ATTR_ALIGNMENT_Y.equals(tagName)) {
                widget.setAlignment(widget.getAlignmentX(), Double.parseDouble(tagValue));
            }
            else if (ATTR_VISIBLE.equals(tagName)) {
                widget.setVisible("true".equals(tagValue.trim().toLowerCase()));
            }
        }

        return widget;
    }

    //
    // DOM Texture Creator
    //
    public static Texture createTexture(Element element) {
        // Verify tag type.
        if (!TAG_TEXTURE.equals(element.getTagName())) {
            // The texture is defined by at most one array, fill-rect, timecode, font,
            // bookmark-tick or playrate child, or by nested textures, or otherwise by a ref or
            // instance value. Position, alpha, scale and area-report values are then applied to
            // whichever texture resulted.
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
                                       " for createTexture()");
        }

        // Look up id.
        String id = null;
        // The id is computed even for ref textures, which may not carry an id, so such textures
        // still advance the anonymous counter.
        String localId = element.getAttribute("id");
        if (localId == null || localId.length() < 1) {
            localId = "@" + (anonymousIdCounter++);
        }
        id = idPrefix + localId;

        // Set statistics.
        Texture texture = null;
        NodeList children;
        // Nested texture children accumulate here in document order and later become one
        // CompoundTexture.
        ArrayList compoundTextures = new ArrayList();

        // Look through children.
        children = element.getChildNodes();
        Hashtable attributes = new Hashtable();
        // Each defining branch first checks that no texture is set yet, so two defining children,
        // or a defining child followed by a nested texture, raise a DOMException. Value children
        // are only collected in this loop.
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_ARRAY)) {
                    if (texture != null) {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture " + id +
                          " has already been defined with a valid texture, cannot redefine with another array texture.");
                    }
                    ArrayList subTextures = createArrayTexture(childElement);
                    // The ArrayTexture receives the sub-textures in document order;
                    // createArrayTexture has already built each one and guaranteed that there is
                    // at least one.
                    texture = new ArrayTexture(id, subTextures);
                }
                else if (childElement.getTagName().equals(TAG_FILL_RECT)) {
                    if (texture != null) {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture " + id +
                          " has already been defined with a valid texture, cannot redefine with another texture.");
                    }
                    texture = createFillRectTexture(childElement, id);
                }
                else if (childElement.getTagName().equals(TAG_TIMECODE)) {
                    if (texture != null) {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture " + id +
                          " has already been defined with a valid texture, cannot redefine with another texture.");
                    }
                    texture = createTimecodeTexture(childElement, id);
                }
                else if (childElement.getTagName().equals(TAG_FONT)) {
                    if (texture != null) {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture " + id +
                          " has already been defined with a valid texture, cannot redefine with another texture.");
                    }
                    texture = createFontTexture(childElement, id);
                }
                else if (childElement.getTagName().equals(TAG_BOOKMARK_TICK)) {
                    if (texture != null) {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture " + id +
                          " has already been defined with a valid texture, cannot redefine with another texture.");
                    }
                    texture = createBookmarkTickTexture(childElement, id);
                }
                else if (childElement.getTagName().equals(TAG_PLAYRATE)) {
                    if (texture != null) {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture " + id +
                          " has already been defined with a valid texture, cannot redefine with another texture.");
                    }
                    texture = createPlayRateTexture(childElement, id);
                }
                else if (childElement.getTagName().equals(TAG_TEXTURE)) {
                    if (texture != null) {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture " + id +
                          " has already been defined with a valid texture, cannot redefine with another texture.");
                    }
                    // Each nested texture is built recursively with its own id and value children
                    // before being added to the compound list.
                    compoundTextures.add(createTexture(childElement));
                }
                else if (arrayContains(TEXTURE_ATTRIBUTES, childElement.getTagName())) {
                    collectAttributes(childElement, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_TEXTURE);
                }
            }
        }

        // Create Compound Texture if it exists
        if (compoundTextures.size() > 0) {
            // When any nested textures were collected, the compound texture is the result,
            // replacing whatever the texture variable held.
            texture = new CompoundTexture(id, compoundTextures);
        }

        // Look through Attributes for reference
        Enumeration enROT = attributes.keys();
        String tagName;
        String tagValue;
        AttributeEntry ae;

        // References are consulted only when no child defined the texture. The scan stops at the
        // first ref or instance it meets, so when both are present the Hashtable's key order
        // decides which one is used.
        if (texture == null) {
            while (enROT.hasMoreElements()) {
                tagName = (String) (enROT.nextElement());
                ae = (AttributeEntry) attributes.get(tagName);
                tagValue = ae.value;

                // A ref yields the registered texture object itself rather than a copy, so the
                // position, alpha and scale values applied below change that registered texture.
                if (tagName.equals(ATTR_REF)) {
                    if (texture != null) {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture " + id +
                          " has already been defined with a valid texture, cannot redefine with a reference.");
                    }

                    // Can't have a ref and an ID on the same texture.
                    if (element.getAttribute("id") != null &&
                      element.getAttribute("id").length() > 0) {
                        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "ERROR: ID " +
                          element.getAttribute("id") + " has been specified for this texture, " +
                          "however it cannot be used as a reference is defined for the texture.");
                    }

                    // Try to look up.
                    String refId = tagValue.trim();
                    // Only surrounding whitespace is removed; a ref gets no idPrefix. Example:
                    // with idPrefix "p.", ref text " p.bg " looks up "p.bg", and "bg" looks up
                    // "bg".
                    if (PageRegistry.lookup(refId) instanceof Texture) {
                        texture = (Texture) PageRegistry.lookup(refId);
                        break;
                    } else {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "ERROR: The resource referenced [" +
                          refId + "] does not exist or is not a valid texture.");
                    }
                }
                else if (tagName.equals(ATTR_INSTANCE)) {
                    if (texture != null) {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture " + id +
                          " has already been defined with a valid texture, cannot redefine with a reference.");
                    }

                    // Try to look up.
                    String refId = tagValue.trim();
                    // Prepend the id prefix if the ref starts with a '#'
                    // before looking up the resource from PageRegistry.
                    if (refId.startsWith("#")) {
                        // Example: with idPrefix "menu.", instance text "#bg" looks up "menu.bg",
                        // while "bg" without the '#' is looked up unchanged.
                        refId = idPrefix + refId.substring(1);
                    }
                    if (PageRegistry.lookup(refId) instanceof Texture) {
                        // The ReferenceTexture wrapper carries this element's own id, and the
                        // values applied below go to the wrapper rather than to the registered
                        // texture.
                        texture = new ReferenceTexture(id, (Texture) PageRegistry.lookup(refId));
                        break;
                    } else {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "ERROR: The resource instanced [" +
                          refId + "] does not exist or is not a valid texture.");
                    }
                }
            }
        }

        // Process other Attributes
        enROT = attributes.keys();

        // This second pass runs however the texture was defined, whether built from a child,
        // compound, referenced or instanced. Ref and instance keys are matched and ignored here
        // because the first pass already consumed them.
        while (enROT.hasMoreElements()) {
            tagName = (String) (enROT.nextElement());
            ae = (AttributeEntry) attributes.get(tagName);
            tagValue = ae.value;

            if (ATTR_POSITION_X.equals(tagName)) {
                // Position, alpha and scale follow the one-component-at-a-time pattern, so the key
                // order cannot mix up x and y.
                texture.setPosition(Double.parseDouble(tagValue), texture.getPositionY());
            }
            else if (ATTR_POSITION_Y.equals(tagName)) {
                texture.setPosition(texture.getPositionX(), Double.parseDouble(tagValue));
            }
            else if (ATTR_ALPHA.equals(tagName)) {
                texture.setAlpha(Double.parseDouble(tagValue));
            }
            else if (ATTR_SCALE_X.equals(tagName)) {
                texture.setScale(Double.parseDouble(tagValue), texture.getScaleY());
            }
            else if (ATTR_SCALE_Y.equals(tagName)) {
                texture.setScale(texture.getScaleX(), Double.parseDouble(tagValue));
            }
            else if (ATTR_AREA_REPORT.equals(tagName)) {
                if (texture instanceof ArrayTexture) {
                    // Only exact "current" (code 1) or "combined" (code 0) is valid; any other
                    // spelling throws, and a non-array texture throws regardless of the value.
                    if (VALUE_CURRENT.equals(tagValue)) {
                        ((ArrayTexture) texture).setAreaReport(1);
                    }
                    else if (VALUE_COMBINED.equals(tagValue)) {
                        ((ArrayTexture) texture).setAreaReport(0);
                    }
                    else {
                        throw new RuntimeException("ERROR: [" + tagValue + "] is not a valid value for the " + ATTR_AREA_REPORT + " tag.");
                    }
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "ERROR: The tag " + ATTR_AREA_REPORT + " is only valid for ArrayTextures.");
                }
            }
            else if (ATTR_REF.equals(tagName)) {
            }
            else if (ATTR_INSTANCE.equals(tagName)) {
            }
        }

        // The result can be null only when nothing defined a texture and no value children were
        // present.
        return texture;
    }
    /**
     * Returns the built sub-textures as a plain list in document order; the caller chooses the
     * wrapper class and enforces any exact count.
     */
    public static ArrayList createArrayTexture(Element element) {
        // Verify tag type.
        if (!TAG_ARRAY.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
                                       " for createArrayTexture()");
        }

        // Set statistics.
        ArrayList textures = new ArrayList();
        NodeList children;

        // Look through children.
        children = element.getChildNodes();
        // Only texture children are allowed in an array, and each is built recursively through
        // createTexture with its own id.
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_TEXTURE)) {
                    textures.add(createTexture(childElement));
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_ARRAY);
                }
            }
        }

        // Must have at least one texture in Array.
        if (textures.size() < 1) {
            // An array containing only whitespace or comments fails here, so the exact-count
            // checks in callers see an empty list only when the array child itself is missing.
            throw new RuntimeException("ERROR: No textures defined for createArrayTexture()." +
                                       " Array Textures must contain at least one texture");
        }

        return textures;
    }

    /**
     * Width and height default to 0 and the colour to black when their children are absent. If
     * several color children appear, each is built and the last one wins.
     */
    public static FilledRectTexture createFillRectTexture(Element element, String id) {
        // Verify tag type.
        if (!TAG_FILL_RECT.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
                                       " for createFillRectTexture()");
        }

        // Look through children.
        NodeList children = element.getChildNodes();
        Hashtable attributes = new Hashtable();
        Color color = Color.black;
        double width = 0;
        double height = 0;
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_COLOR)) {
                    color = createColor(childElement);
                }
                else if (arrayContains(FILL_RECT_ATTRIBUTES, childElement.getTagName())) {
                    collectAttributes(childElement, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_FILL_RECT);
                }
            }
        }

        // Process Attributes
        Enumeration enROT = attributes.keys();
        String tagName;
        String tagValue;
        AttributeEntry ae;

        while (enROT.hasMoreElements()) {
            tagName = (String) (enROT.nextElement());
            ae = (AttributeEntry) attributes.get(tagName);
            tagValue = ae.value;
            // Width and height are parsed as doubles, so fractional sizes such as 12.5 are
            // accepted.
            if (ATTR_WIDTH.equals(tagName)) {
                width = Double.parseDouble(tagValue);
            }
            else if (ATTR_HEIGHT.equals(tagName)) {
                height = Double.parseDouble(tagValue);
            }
        }

        return new FilledRectTexture(id, width, height, color);
    }

    /**
     * A timecode needs an array child with exactly 11 textures; its time and padding are optional
     * decimal values that default to 0.
     */
    public static TimecodeTexture createTimecodeTexture(Element element, String id) {
        // Verify tag type.
        if (!TAG_TIMECODE.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
                                       " for createTimecodeTexture()");
        }

        // Look through children.
        NodeList children = element.getChildNodes();
        Hashtable attributes = new Hashtable();
        long time = 0;
        int padding = 0;
        ArrayList textures = new ArrayList();
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_ARRAY)) {
                    // A second array child replaces the list built from the first one, so only the
                    // last array counts toward the size check.
                    textures = createArrayTexture(childElement);
                }
                else if (arrayContains(TIMECODE_ATTRIBUTES, childElement.getTagName())) {
                    collectAttributes(childElement, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_TIMECODE);
                }
            }
        }

        // Process Attributes
        Enumeration enROT = attributes.keys();
        String tagName;
        String tagValue;
        AttributeEntry ae;

        while (enROT.hasMoreElements()) {
            tagName = (String) (enROT.nextElement());
            ae = (AttributeEntry) attributes.get(tagName);
            tagValue = ae.value;
            if (ATTR_TIME.equals(tagName)) {
                time = Long.parseLong(tagValue);
            }
            else if (ATTR_PADDING.equals(tagName)) {
                padding = Integer.parseInt(tagValue);
            }
        }

        // Must have 11 digits in the array.
        if (textures.size() != 11) {
            // Without an array child the list is the empty default of size 0, so this check also
            // reports a missing array. Example: an array of 10 textures fails here.
            throw new RuntimeException("timecode requires there be exactly 11 textures in the texture array. (digits 0-9, colon)");
        }

        TimecodeTexture ret = new TimecodeTexture(id, textures, padding);
        // The time is pushed into the texture after construction because the constructor takes
        // only the digit textures and the padding.
        ret.setTime(time);
        return ret;
    }


    /**
     * A font needs a font-table child, built or referenced through createFontTable, and a text
     * child. Justify is applied only when given, so otherwise the FontTexture keeps whatever its
     * constructor sets.
     */
    public static FontTexture createFontTexture(Element element, String id) {
        // Verify tag type.
        if (!TAG_FONT.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
                                       " for createFontTexture()");
        }

        // Look through children.
        NodeList children = element.getChildNodes();
        Hashtable attributes = new Hashtable();
        ScrollItemBase table = null;
        LocalizedString text = null;
        boolean buffering = false;
        int justify = 0;
        boolean justSet = false;
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_FONT_TABLE)) {
                    // If several font-table children appear, each is created and the last one is
                    // used.
                    table = createFontTable(childElement);
                }
                else if (arrayContains(FONT_ATTRIBUTES, childElement.getTagName())) {
                    collectAttributes(childElement, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_FONT);
                }
            }
        }

        // Process Attributes
        Enumeration enROT = attributes.keys();
        String tagName;
        String tagValue;
        AttributeEntry ae;

        while (enROT.hasMoreElements()) {
            tagName = (String) (enROT.nextElement());
            ae = (AttributeEntry) attributes.get(tagName);
            tagValue = ae.value;
            if (ATTR_TEXT.equals(tagName)) {
                // The raw text, including any surrounding whitespace, is handed to LocalizedString
                // unchanged.
                text = new LocalizedString(tagValue);
            }
            else if (ATTR_BUFFER.equals(tagName)) {
                buffering = "true".equals(tagValue.trim().toLowerCase());
            }
            else if (ATTR_JUSTIFY.equals(tagName)) {
                // Matching is exact and untrimmed, so " center" or "Center" reaches the else
                // branch and throws.
                if (VALUE_LEFT.equals(tagValue)) {
                  justify = 0;
                }
                else if (VALUE_CENTER.equals(tagValue)) {
                  justify = 1;
                }
                else if (VALUE_RIGHT.equals(tagValue)) {
                  justify = 2;
                }
                else {
                  throw new RuntimeException("ERROR: Unknown Value :" + tagValue + " for " + ATTR_JUSTIFY + " tag in " + TAG_FONT);
                }
                // This flag records that justify was given, because code 0 alone cannot tell an
                // explicit "left" apart from an absent justify child.
                justSet = true;
            }
        }

        // Must have a table and text.
        if (table == null) {
            throw new RuntimeException("font requires there be font table defined.");
        }
        if (text == null) {
            throw new RuntimeException("font requires text to be defined.");
        }

        FontTexture ret = new FontTexture(id, table, text, buffering);
        if (justSet) {
          ret.setJustify(justify);
        }
        return ret;
    }


    /**
     * Builds a tick texture from a two-entry array, passing index 0 as the first texture and index
     * 1 as the second in document order. Width is a decimal int that defaults to 0.
     */
    public static BookmarkTickTexture createBookmarkTickTexture(Element element, String id) {
        // Verify tag type.
        if (!TAG_BOOKMARK_TICK.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
                                       " for createBookmarkTickTexture()");
        }

        // Look through children.
        NodeList children = element.getChildNodes();
        Hashtable attributes = new Hashtable();
        int width = 0;
        ArrayList textures = new ArrayList();
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_ARRAY)) {
                    // As in timecode, a later array child replaces an earlier one.
                    textures = createArrayTexture(childElement);
                }
                else if (arrayContains(BOOKMARK_TICK_ATTRIBUTES, childElement.getTagName())) {
                    collectAttributes(childElement, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_TIMECODE);
                }
            }
        }

        // Process Attributes
        Enumeration enROT = attributes.keys();
        String tagName;
        String tagValue;
        AttributeEntry ae;

        while (enROT.hasMoreElements()) {
            tagName = (String) (enROT.nextElement());
            ae = (AttributeEntry) attributes.get(tagName);
            tagValue = ae.value;
            if (ATTR_WIDTH.equals(tagName)) {
                width = Integer.parseInt(tagValue);
            }
        }

        // Must 2 textures in the array..
        if (textures.size() != 2) {
            // An absent array leaves the list empty and fails here too; three or more textures
            // also fail, rather than being truncated to two.
            throw new RuntimeException("bookmark-tick requires there be exactly 2 textures in the texture array. (Normal state, Select state)");
        }

        return new BookmarkTickTexture(id, (Texture) textures.get(0), (Texture) textures.get(1), width);
    }

    /**
     * A playrate needs an array child of exactly 11 textures; padding is optional and defaults to
     * 0.
     */
    public static PlayRateTexture createPlayRateTexture(Element element, String id) {
        // Verify tag type.
        if (!TAG_PLAYRATE.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
                                       " for createPlayRateTexture()");
        }

        // Look through children.
        NodeList children = element.getChildNodes();
        Hashtable attributes = new Hashtable();
        ArrayList textures = new ArrayList();
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_ARRAY)) {
                    textures = createArrayTexture(childElement);
                }
                else if (arrayContains(PLAYRATE_ATTRIBUTES, childElement.getTagName())) {
                    collectAttributes(childElement, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_TIMECODE);
                }
            }
        }

        // Process Attributes
        Enumeration enROT = attributes.keys();
        String tagName;
        String tagValue;
        AttributeEntry ae;
        // Padding is declared next to the attribute loop that reads it and is applied through
        // setPadding after construction.
        int padding = 0;

        while (enROT.hasMoreElements()) {
            tagName = (String) (enROT.nextElement());
            ae = (AttributeEntry) attributes.get(tagName);
            tagValue = ae.value;
            if (tagName.equals(ATTR_PADDING)) {
                padding = Integer.parseInt(tagValue);
            }
        }

        // Must have 11 digits in the array.
        if (textures.size() != 11) {
            // Both an absent array (size 0) and an array with any other count fail here.
            throw new RuntimeException("playrate requires there be exactly 11 textures in the texture array. (digits 0-9, Arrow)");
        }

        PlayRateTexture ret = new PlayRateTexture(id, textures);
        ret.setPadding(padding);
        return ret;
    }

    /**
     * Channels are parsed with Float.parseFloat and default to 0, 0, 0 with alpha 1, which is
     * opaque black. Example: <r>1</r><g>0.5</g> gives (1.0, 0.5, 0.0, 1.0). The java.awt.Color
     * float constructor throws IllegalArgumentException for any value outside 0.0 to 1.0, so 0 to
     * 255 style values fail.
     */
    public static java.awt.Color createColor(Element element) {
        // Verify tag type.
        if (!TAG_COLOR.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
                                       " for createColor()");
        }


        // Set Statistics.
        float r = 0;
        float g = 0;
        float b = 0;
        float a = 1;

        // Look through children.
        Hashtable attributes = new Hashtable();

        NodeList children = element.getChildNodes();
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                // A color element may only contain r, g, b and alpha value children; anything else
                // throws.
                if (arrayContains(COLOR_ATTRIBUTES, childElement.getTagName())) {
                    collectAttributes(childElement, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_COLOR);
                }
            }
        }

        // Process Attributes
        Enumeration enROT = attributes.keys();
        String tagName;
        String tagValue;
        AttributeEntry ae;

        while (enROT.hasMoreElements()) {
            tagName = (String) (enROT.nextElement());
            ae = (AttributeEntry) attributes.get(tagName);
            tagValue = ae.value;
            if (ATTR_RED.equals(tagName)) {
                r = Float.parseFloat(tagValue);
            }
            else if (ATTR_GREEN.equals(tagName)) {
                g = Float.parseFloat(tagValue);
            }
            else if (ATTR_BLUE.equals(tagName)) {
                b = Float.parseFloat(tagValue);
            }
            else if (ATTR_ALPHA.equals(tagName)) {
                a = Float.parseFloat(tagValue);
            }
        }

        // Create color and return.
        return new java.awt.Color(r, g, b, a);
    }

    /**
     * Returns either a new FontTable built from a texture child plus dimensions and optional
     * metrics, or an existing table found by a ref value. The two paths exclude each other, and
     * the optional kerning, justify and substitute settings are applied afterwards to whichever
     * table resulted.
     */
    public static ScrollItemBase createFontTable(Element element) {
        // Verify tag type.
        if (!TAG_FONT_TABLE.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
                                       " for createFontTable()");
        }

        // Set statistics.
        Texture texture = null;
        int[] dimensions = null;
        int[] metrics = null;
        int kerning = 0;
        int kerningVertical = 0;
        int justify = 0;
        boolean kerningSet = false;
        boolean kerningVerticalSet = false;
        boolean justifySet = false;
        // The space is only a placeholder; the substitute character is applied only when
        // substCharSet is true.
        char substChar = ' ';
        boolean substCharSet = false;
        FontTable table = null;

        // Look through children.
        Hashtable attributes = new Hashtable();
        NodeList children = element.getChildNodes();
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_TEXTURE)) {
                    // A font-table takes at most one texture; a second texture child throws a
                    // DOMException before it is built.
                    if (texture != null) {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                          "font-table has already been defined with a valid texture, cannot redefine with another texture.");
                    }
                    texture = createTexture(childElement);
                }
                else if (arrayContains(FONT_TABLE_ATTRIBUTES, childElement.getTagName())) {
                    collectAttributes(childElement, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_FONT_TABLE);
                }
            }
        }

        // Process Attributes
        Enumeration enROT = attributes.keys();
        String tagName;
        String tagValue;
        AttributeEntry ae;

        while (enROT.hasMoreElements()) {
            tagName = (String) (enROT.nextElement());
            ae = (AttributeEntry) attributes.get(tagName);
            tagValue = ae.value;
            if (ATTR_DIMENSIONS.equals(tagName)) {
                // A null result (a length not divisible by five) is tolerated here and reported
                // only on the build path, because a referencing table must not have dimensions at
                // all.
                dimensions = parseIntArray(tagValue);
            }
            else if (ATTR_METRICS.equals(tagName)) {
                // Metrics are optional, but metrics text that is present and unparseable fails
                // immediately.
                metrics = parseIntArray(tagValue);
                if (metrics==null) {
                    throw new RuntimeException("ERROR: Could not parse the font metrics data.");
                }
            }
            else if (ATTR_REF.equals(tagName)) {
                // Kerning and ref exclude each other in either Hashtable order. If a kerning value
                // was processed first this check throws, and if ref came first the table != null
                // checks in the kerning branches throw.
                if (kerningSet || kerningVerticalSet) {
                    throw new RuntimeException("ERROR: Cannot specify kearning if referencing a BitmapFontTable Resource.");
                }
                // The test checks for ScrollItemBase but the cast is to FontTable, so a registered
                // ScrollItemBase that is not a FontTable raises a ClassCastException here.
                if (PageRegistry.lookup(tagValue) instanceof ScrollItemBase) {
                    table = (FontTable) PageRegistry.lookup(tagValue);
                }
                else {
                    throw new RuntimeException("ERROR: Reference to " + tagValue + " is not a valid BitmapFontTable Resource.");
                }
            }
            else if (ATTR_KERNING.equals(tagName)) {
                if (table!=null) {
                    throw new RuntimeException("ERROR: Cannot specify kearning if REFERENCING a BitmapFontTable Resource.");
                }
                // Kerning values are decimal ints, and negative values such as -1 parse normally.
                kerning = Integer.parseInt(tagValue);
                kerningSet = true;
            }
            else if (ATTR_KERNING_VERTICAL.equals(tagName)) {
                if (table!=null) {
                    throw new RuntimeException("ERROR: Cannot specify vertical kearning if REFERENCING a BitmapFontTable Resource.");
                }
                kerningVertical = Integer.parseInt(tagValue);
                kerningVerticalSet = true;
            }
            else if (ATTR_JUSTIFY.equals(tagName)) {
                if (table!=null) {
                    throw new RuntimeException("ERROR: Cannot specify justify if REFERENCING a BitmapFontTable Resource.");
                }
                if (VALUE_LEFT.equals(tagValue)) {
                  justify = 0;
                }
                else if (VALUE_CENTER.equals(tagValue)) {
                  justify = 1;
                }
                else if (VALUE_RIGHT.equals(tagValue)) {
                  justify = 2;
                }
                else {
                  throw new RuntimeException("ERROR: Unknown Value :" + tagValue + " for " + ATTR_JUSTIFY + " tag in " + TAG_FONT_TABLE);
                }
                justifySet = true;
            }
            else if (ATTR_SUBSTITUTE_CHAR.equals(tagName)) {
                substCharSet = true;
                // The flag is set before parsing, but parseChar throws IllegalArgumentException on
                // bad input, so an unparseable value aborts the whole table.
                substChar = parseChar(tagValue);
            }
        }

        // If ref is not specified, create the FontTable here; otherwise the referenced table is used
        // and no texture, dimensions or metrics may be given.
        if (table==null) {
            // Look up id.
            String id = null;
            // The id is generated only on the build path, so a referencing font table does not
            // consume an anonymous number, unlike a referencing texture.
            String localId = element.getAttribute("id");

            if (localId == null || localId.length() < 1) {
                localId = "@" + (anonymousIdCounter++);
            }
            id = idPrefix + localId;

            if (texture == null) {
                throw new RuntimeException("ERROR: No textures given for createFontTable()." +
                                       "A Texture must be given to create a font table.");
            }
            if (dimensions == null) {
                throw new RuntimeException("ERROR: Could not parse the font dimensions data.");
            }
            // Metrics are optional: without them the three-argument constructor is used, otherwise
            // the four-argument one.
            if (metrics == null) {
                table = new FontTable(id, texture, dimensions);
            } else {
                table = new FontTable(id, texture, dimensions, metrics);
            }
        } else {
            // On the ref path the referenced table is used as it is, so a texture, dimensions or
            // metrics given alongside it throw instead of being ignored.
            if (texture!=null) {
                throw new RuntimeException(" A TEXTURE cannot be defined for this FontTable if a Reference (" + table.getId() + ") is already defined.");
            }
            if (dimensions!=null) {
                throw new RuntimeException("Font Dimensions cannot be defined for this FontTable if a Reference (" + table.getId() + ") is already defined.");
            }
            if (metrics!=null) {
                throw new RuntimeException("Font Metrics cannot be defined for this FontTable if a Reference (" + table.getId() + ") is already defined.");
            }
        }

        // Set the optional settings.
        if (kerningSet) {
          // Each optional setting is applied only when its child was present, leaving the table's
          // own values otherwise. On the ref path the substitute character is set on the
          // referenced table object itself.
          table.setKerning(kerning);
        }
        if (kerningVerticalSet) {
          table.setKerningVertical(kerningVertical);
        }
        if (justifySet) {
          table.setJustify(justify);
        }
        if (substCharSet) {
          table.setSubstituteEnabled(false);
          table.setSubstituteChar(substChar);
        }
        return table;
    }

    /**
     * Every exception raised inside, including tag and parse errors from the helpers, is caught
     * and logged, so the method returns null on failure instead of throwing. Its callers in this
     * class discard the return value, and any crop window or arrow group built before the failure
     * is not removed here.
     */
    public static ScrollPane createScrollPane(Element element, ContainerWidget parent) {
        ScrollPane widget = null;
        try {
            // Verify tag type.
            if (!TAG_SCROLL_PANE.equals(element.getTagName())) {
                throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
                                           " for createScrollPane()");
            }

            // Look up id.
            String id = null;
            String localId = element.getAttribute("id");
            if (localId == null || localId.length() < 1) {
                localId = "@" + (anonymousIdCounter++);
            }
            id = idPrefix + localId;

            // Set statistics.
            NodeList children;

            ContainerWidget cropWin = null;
            ContainerWidget arrows = null;
            String type = null;
            // Align defaults to 2 and the other numeric settings to 0 when their value children
            // are absent.
            int align = 2;
            int margin = 0;
            int capacity = 0;
            int padding = 0;
            int policy = 0;

            // Look through children.
            children = element.getChildNodes();
            // Collect attributes in children.
            Hashtable attributes = new Hashtable();
            for (int counter = 0; counter < children.getLength(); counter++) {
                if (children.item(counter) instanceof Element) {
                    Element childElement = (Element) children.item(counter);
                    if (childElement.getTagName().equals(TAG_CROP_WIN)) {
                        // The crop window's group is built with the scroll pane's own parent,
                        // because the pane does not exist yet. If several crop-win children
                        // appear, each is built and the last one is passed to the pane.
                        cropWin = createScrollCropWin(childElement, parent);
                    }
                    else if (arrayContains(SCROLL_PANE_ATTRIBUTES, childElement.getTagName())) {
                        collectAttributes(childElement, attributes);
                    }
                    else if (childElement.getTagName().equals(TAG_GROUP)) { // must be a group
                        Logger.log("===============> creating arrows");
                        // A direct group child becomes the arrows container, also built under the
                        // pane's parent; a later group replaces an earlier one.
                        arrows = createContainerWidget(childElement, parent);
                    }
                    else {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                          childElement.getTagName() +
                          " cannot be a child of a " + TAG_SCROLL_PANE);
                    }
                }
            }

            // Process Attributes
            Enumeration enROT = attributes.keys();
            String tagName;
            String tagValue;
            AttributeEntry ae;

            while (enROT.hasMoreElements()) {
                tagName = (String) (enROT.nextElement());
                ae = (AttributeEntry) attributes.get(tagName);
                tagValue = ae.value;
                if (ATTR_ALIGN.equals(tagName)) {
                    // All five numeric settings are decimal ints, and a NumberFormatException here
                    // is caught by the outer handler, so the call returns null.
                    align = Integer.parseInt(tagValue);
                }
                else if (ATTR_MARGIN.equals(tagName)) {
                    margin = Integer.parseInt(tagValue);
                }
                else if (ATTR_CAPACITY.equals(tagName)) {
                    capacity = Integer.parseInt(tagValue);
                }
                else if (ATTR_PADDING.equals(tagName)) {
                    padding = Integer.parseInt(tagValue);
                }
                else if (ATTR_POLICY.equals(tagName)) {
                    policy = Integer.parseInt(tagValue);
                }
                else if (ATTR_TYPE.equals(tagName)) {
                    type = tagValue;
                }
            }

            // Check the type to create the correct ScrollPane; vertical unless another type is given.
            if ((type != null) && !type.equals("v")) {
                // Only an exact "v" or an absent type gives a vertical pane; "h", "V" or any other
                // text gives a horizontal one.
                widget = new HorizontalScrollPane(id, cropWin, arrows, align, margin, capacity, padding, policy);
            } else {
                widget = new VerticalScrollPane(id, cropWin, arrows, align, margin, capacity, padding, policy);
            }
        }
        catch (Exception e) {
            Logger.log("ScrollPaneDOMCreator: " + e.toString());
        }
        return widget;
    }

    /**
     * Returns the ContainerWidget built from a group child as the crop window. The group is
     * created with the given parent, and when several groups appear each is built and the last one
     * is returned.
     */
    public static ContainerWidget createScrollCropWin(Element element, ContainerWidget parent) {
        // Verify tag type.
        if (!TAG_CROP_WIN.equals(element.getTagName())) {
            throw new RuntimeException("ERROR: Invalid Tag " + element.getTagName() +
                                       " for createScrollCropWin()");
        }

        ContainerWidget widget = null;

        // Collect attributes
        Hashtable attributes = new Hashtable();

        // Look through children.
        NodeList children = element.getChildNodes();
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof Element) {
                Element childElement = (Element) children.item(counter);
                if (childElement.getTagName().equals(TAG_GROUP)) {
                    widget = createContainerWidget(childElement, parent);
                }
                else if (arrayContains(GROUP_ATTRIBUTES, childElement.getTagName())) {
                    // Value children are checked against GROUP_ATTRIBUTES and collected, and the
                    // loop below looks only for a ref key among them.
                    collectAttributes(childElement, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: " +
                      childElement.getTagName() +
                      " cannot be a child of a " + TAG_CROP_WIN);
                }
            }
        }

        // Look through Attributes for reference
        Enumeration enROT = attributes.keys();
        String tagName;
        String tagValue;
        AttributeEntry ae;

        while (enROT.hasMoreElements()) {
            tagName = (String) (enROT.nextElement());
            ae = (AttributeEntry) attributes.get(tagName);
            tagValue = ae.value;

            if (tagName.equals(ATTR_REF)) {
                if (widget != null) {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, TAG_CROP_WIN +
                      " has already been defined with a valid group, cannot redefine with a reference.");
                }

                // Try to look up.
                String refId = tagValue.trim();
                if (PageRegistry.lookup(refId) instanceof Texture) {
                    widget = (ContainerWidget) PageRegistry.lookup(refId);
                } else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "ERROR: The resource referenced [" +
                      refId + "] does not exist or is not a valid ContainerWidget.");
                }
            }
        }

        // Make sure we got it.
        if (widget == null) {
            // A crop-win with no group child fails here, and that failure is caught and logged by
            // createScrollPane.
            throw new RuntimeException(TAG_CROP_WIN + " requires a valid ContainerWidget be defined.");
        }

        return widget;
    }

    //
    // Inner classes
    //

    // Used internally when collecting attributes.
    private static class AttributeEntry {
        /**
         * This holds the number of XML attributes on the element the value came from.
         * collectAttributes lets an element with more attributes replace one with fewer, so a
         * constrained variant overrides a plain default.
         */
        int attributeCount = 0;
        /**
         * This holds the data of the element's first Text child, untrimmed, and stays null when
         * the element has no text child.
         */
        String value = null;
    }


    //
    // Helper functions.
    //
    // Collect the values for attributes of an element.
    protected static Hashtable collectAttributes(Element element, Hashtable table) {
        // A null element or a null table returns the table unchanged, so nothing is recorded.
        if (element == null || table == null) return table;
        String tagName = element.getTagName();
        int attrCount = element.getAttributes().getLength();
        // A value already recorded under this tag name is replaced only by an element with more
        // XML attributes. Example: with the constraint lang=en, <alpha>0.5</alpha> (0 attributes)
        // followed by <alpha lang="en">0.8</alpha> (1 attribute) gives 0.8, and the reverse order
        // also gives 0.8, because 1 >= 0 blocks the later plain one. Between equal counts, the
        // first one seen stays.
        if (table.containsKey(tagName)) {
            AttributeEntry ae = (AttributeEntry) table.get(tagName);
            if (ae.attributeCount >= attrCount) {
                return table;
            }
        }

        NamedNodeMap nnm = element.getAttributes();
        String attributeName;
        String attributeValue;

        // An element is recorded only if every XML attribute on it is a constrained name carrying
        // exactly the constrained value; one unconstrained name or one different value drops the
        // element. Example: with lang=en set, lang="fr" is dropped and an element with no
        // attributes always passes.
        for (int counter = 0; counter < nnm.getLength(); counter++) {
            attributeName = nnm.item(counter).getNodeName();
            attributeValue = nnm.item(counter).getNodeValue();

            if (!attributeConstraints.containsKey(attributeName)) {
                return table;
            }
            else {
                if (!attributeValue.equals((String) attributeConstraints.get(attributeName))) {
                    return table;
                }
            }
        }


        AttributeEntry entry = new AttributeEntry();
        entry.attributeCount = attrCount;

        // Look through children for value.
        NodeList children = element.getChildNodes();
        // Only the first Text node is read, and CDATA sections count because CDATASection extends
        // Text. Text split by a comment, as in 1<!-- x -->0, yields just "1".
        for (int counter = 0; counter < children.getLength(); counter++) {
            if (children.item(counter) instanceof org.w3c.dom.Text) {
                entry.value = ((org.w3c.dom.Text) children.item(counter)).getData();
                break;
            }
        }

        // put replaces any earlier entry for the same tag name; the replacement rule was already
        // decided above.
        table.put(tagName, entry);
        return table;
    }

    /**
     * Splits the text on commas with TextFormatter.split into records of five numbers each. The
     * first slot of every record is a character given either as a quoted literal or as
     * hexadecimal, and the other four are decimal. Example: "'A',0,0,8,12" and "41,0,0,8,12" both
     * give [65, 0, 0, 8, 12].
     */
    public static int[] parseIntArray(String str) {
        if (str == null) return null;
        String params[] = TextFormatter.split(str.trim(), ',');
        // A count that is not a multiple of five returns null, which callers report as
        // unparseable. Example: 10 items pass, while 7 items give null.
        if ((params.length % 5) != 0) return null;
        int[] ret = new int[params.length];
        String s = null;
        for (int counter = 0; counter < ret.length; counter++) {
            // Slots 0, 5, 10 and so on hold the character of each five-number record.
            if ((counter%5) == 0) {
                try {
                    s = params[counter].trim();
                    if ((s.length()==3) && (s.startsWith("'")) && (s.endsWith("'"))) {
                      // A three-character token such as 'A' yields the code of the character
                      // between the quotes, here 65.
                      ret[counter] = s.toCharArray()[1];
                    } else {
                      ret[counter] = Integer.parseInt(s, 16);
                    }
                } catch (Exception e) {
                    // A character slot that fails to parse is logged and left at 0, and parsing
                    // continues with the next slot.
                    Logger.log("MenuDOMCreator.createFontSettingsArray: ERROR in parsing value " + s);
                }
            } else {
                // The other slots go to Integer.parseInt as returned by the split, without the
                // trim the character slot gets, and a NumberFormatException here is not caught.
                ret[counter] = Integer.parseInt(params[counter]);
            }
        }
        return ret;
    }

    /**
     * Uses the same character rule as parseIntArray's first slot. Example: "'*'" gives '*', and
     * "2A" parses as hexadecimal 0x2A, which is also '*'.
     */
    private static char parseChar(String c) {
      // Null or empty input is rejected before trimming; input made only of spaces passes this
      // test and then fails the hexadecimal parse below.
      if ((c==null) || (c.length()<1)) {
        throw new IllegalArgumentException("MenuDOMCreator: parseChar: cannot parse null string");
      }

      String s = c.trim();
      try {
        if ((s.length()==3) && (s.startsWith("'")) && (s.endsWith("'"))) {
          return s.toCharArray()[1];
        } else {
          // The hexadecimal value is narrowed with a char cast, so codes above 0xFFFF keep only
          // their low 16 bits.
          return (char) Integer.parseInt(s, 16);
        }
      }catch(Exception e) {
        Logger.log(e);
        // Every parse failure is logged and then rethrown as IllegalArgumentException, so
        // createFontTable aborts instead of keeping a default character.
        throw new IllegalArgumentException("MenuDOMCreator: parseChar: cannot parse character.");
      }
    }

}
