/*
 * Builds widget and texture objects from an XML DOM tree. createResource hands each child of a
 * resource element to a builder for its tag, and the builders recurse into groups, widgets,
 * buttons, scroll panes, textures, arrays, fonts and colours, throwing a DOMException for any
 * element they do not accept. Each builder checks its tag and assigns an id: the id attribute, or
 * a generated "@n", with prefix put in front. It then builds its structural children in document
 * order, caches property elements such as position-x through collectAttributes, and applies the
 * cached values last. Property values are the text of child elements, and any XML attributes on
 * those elements are conditions matched against the static constraints table, so constraints and
 * prefix must be set before building. Textures, font tables and crop windows can reuse existing
 * objects through IdentifiedResource.findById, which must already find them when the referring
 * element is reached.
 */
package com.draratro.spe.bdj.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import com.draratro.spe.bdj.utility.LocalizedString;

/**
 * All members are static and there is no instance state. The string constants are the element
 * names the builders match, and the String arrays decide which property elements each builder
 * caches rather than rejects.
 */
public class ResourceDOMCreator {
   
    /**
     * Element names for structural children. A builder dispatches on these by exact,
     * case-sensitive comparison with getTagName, and throws a DOMException for any name it does
     * not accept at that level.
     */
    protected static final String resourceTag = "resource";
    protected static final String groupTag = "group";
    protected static final String widgetTag = "widget";
    protected static final String textureTag = "texture";
    protected static final String arrayTag = "array";
    protected static final String fillRectTag = "fill-rect";
    protected static final String timecodeTag = "timecode";
    protected static final String colorTag = "color";
    protected static final String bookmarkTickTag = "bookmark-tick";
    protected static final String playRateTag = "playrate";
    protected static final String fontTableTag = "font-table";
    protected static final String fontTag = "font";
    protected static final String buttonTag = "button";
    protected static final String scrollPaneTag = "scroll-pane";
    protected static final String arrowTag = "arrow";
    protected static final String cropWinTag = "crop-win";
    protected static final String textureTableTag = "texture-table";
    
    /**
     * ref names an existing resource that is reused as the very same object. instance, read only
     * in createTexture, wraps an existing texture in a new TranslatedTexture. Both are resolved
     * through IdentifiedResource.findById when the element is processed.
     */
    protected static final String refAttribute = "ref";
    protected static final String instanceAttribute = "instance";
    
    /**
     * Property element names shared by widgets, groups and textures. Their text content is the
     * value: positions, alpha, scale and alignment are parsed as doubles, group crop values as
     * ints for setBounds, and widget crop values as doubles for setCrop.
     */
    protected static final String positionXAttribute = "position-x";
    protected static final String positionYAttribute = "position-y";
    protected static final String cropXAttribute = "crop-x";
    protected static final String cropYAttribute = "crop-y";
    protected static final String cropWAttribute = "crop-w";
    protected static final String cropHAttribute = "crop-h";
    protected static final String alphaAttribute = "alpha";
    protected static final String scaleXAttribute = "scale-x";
    protected static final String scaleYAttribute = "scale-y";
    protected static final String visibleAttribute = "visible";
    protected static final String alignmentXAttribute = "alignment-x";
    protected static final String alignmentYAttribute = "alignment-y";
    
    /**
     * Colour channel names read by createColor. The values are parsed as floats and passed to the
     * float constructor of java.awt.Color, so each must lie between 0.0 and 1.0.
     */
    protected static final String redAttribute = "r";
    protected static final String greenAttribute = "g";
    protected static final String blueAttribute = "b";
    
    /**
     * width and height size a fill-rect and are parsed as doubles. width is also the single
     * property of a bookmark-tick, where it is parsed as an int.
     */
    protected static final String widthAttribute = "width";
    protected static final String heightAttribute = "height";
    
    /**
     * time is parsed as a long for a timecode. padding is an int used by timecode, by playrate (as
     * its spacing) and by scroll-pane.
     */
    protected static final String timeAttribute = "time";
    protected static final String paddingAttribute = "padding";
    
    /**
     * Font settings. dimensions and metrics are comma lists read by parseIntArray, kerning values
     * are ints, justify takes the values below, and substitute-char is read by parseChar.
     */
    protected static final String dimensionsAttribute = "dimensions";
    protected static final String metricsAttribute = "metrics";
    protected static final String textAttribute = "text";
    protected static final String bufferAttribute = "buffer";
    protected static final String kerningAttribute = "kerning";
    protected static final String kerningVerticalAttribute = "kerning-vertical";
    protected static final String justifyAttribute = "justify";
    protected static final String areaReportAttribute = "area-report";
    protected static final String substituteCharAttribute = "substitute-char";
    
    /**
     * Accepted justify values, compared exactly, so case and surrounding spaces matter. They map
     * to 0, 1 and 2 in both createFontTexture and createFontTable.
     */
    protected static final String leftValue = "left";
    protected static final String centerValue = "center";
    protected static final String rightValue = "right";
    
    /**
     * area-report values: current sets mode 1 and combined sets mode 0 on an ArrayTexture. Any
     * other text throws.
     */
    protected static final String currentValue = "current";
    protected static final String combinedValue = "combined";
    
    /**
     * Scroll-pane settings are private because only createScrollPane reads them. All but type are
     * parsed with Integer.parseInt.
     */
    private static final String typeAttribute = "type";
    private static final String alignAttribute = "align";
    private static final String marginAttribute = "margin";
    private static final String capacityAttribute = "capacity";
    private static final String policyAttribute = "policy";
    
    /**
     * Shared by all builders through collectAttributes: a property element is kept only if every
     * XML attribute on it names a key here and carries the same value. Being a Hashtable, it
     * rejects null keys and values with a NullPointerException.
     */
    protected static Hashtable constraints = new Hashtable();
    /**
     * Prepended to every id the builders assign, explicit or generated, and substituted for a
     * leading '#' in instance lookups. A change affects only elements built after it; ids already
     * assigned keep the old prefix.
     */
    protected static String prefix = "";
    protected static int idCounter = 0;
    
    //attribute lists
    
    protected static final String[] containerAttributes = { positionXAttribute, positionYAttribute, cropXAttribute, cropYAttribute, cropWAttribute, cropHAttribute, alphaAttribute, visibleAttribute };
    /**
     * An element whose name is in the builder's list here is cached. An element that is neither in
     * that list nor a structural child makes the builder throw. createButton reuses
     * texturedWidgetAttributes, and createScrollCropWin accepts ref on top of containerAttributes.
     */
    protected static final String[] texturedWidgetAttributes = { positionXAttribute, positionYAttribute, cropXAttribute, cropYAttribute, cropWAttribute, cropHAttribute, alphaAttribute, visibleAttribute, alignmentXAttribute, alignmentYAttribute, scaleXAttribute, scaleYAttribute };
    protected static final String[] textureAttributes = { positionXAttribute, positionYAttribute, alphaAttribute, refAttribute, instanceAttribute, scaleXAttribute, scaleYAttribute, areaReportAttribute };
    protected static final String[] fillRectAttributes = { widthAttribute, heightAttribute };
    protected static final String[] timecodeAttributes = { timeAttribute, paddingAttribute };
    protected static final String[] bookmarkTickAttributes = { widthAttribute };
    protected static final String[] playRateAttributes = { paddingAttribute };
    protected static final String[] colorAttributes = { redAttribute, greenAttribute, blueAttribute, alphaAttribute };
    protected static final String[] fontAttributes = { textAttribute, bufferAttribute, justifyAttribute };
    protected static final String[] fontTableAttributes = { dimensionsAttribute, metricsAttribute, refAttribute, kerningAttribute, kerningVerticalAttribute, justifyAttribute, substituteCharAttribute };
    protected static final String[] scrollPaneAttributes = { typeAttribute, alignAttribute, marginAttribute, capacityAttribute, paddingAttribute, policyAttribute, refAttribute };
    
    /**
     * Sets an attribute enforcment constraint.  During DOM Parsing, if an attribute depends on another
     * attribute, the key will be looked for in the table.  If the key does not exist, the attribute will not
     * be applied.  If the key does exist and the value matches the value stored in the constraints table, the
     * attribute will be applied.
     *
     * To add a constraint, call setAttributeConstraint(key, value).
     * To remove all constraints, call clearAttributeConstraints().
     *
     * key -- The key representing the attribute that the attribute depends on.
     * value -- The value needed to stored in the table to enable this attribute to be added. 
     */
    public static void setAttributeConstraint(String key, String value)
    {
        // Each call is logged before storing. A later call with the same key replaces the earlier
        // value, so only one value per key can be active.
        com.draratro.spe.bdj.DebugLog.log("setAttributeConstraint "+key+" : "+value);
        constraints.put(key, value);
    }
    
    /**
     * Returns null when no constraint is set for key, as Hashtable.get does for a missing key.
     */
    public static String getAttributeConstraint(String key)
    {
    	return (String) constraints.get(key); 
    }
    
    public static void clearAttributeConstraints()
    {
        // After clearing, collectAttributes rejects any property element that carries an XML
        // attribute, since no key can match. Elements without attributes are still kept.
        constraints.clear();
    }
    
    public static void setPrefix(String string)
    {
        // Not checked: a null prefix would be concatenated into ids as the text "null".
        prefix = string;
    }
    
    public static String getPrefix()
    {
        return prefix;
    }
    
    /**
     * Linear scan with set[i].equals(value). The arrays passed in hold no null entries, so a null
     * value gives false instead of an exception.
     */
    protected static boolean contains(Object[] set, Object value)
    {
        for (int i = 0; i < set.length; i++)
        {
            if (set[i].equals(value))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Builds every child of a resource element into parent. The parent is hidden during the build
     * and its previous visibility restored after, but only if every child succeeds; an exception
     * leaves it hidden. LayoutItem tables and font tables are built for their side effects and not
     * attached to parent.
     */
    public static void createResource(Element ele, ContainerWidget parent)
    {
        //the parent is hidden while the resource is built and its visibility restored afterwards
    	boolean visible = true;
    
    	if (parent != null) {
    		visible = parent.isVisible();
    		parent.setVisible(false);
    	}
    	if (!resourceTag.equals(ele.getTagName()))
    	{
    		throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createResource()");
    	}
        
        // Only Element children are dispatched. Whitespace text, comments and other node types
        // between them are skipped.
        NodeList children = ele.getChildNodes();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                // Children are built in document order, so a ref or instance lookup in a later
                // sibling runs after the earlier siblings have been built.
                if (node.getTagName().equals(groupTag))
                {
                    createContainerWidget(node, parent);
                }
                else if (node.getTagName().equals(widgetTag))
                {
                    createTexturedWidget(node, parent);
                }
                else if (node.getTagName().equals(textureTableTag))
                {
                  	createTextureTable(node);
                }
                else if (node.getTagName().equals(fontTableTag))
                {
                    createFontTable(node);
                }
                else if (node.getTagName().equals(scrollPaneTag))
                {
                    // createScrollPane catches its own exceptions and returns null, so a broken
                    // scroll-pane is only logged and the remaining children are still built.
                    createScrollPane(node, parent);
                }
                else if (node.getTagName().equals(buttonTag))
                {
                    createButton(node, parent);
                }
                else
                {
                    // Any other element, including property elements such as position-x, is
                    // rejected at resource level, because a resource has no properties of its own.
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+resourceTag);
                }
            }
        }
        if (parent != null) {
        	parent.setVisible(visible);
        }
    }
    
    /** create a single texture table to be used in a resource  */
    public static void createTextureTable(Element ele)
    {
    	if (!textureTableTag.equals(ele.getTagName())) {
    		throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createTextureTable()"); 
    	}
    	
    	NodeList children = ele.getChildNodes();
    		    	
    	// Each texture child is built by createTexture and the returned object is not kept here.
    	for (int i = 0; i < children.getLength(); i++) {
    		if (children.item(i) instanceof Element) {
    			Element node = (Element) children.item(i);
    			
    			if (node.getTagName().equals(textureTag)) {
    				ResourceDOMCreator.createTexture(node);
    			}
    			else {
    				throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+groupTag);
    			}
    		}
    	}
    	
    }
    
    /**
     * Builds a group as a ContainerWidget, constructed with parent when one is given. Structural
     * children are then built into it in document order, and only after that are its cached
     * properties applied. Returns the new widget.
     */
    public static ContainerWidget createContainerWidget(Element ele, ContainerWidget parent)
    {
        if (!groupTag.equals(ele.getTagName()))
        {
            throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createContainerWidget()");
        }
        
        ContainerWidget result = null;
        
        // Under DOM rules getAttribute returns an empty string for a missing attribute. The null
        // test also covers a DOM implementation that returns null.
        String id = ele.getAttribute("id");
        
        if (id == null || id.length() < 1)
        {
            id = "@"+idCounter++;
        }
        
        // The prefix is applied after the default is chosen. With prefix "m." and idCounter at 3,
        // a group without an id gets "m.@3", and one with id="bg" gets "m.bg".
        id = prefix+id;
        
        if (parent == null)
        {
            result = new ContainerWidget(id);
        }
        else
        {
            result = new ContainerWidget(id, parent);
        }
        
        // Property elements are cached rather than applied at once, so that collectAttributes can
        // settle duplicates and constraint alternatives before anything is set.
        Hashtable attributes = new Hashtable();
        
        NodeList children = ele.getChildNodes();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                if (node.getTagName().equals(groupTag))
                {
                    // Nested groups, widgets, buttons and scroll panes are built with this group
                    // as their parent, before this group's own position, crop or visibility are
                    // set.
                    createContainerWidget(node, result);
                }
                else if (node.getTagName().equals(widgetTag))
                {
                    createTexturedWidget(node, result);
                }
                else if (node.getTagName().equals(buttonTag))
                {
                    createButton(node, result);
                }
                else if (node.getTagName().equals(scrollPaneTag))
                {
                    createScrollPane(node, result);
                }
                else if (contains(containerAttributes, node.getTagName()))
                {
                    //cache attributes;
                    collectAttributes(node, attributes);
                }
                else
                {
                    // Widget-only properties such as scale-x and alignment-x are not in
                    // containerAttributes, so they are rejected on a group.
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+groupTag);
                }
            }
        }
        
        //process cached attributes;
        String name;
        String value;
        
        // Hashtable does not define the order of its keys. Each setter below therefore changes one
        // value and rereads the others from result, so the final state does not depend on that
        // order.
        for (Enumeration e = attributes.keys() ; e.hasMoreElements() ;)
        {
            name = (String) e.nextElement();
            value = ((AttributeEntry)attributes.get(name)).value;
            
            if (positionXAttribute.equals(name))
            {
                result.setPosition(Double.parseDouble(value), result.getY());
            }
            else if (positionYAttribute.equals(name))
            {
                result.setPosition(result.getX(), Double.parseDouble(value));
            }
            else if (alphaAttribute.equals(name))
            {
                result.setAlpha(Double.parseDouble(value));
            }
            else if (cropXAttribute.equals(name))
            {
                // Group crop values go to setBounds as integers. crop-x "10" with current bounds
                // (0, 0, 640, 480) gives setBounds(10, 0, 640, 480), while "10.5" throws
                // NumberFormatException.
                result.setBounds(Integer.parseInt(value), result.getBoundsY(), result.getBoundsWidth(), result.getBoundsHeight());
            }
            else if (cropYAttribute.equals(name))
            {
                result.setBounds(result.getBoundsX(), Integer.parseInt(value), result.getBoundsWidth(), result.getBoundsHeight());
            }
            else if (cropWAttribute.equals(name))
            {
                result.setBounds(result.getBoundsX(), result.getBoundsY(), Integer.parseInt(value), result.getBoundsHeight());
            }
            else if (cropHAttribute.equals(name))
            {
                result.setBounds(result.getBoundsX(), result.getBoundsY(), result.getBoundsWidth(), Integer.parseInt(value));
            }
            else if (visibleAttribute.equals(name))
            {
                // Only the text "true", ignoring case and surrounding whitespace, makes the group
                // visible. Any other text, such as "yes" or "1", hides it.
                result.setVisible("true".equals(value.trim().toLowerCase()));
            }
        }
        
        return result;
    }       
      

    
    /**
     * Builds a widget element around one texture. Both TexturedWidget constructors take the
     * texture, so it must exist before construction, which is why the children are walked twice:
     * textures first, properties second.
     */
    public static TexturedWidget createTexturedWidget(Element ele, ContainerWidget parent)
    {
        if (!widgetTag.equals(ele.getTagName()))
        {
            throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createTexturedWidget()");
        }
        
        TexturedWidget result;
        
        String id = ele.getAttribute("id");
        
        if (id == null || id.length() < 1)
        {
            id = "@"+idCounter++;
        }
        
        id = prefix+id;
        
        NodeList children = ele.getChildNodes();
        
        LayoutItem texture = null;
        
        // The first pass builds only texture children. If there are several, each is built and the
        // last one becomes the widget's texture.
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                if (node.getTagName().equals(textureTag))
                {
                    texture = createTexture(node);
                }
            }
        }
        //must have a texture to build a textured widget
        
        if (texture == null)
        {
            // Also thrown when createTexture returned null, as it does for a texture element that
            // defines nothing and caches no properties.
            throw new RuntimeException("ERROR: No texture defined for TexturedWidget "+id);
        }
        
        if (parent == null)
        {
            result = new TexturedWidget(id, texture);
        }
        else
        {
            result = new TexturedWidget(id, parent, texture);
        }
        
        Hashtable attributes = new Hashtable();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                // LayoutItem children were consumed in the first pass and are skipped here; anything
                // not in texturedWidgetAttributes aborts the build.
                if (node.getTagName().equals(textureTag))
                {
                    //we've already processed this
                }
                else if (contains(texturedWidgetAttributes, node.getTagName()))
                {
                    //cache attributes;
                    collectAttributes(node, attributes);
                }
                else
                {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+widgetTag);
                }
            }
        }
        
        //process cached attributes;
        String name;
        String value;
        
        // Same reread pattern as for groups, but crop values are doubles passed to setCrop, and
        // alignment and scale are applied as well.
        for (Enumeration e = attributes.keys() ; e.hasMoreElements() ;)
        {
            name = (String) e.nextElement();
            value = ((AttributeEntry)attributes.get(name)).value;
            
            if (positionXAttribute.equals(name))
            {
                result.setPosition(Double.parseDouble(value), result.getY());
            }
            else if (positionYAttribute.equals(name))
            {
                result.setPosition(result.getX(), Double.parseDouble(value));
            }
            else if (alphaAttribute.equals(name))
            {
                result.setAlpha(Double.parseDouble(value));
            }
            else if (cropXAttribute.equals(name))
            {
                // crop-x sets the first setCrop argument and keeps the other three from
                // getCropTop, getCropRight and getCropBottom. crop-y, crop-w and crop-h each
                // replace one other argument the same way.
                result.setCrop(Double.parseDouble(value), result.getCropTop(), result.getCropRight(), result.getCropBottom());
            }
            else if (cropYAttribute.equals(name))
            {
                result.setCrop(result.getCropLeft(), Double.parseDouble(value), result.getCropRight(), result.getCropBottom());
            }
            else if (cropWAttribute.equals(name))
            {
                result.setCrop(result.getCropLeft(), result.getCropTop(), Double.parseDouble(value), result.getCropBottom());
            }
            else if (cropHAttribute.equals(name))
            {
                result.setCrop(result.getCropLeft(), result.getCropTop(), result.getCropRight(), Double.parseDouble(value));
            }
            else if (alignmentXAttribute.equals(name))
            {
                // alignment-x 0.5 calls setAnchor(0.5, getAnchorY()). alignment-y keeps the
                // current x, so the two can arrive in either order.
                result.setAnchor(Double.parseDouble(value), result.getAnchorY());
            }
            else if (alignmentYAttribute.equals(name))
            {
                result.setAnchor(result.getAnchorX(), Double.parseDouble(value));
            }
            else if (scaleXAttribute.equals(name))
            {
                result.setScale(Double.parseDouble(value), result.getScaleY());
            }
            else if (scaleYAttribute.equals(name))
            {
                result.setScale(result.getScaleX(), Double.parseDouble(value));
            }
            else if (visibleAttribute.equals(name))
            {
                // Same rule as for groups: only "true", after trimming and lower-casing, makes the
                // widget visible.
                result.setVisible("true".equals(value.trim().toLowerCase()));
            }
        }
        
        return result;
    }  
    
    /**
     * Builds a button the way a widget is built, but its texture must be an ArrayTexture, since
     * the Button constructors take one.
     */
    public static Button createButton(Element ele, ContainerWidget parent)
    {
        if (!buttonTag.equals(ele.getTagName()))
        {
            throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createButton()");
        }
        
        Button result;
        
        String id = ele.getAttribute("id");
        
        if (id == null || id.length() < 1)
        {
            id = "@"+idCounter++;
        }
        
        id = prefix+id;
        
        NodeList children = ele.getChildNodes();
        
        LayoutItem texture = null;
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                if (node.getTagName().equals(textureTag))
                {
                    // As with widgets, the last texture child wins, so the texture holding the
                    // array must come last if there are several.
                    texture = createTexture(node);
                }
            }
        }
        //a button needs an array texture
        
        if (texture == null || !(texture instanceof ArrayTexture))
        {
            // To pass this check, the texture element needs an array child or a ref to an existing
            // ArrayTexture.
            throw new RuntimeException("ERROR: No array texture defined for createButton "+id);
        }
        
        if (parent == null)
        {
            result = new Button(id, (ArrayTexture)texture);
        }
        else
        {
            result = new Button(id, parent, (ArrayTexture)texture);
        }
        
        Hashtable attributes = new Hashtable();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                if (node.getTagName().equals(textureTag))
                {
                    //we've already processed this
                }
                else if (contains(texturedWidgetAttributes, node.getTagName()))
                {
                    //cache attributes;
                    collectAttributes(node, attributes);
                }
                else
                {
                    // The message names the widget tag because buttons share the widget property
                    // list.
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+widgetTag);
                }
            }
        }
        
        //process cached attributes;
        String name;
        String value;
        
        // The cached position, alpha, crop, alignment and visibility are applied with the same
        // reread pattern, so key order does not matter.
        for (Enumeration e = attributes.keys() ; e.hasMoreElements() ;)
        {
            name = (String) e.nextElement();
            value = ((AttributeEntry)attributes.get(name)).value;
            
            if (positionXAttribute.equals(name))
            {
                result.setPosition(Double.parseDouble(value), result.getY());
            }
            else if (positionYAttribute.equals(name))
            {
                result.setPosition(result.getX(), Double.parseDouble(value));
            }
            else if (alphaAttribute.equals(name))
            {
                result.setAlpha(Double.parseDouble(value));
            }
            else if (cropXAttribute.equals(name))
            {
                result.setCrop(Double.parseDouble(value), result.getCropTop(), result.getCropRight(), result.getCropBottom());
            }
            else if (cropYAttribute.equals(name))
            {
                result.setCrop(result.getCropLeft(), Double.parseDouble(value), result.getCropRight(), result.getCropBottom());
            }
            else if (cropWAttribute.equals(name))
            {
                result.setCrop(result.getCropLeft(), result.getCropTop(), Double.parseDouble(value), result.getCropBottom());
            }
            else if (cropHAttribute.equals(name))
            {
                result.setCrop(result.getCropLeft(), result.getCropTop(), result.getCropRight(), Double.parseDouble(value));
            }
            else if (alignmentXAttribute.equals(name))
            {
                result.setAnchor(Double.parseDouble(value), result.getAnchorY());
            }
            else if (alignmentYAttribute.equals(name))
            {
                result.setAnchor(result.getAnchorX(), Double.parseDouble(value));
            }
            else if (visibleAttribute.equals(name))
            {
                result.setVisible("true".equals(value.trim().toLowerCase()));
            }
        }
        
        return result;
    } 
    
    /**
     * Builds one texture. At most one of array, fill-rect, timecode, font, bookmark-tick or
     * playrate may appear; any second one throws. Nested texture children are collected instead
     * and turned into a CompoundTexture.
     */
    public static LayoutItem createTexture(Element ele)
    {
        if (!textureTag.equals(ele.getTagName()))
        {
            throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createTexture()");
        }
        
        // The id is computed before ref is seen. A texture that uses ref without an id attribute
        // therefore still consumes a generated number, and that id is not given to the referenced
        // object.
        String id = ele.getAttribute("id");
        
        if (id == null || id.length() < 1)
        {
            id = "@"+idCounter++;
        }
        
        id = prefix+id;
        
        LayoutItem result = null;
        
        // Collects nested texture children, which are turned into one CompoundTexture after the
        // loop, in document order.
        ArrayList list = new ArrayList();
        
        NodeList children = ele.getChildNodes();
        
        Hashtable attributes = new Hashtable();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                if (node.getTagName().equals(arrayTag))
                {
                    if (result != null)
                    {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture "+id+" has already been defined with a valid texture, cannot redefine with another array texture.");
                    }
                    else
                    {
                        // createArrayTexture returns the built pieces, which are wrapped in a new
                        // ArrayTexture under this texture's id.
                        ArrayList pieces = createArrayTexture(node);
                        result = new ArrayTexture(id, pieces);
                    }
                }
                else if (node.getTagName().equals(fillRectTag))
                {
                    if (result != null)
                    {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture "+id+" has already been defined with a valid texture, cannot redefine with another texture.");
                    }
                    else
                    {
                        // Each shape builder receives this texture's id, so the object it returns
                        // is created under that id.
                        result = createFillRectTexture(node, id);
                    }
                }
                else if (node.getTagName().equals(timecodeTag))
                {
                    if (result != null)
                    {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture "+id+" has already been defined with a valid texture, cannot redefine with another texture.");
                        
                    }
                    else
                    {
                        result = createTimecodeTexture(node, id);
                    }
                }
                else if (node.getTagName().equals(fontTag))
                {
                    if (result != null)
                    {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture "+id+" has already been defined with a valid texture, cannot redefine with another texture.");
                        
                    }
                    else
                    {
                        result = createFontTexture(node, id);
                    }
                }
                else if (node.getTagName().equals(bookmarkTickTag))
                {
                    if (result != null)
                    {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture "+id+" has already been defined with a valid texture, cannot redefine with another texture.");
                        
                    }
                    else
                    {
                        
                        result = createBookmarkTickTexture(node, id);
                    }
                }
                else if (node.getTagName().equals(playRateTag))
                {
                    if (result != null)
                    {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture "+id+" has already been defined with a valid texture, cannot redefine with another texture.");
                        
                    }
                    else
                    {
                        
                        result = createPlayRateTexture(node, id);
                    }
                }
                else if (node.getTagName().equals(textureTag))
                {
                    if (result != null)
                    {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture "+id+" has already been defined with a valid texture, cannot redefine with another texture.");
                        
                    }
                    else
                    {
                        
                        // A nested texture is built recursively with its own id and properties.
                        // Nesting depth is limited only by the XML and the call stack.
                        LayoutItem tempTex = createTexture(node);
                        list.add(tempTex);
                    }
                }
                else if (contains(textureAttributes, node.getTagName()))
                {
                    //cache attributes;
                    collectAttributes(node, attributes);
                }
                else
                {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+textureTag);
                }
            }
        }
        // When any nested textures were collected, result becomes a CompoundTexture of them,
        // replacing whatever result held.
        if (list.size() > 0) {
        	result = new CompoundTexture(id, list);
        }
        // With no inline definition the texture must come from a ref (the shared resource itself)
        // or an instance (a new TranslatedTexture wrapping it). Only the first of these met in the
        // cache is used, because each branch breaks out of the loop.
        if (result == null)
        {
            //check for 'ref' and 'instance';
            String name, value;
            
            for (Enumeration e = attributes.keys() ; e.hasMoreElements() ;)
            {
                name = (String) e.nextElement();
                value = ((AttributeEntry)attributes.get(name)).value;
                
                if (name.equals(refAttribute))
                {
                    if (result != null)
                    {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture "+id+" has already been defined with a valid texture, cannot redefine with a reference.");
                    }
                    // An explicit id is refused alongside ref, because the returned object is the
                    // existing resource with its own id. The generated id drawn above is left
                    // unused.
                    if (ele.getAttribute("id") != null && ele.getAttribute("id").length() > 0)
                    {
                    	throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "ERROR: ID "+ele.getAttribute("id")+" has been specified for this texture, however it cannot be used as a reference is defined for the texture.");
                    }
                    value = value.trim();
                    
                    // The ref value is trimmed but not prefixed, so it must be the full id with
                    // any prefix written out.
                    if (IdentifiedResource.findById(value) instanceof LayoutItem)
                    {
                        result = (LayoutItem)IdentifiedResource.findById(value);
                        
                        break;
                    }
                    else
                    {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "ERROR: The resource referenced ["+value+"] does not exist or is not a valid texture.");
                    }
                }
                else if (name.equals(instanceAttribute))
                {
                    if (result != null)
                    {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "texture "+id+" has already been defined with a valid texture, cannot redefine with a reference.");
                    }
                    value = value.trim();
                    
                    // A leading "#" is replaced by the current prefix before the lookup.
                    if (value.startsWith("#"))
                    {
                        // With prefix "menu.", instance "#bg" looks up "menu.bg", while "bg"
                        // without the '#' is looked up as written.
                        value = prefix+value.substring(1);
                    }
                    
                    if (IdentifiedResource.findById(value) instanceof LayoutItem)
                    {
                        // The new TranslatedTexture is created under this element's id and wraps
                        // the texture that was found, which is not itself changed by this call.
                        result = new TranslatedTexture(id, (LayoutItem)IdentifiedResource.findById(value));
                        
                        break;
                    }
                    else
                    {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "ERROR: The resource instanced ["+value+"] does not exist or is not a valid texture.");
                    }                    
                }
            }
        }
        
        //process cached attributes;
        String name;
        String value;
        
        // Properties are applied once result is settled, whatever its source. For a ref they are
        // applied to the referenced object itself, so every holder of that object sees the change.
        for (Enumeration e = attributes.keys() ; e.hasMoreElements() ;)
        {
            name = (String) e.nextElement();
            value = ((AttributeEntry)attributes.get(name)).value;
            
            if (positionXAttribute.equals(name))
            {
                // position-x and position-y set the texture's translation, each rereading the
                // other coordinate so that key order does not matter.
                result.setTranslation(Double.parseDouble(value), result.getTranslateY());
            }
            else if (positionYAttribute.equals(name))
            {
                result.setTranslation(result.getTranslateX(), Double.parseDouble(value));
            }
            else if (alphaAttribute.equals(name))
            {
                // On textures alpha goes to setOpacity, whereas widgets and groups use setAlpha.
                result.setOpacity(Double.parseDouble(value));
            }
            else if (scaleXAttribute.equals(name))
            {
                result.setScale(Double.parseDouble(value), result.getScaleY());
            }
            else if (scaleYAttribute.equals(name))
            {
                result.setScale(result.getScaleX(), Double.parseDouble(value));
            }
            else if (areaReportAttribute.equals(name))
            {
                // The test is on the final result, so area-report works whenever that object is an
                // ArrayTexture, whether it came from an array child or from a ref.
                if (result instanceof ArrayTexture)
                {
                    // 1 = report current area, 0 = report combined area
                    if(currentValue.equals(value)) {
                    	((ArrayTexture)result).setMode(1);
                    }
                    else if (combinedValue.equals(value)) {
                        ((ArrayTexture)result).setMode(0);     	                    	
                    }
                    else {
                    	// The value is compared exactly, so "Current" or " current" is rejected
                    	// here.
                    	throw new RuntimeException("ERROR: ["+value+"] is not a valid value for the "+areaReportAttribute+" tag.");
                    }
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "ERROR: The tag area-report is only valid for ArrayTextures.");
                }
                
            }
            else if (refAttribute.equals(name))
            {
             //handled above
            	
            }
            else if (instanceAttribute.equals(name))
            {
             //handled above
                
            }
          
        }
               
        // Returns null when the element defines nothing and caches no properties.
        // createTexturedWidget and createButton test for that.
        return result;
    }
    
    /**
     * Returns a non-empty list of built textures in document order. Timecode and playrate then
     * require exactly 11 entries, and bookmark-tick exactly 2.
     */
    public static ArrayList createArrayTexture(Element ele)
    {
        if (!arrayTag.equals(ele.getTagName()))
        {
            throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createArrayTexture()");
        }
        
        ArrayList result = new ArrayList();
        
        LayoutItem texture;
        
        NodeList children = ele.getChildNodes();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                if (node.getTagName().equals(textureTag))
                {
                    texture = createTexture(node);
                    
                    result.add(texture);
                }
                else
                {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+arrayTag);
                }
            }
        }
        
        // An empty array is rejected here, before any caller checks the count.
        if (result.size() < 1)
        {
            throw new RuntimeException("ERROR: No textures defined for createArrayTexture(). Array Textures must contain at least one texture");
        }
        
        return result;
    }
    
    /**
     * Builds a solid rectangle. Width and height start at 0 and the colour at black, and stay that
     * way unless a color child or a cached width or height is present.
     */
    public static FilledRectTexture createFillRectTexture(Element ele, String id)
    {
        if (!fillRectTag.equals(ele.getTagName()))
        {
            throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createFillRectTexture()");
        }
        
        
        double width = 0;
        double height = 0;
        
        Color c = Color.black;
        
        NodeList children = ele.getChildNodes();
        
        Hashtable table = new Hashtable();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                if (node.getTagName().equals(colorTag))
                {
                    // color is not cached through collectAttributes, so with several color
                    // children the last one wins and constraints do not choose between them.
                    c = createColor(node);
                }
                else if (contains(fillRectAttributes, node.getTagName()))
                {
                    //cache attributes;
                    collectAttributes(node, table);
                }
                else
                {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+fillRectTag);
                }
            }
        }
        
        //process cached attributes;
        String name;
        String value;
        
        for (Enumeration e = table.keys() ; e.hasMoreElements() ;)
        {
            name = (String) e.nextElement();
            value = ((AttributeEntry)table.get(name)).value;
            
            if (widthAttribute.equals(name))
            {
                // Parsed as a double, so "12.5" is accepted for width and height.
                width = Double.parseDouble(value);
            }
            else if (heightAttribute.equals(name))
            {
                height = Double.parseDouble(value);
                
            }
        }
        return  new FilledRectTexture(id, width, height, c); 

        
        
    }
    
    /**
     * Builds a timecode from an 11-texture array plus time and padding. The time is set after
     * construction, so the constructor receives only the textures and the padding.
     */
    public static TimecodeTexture createTimecodeTexture(Element ele, String id)
    {
        if (!timecodeTag.equals(ele.getTagName()))
        {
            throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createTimecodeTexture()");
        }
        
        
        long time = 0;
        int padding = 0;
        
        ArrayList textures = new ArrayList();
        
        NodeList children = ele.getChildNodes();
        
        Hashtable table = new Hashtable();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                if (node.getTagName().equals(arrayTag))
                {
                    // A second array child replaces the list from the first.
                    textures = createArrayTexture(node);
                }
                else if (contains(timecodeAttributes, node.getTagName()))
                {
                    //cache attributes;
                    collectAttributes(node, table);
                }
                else
                {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+timecodeTag);
                }
            }
        }
        
        //process cached attributes;
        String name;
        String value;
        
        for (Enumeration e = table.keys() ; e.hasMoreElements() ;)
        {
            name = (String) e.nextElement();
            value = ((AttributeEntry)table.get(name)).value;
            
            if (timeAttribute.equals(name))
            {
                // Long.parseLong accepts only whole numbers, so "1.5" throws
                // NumberFormatException.
                time = Long.parseLong(value);
            }
            else if (paddingAttribute.equals(name))
            {
                padding = Integer.parseInt(value);
                
            }
        }
        
        // The count is checked after the properties are parsed, so a bad time or padding throws
        // NumberFormatException before a wrong count is reported. A missing array leaves the empty
        // default list and fails here.
        if (textures.size() != 11)
        {
            throw new RuntimeException("timecode requires there be exactly 11 textures in the texture array. (digits 0-9, colon)");
        }
        
        TimecodeTexture result = new TimecodeTexture(id, textures, padding);
        
        result.setTime(time);
        
        return result;
    }   
    
    /**
     * Builds text from a font table child and a text property. justify is stored on the font table
     * rather than on the texture.
     */
    public static FontTexture createFontTexture(Element ele, String id)
    {
        if (!fontTag.equals(ele.getTagName()))
        {
            throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createFontTexture()");
        }
        
        FontTexture result;
        
        FontTableBase table = null;
        
        // Both string and table must be set by the end of the properties loop, or the build fails.
        LocalizedString string = null;
        boolean buffer = false;
        // 0 = left, 1 = center, 2 = right
        int justify = 0;
        boolean hasJustify = false;
        
        NodeList children = ele.getChildNodes();
        
        Hashtable atable = new Hashtable();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                if (node.getTagName().equals(fontTableTag))
                {
                     // createFontTable either builds a new table or resolves one by ref. With
                     // several font-table children, the last wins.
                     table = createFontTable(node);
                }
                else if (contains(fontAttributes, node.getTagName()))
                {
                    //cache attributes;
                    collectAttributes(node, atable);
                }
                else
                {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+fontTag);
                }
            }
        }
        
        //process cached attributes;
        String name;
        String value;
        
        for (Enumeration e = atable.keys() ; e.hasMoreElements() ;)
        {
            name = (String) e.nextElement();
            value = ((AttributeEntry)atable.get(name)).value;
            
            if (textAttribute.equals(name))
            {
            	// The raw text content becomes the LocalizedString. It is not trimmed here, and
            	// constraints can choose among several text elements.
            	string = new LocalizedString(value);
            }
            else if (bufferAttribute.equals(name))
            {
                // Same rule as for visibility: only "true", after trimming and lower-casing, turns
                // buffering on.
                buffer = "true".equals(value.trim().toLowerCase());
            }
            else if (justifyAttribute.equals(name))
            {
                if(leftValue.equals(value)) {
                	justify = 0;
                }
                else if (centerValue.equals(value)) {
                	justify = 1;
                }
                else if (rightValue.equals(value)) {
                	justify = 2;
                }
                else {
                    throw new RuntimeException("ERROR: Unknown Value :"+value+" for "+justifyAttribute+" tag in "+fontTag);
                }
                // justify is 0 both for an explicit "left" and when no justify is given, so this
                // flag tells them apart.
                hasJustify = true;
            }
        }
        // The table is checked before the text, so an element missing both reports the missing
        // table.
        if (table == null ) {
        	throw new RuntimeException("font requires there be font table defined.");
        }
        if (string == null ) {
        	throw new RuntimeException("font requires text to be defined.");
        }
        
        result = new FontTexture(id, table, string, buffer);
        if (hasJustify) 
        {
        	// Applied after construction, to the table. If that table came from a ref, this
        	// changes the shared table for every font that uses it.
        	table.setJustify(justify);
        }
        
        return result;
    }
    
    /**
     * Builds a TimeBar from a two-texture array and an integer width. The first texture goes in
     * the second constructor argument and the second texture in the third.
     */
    public static TimeBar createBookmarkTickTexture(Element ele, String id)
    {
        if (!bookmarkTickTag.equals(ele.getTagName()))
        {
            throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createBookmarkTickTexture()");
        }
        
        
        int width = 0;
        
        ArrayList textures = new ArrayList();
        
        NodeList children = ele.getChildNodes();
        
        Hashtable table = new Hashtable();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                if (node.getTagName().equals(arrayTag))
                {
                    textures = createArrayTexture(node);
                }
                else if (contains(bookmarkTickAttributes, node.getTagName()))
                {
                    //cache attributes;
                    collectAttributes(node, table);
                }
                else
                {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+timecodeTag);
                }
            }
        }
        
        //process cached attributes;
        String name;
        String value;
        
        for (Enumeration e = table.keys() ; e.hasMoreElements() ;)
        {
            name = (String) e.nextElement();
            value = ((AttributeEntry)table.get(name)).value;
            
            if (widthAttribute.equals(name))
            {
                // Parsed with Integer.parseInt, so width must be a whole number without spaces.
                width = Integer.parseInt(value);
            }
        }
        
        if (textures.size() != 2)
        {
            throw new RuntimeException("bookmark-tick requires there be exactly 2 textures in the texture array. (Normal state, Select state)");
        }
        
        
        // The casts hold because createArrayTexture fills its list with the LayoutItem results of
        // createTexture.
        TimeBar result = new TimeBar(id, (LayoutItem)textures.get(0), (LayoutItem)textures.get(1), width);
        
        return result;
    }  
    
    /**
     * Builds a PlayRateTexture from an 11-texture array. The cached padding becomes its spacing,
     * set after construction.
     */
    public static PlayRateTexture createPlayRateTexture(Element ele, String id)
    {
        if (!playRateTag.equals(ele.getTagName()))
        {
            throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createPlayRateTexture()");
        }
        
        
        ArrayList textures;
        
        NodeList children = ele.getChildNodes();
        
        Hashtable table = new Hashtable();
        
        textures = new ArrayList();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
            
                if (node.getTagName().equals(arrayTag))
                {
                    textures = createArrayTexture(node);
                }
                else if (contains(playRateAttributes, node.getTagName()))
                {
                    //cache attributes;
                    collectAttributes(node, table);
                }
                else
                {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+timecodeTag);
                }
            }
        }
        
        //process cached attributes;
        String name;
        String value;
        // space starts at 0, so setSpacing(0) is called when no padding is given.
        int space = 0;
        for (Enumeration e = table.keys() ; e.hasMoreElements() ;)
        {
            name = (String) e.nextElement();
            value = ((AttributeEntry)table.get(name)).value;
            
            if (paddingAttribute.equals(name))
            {
                space = Integer.parseInt(value);
            }
        }
                
        if (textures.size() != 11)
        {
            // As with timecode, a missing array leaves an empty list and fails this count.
            throw new RuntimeException("playrate requires there be exactly 11 textures in the texture array. (digits 0-9, Arrow)");
        }
        
        PlayRateTexture result = new PlayRateTexture(id, textures);
        
        result.setSpacing(space);
        
        return result;
    }
    
    /**
     * Reads r, g, b and alpha as floats. Missing channels default to 0 and alpha to 1, so an empty
     * color element gives opaque black.
     */
    public static Color createColor(Element ele)
    {
        if (!colorTag.equals(ele.getTagName()))
        {
            throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createColor()");
        }
        
        
        float r = 0.0f;
        float g = 0.0f;
        float b = 0.0f;
        float alpha = 1.0f;
        
        Hashtable attributes = new Hashtable();
        
        //process attributes;
        String name;
        String value;
        
        NodeList children = ele.getChildNodes();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                if (contains(colorAttributes, node.getTagName()))
                {
                    //cache attributes;
                    collectAttributes(node, attributes);
                }
                else
                {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+colorTag);
                }
            }
        }
        
        for (Enumeration e = attributes.keys() ; e.hasMoreElements() ;)
        {
            name = (String) e.nextElement();
            value = ((AttributeEntry)attributes.get(name)).value;
            
            if (redAttribute.equals(name))
            {
                r = Float.parseFloat(value);
            }
            else if (greenAttribute.equals(name))
            {
                g = Float.parseFloat(value);
            }
            else if (blueAttribute.equals(name))
            {
                b = Float.parseFloat(value);
            }
            else if (alphaAttribute.equals(name))
            {
                alpha = Float.parseFloat(value);
            }
        }
        
        // The float constructor of java.awt.Color throws IllegalArgumentException for a component
        // outside 0.0 to 1.0, so r of 255 fails. r 1, g 0.5, b 0 with the default alpha gives an
        // opaque colour with half-intensity green.
        Color result = new Color(r, g, b, alpha);
        
        return result;
    }
    
    /**
     * Returns either a new BitmapFontTable, made from one texture child plus dimensions and
     * optional metrics, or an existing table named by ref. The two sources exclude each other.
     * substitute-char applies to either, while kerning and justify are meant for new tables.
     */
    public static FontTableBase createFontTable(Element ele)
    {
        if (!fontTableTag.equals(ele.getTagName()))
        {
            throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createFontTable()");
        }
        
        
        LayoutItem texture = null;
        int[] dimensions = null;
        int[] metrics = null;
        
        // The values are kept apart from their has-flags, so an explicit 0 can still be set after
        // the table exists.
        int kearning = 0;
        int vkearning = 0;
        // 0 = left, 1 = center, 2 = right
        int justify = 0;
        
        boolean hasKearning = false;
        boolean hasVKearning = false;
        boolean hasJustify = false;
        
        char subChar = ' ';
        boolean hasSubChar = false;
        
        BitmapFontTable result = null;
        
        Hashtable attributes = new Hashtable();

        NodeList children = ele.getChildNodes();
        
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                Element node = (Element) children.item(i);
                
                if (node.getTagName().equals(textureTag))
                {
                    // Only one texture child is allowed here, whereas for widgets the last one
                    // wins.
                    if (texture != null)
                    {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, fontTableTag+" has already been defined with a valid texture, cannot redefine with another texture.");
                    }
                    else
                    {
                        texture = createTexture(node);
                    }
                }
                else if (contains(fontTableAttributes, node.getTagName()))
                {
                    //cache attributes;
                    collectAttributes(node, attributes);
                }
                else
                {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+fontTableTag);
                }
            }
        }
        
        //process cached attributes;
        String name;
        String value;
        
        // Keys come out in Hashtable order, not document order. ref refuses earlier kerning flags
        // and the kerning branches refuse an earlier ref, so that pairing fails whichever key
        // comes first.
        for (Enumeration e = attributes.keys() ; e.hasMoreElements() ;)
        {
            name = (String) e.nextElement();
            value = ((AttributeEntry)attributes.get(name)).value;
            
            if (dimensionsAttribute.equals(name))
            {
                // parseIntArray returns null when the field count is not a multiple of 5. For a
                // new table, a null dimensions is reported after the loop.
                dimensions = parseIntArray(value);
            }
            else if (metricsAttribute.equals(name))
            {
                metrics = parseIntArray(value);
                
                // Unlike dimensions, metrics that cannot be parsed fail at once, even if a ref is
                // present.
                if (metrics == null)
                {
                    throw new RuntimeException("ERROR: Could not parse the font metrics data.");
                }
            }
            else if (refAttribute.equals(name))
            {
                if (hasKearning || hasVKearning )
                {
                    throw new RuntimeException("ERROR: Cannot specify kearning if referencing a BitmapFontTable Resource.");
                }
                else
                {
                    // The ref value is used as written, without trimming or prefix.
                    if (IdentifiedResource.findById(value) instanceof FontTableBase)
                    {
                        result = (BitmapFontTable)IdentifiedResource.findById(value);
                    }
                    else
                    {
                        throw new RuntimeException("ERROR: Reference to "+value+" is not a valid BitmapFontTable Resource.");
                    }
                }
            }
            else if (kerningAttribute.equals(name))
            {
                if (result != null)
                {
                    throw new RuntimeException("ERROR: Cannot specify kearning if REFERENCING a BitmapFontTable Resource.");
                }
                else
                {
                    // Parsed as an int and applied after the table exists; the flag records that
                    // it was given.
                    kearning = Integer.parseInt(value);
                    hasKearning = true;
                }
            }
            else if (kerningVerticalAttribute.equals(name))
            {
                if (result != null)
                {
                    throw new RuntimeException("ERROR: Cannot specify vertical kearning if REFERENCING a BitmapFontTable Resource.");
                }
                else
                {
                    vkearning = Integer.parseInt(value);
                    hasVKearning = true;
                }
            }
            else if (justifyAttribute.equals(name))
            {
                if (result != null)
                {
                    throw new RuntimeException("ERROR: Cannot specify justify if REFERENCING a BitmapFontTable Resource.");
                }
                else
                {
                    if(leftValue.equals(value)) {
                    	justify = 0;
                    }
                    else if (centerValue.equals(value)) {
                    	justify = 1;
                    }
                    else if (rightValue.equals(value)) {
                    	justify = 2;
                    }
                    else {
                        throw new RuntimeException("ERROR: Unknown Value :"+value+" for "+justifyAttribute+" tag in "+fontTableTag);
                    }
                    
                    hasJustify = true;
                }
            }
            
            else if (substituteCharAttribute.equals(name))
            {
                // Allowed with or without ref and applied to whichever table results. parseChar
                // throws IllegalArgumentException for text it cannot read.
                hasSubChar = true;
                subChar = parseChar(value);
            }
        }
        
        // The id is computed, and idCounter advanced, only for a new table, because a referenced
        // table keeps its own id.
        if (result == null)
        {
            String id = ele.getAttribute("id");
            
            if (id == null || id.length() < 1)
            {
                id = "@"+idCounter++;
            }
            
            id = prefix+id;
            
            if (texture == null)
            {
                throw new RuntimeException("ERROR: No textures given for createFontTable()."+"A Texture must be given to create a font table.");
            }
            
            if (dimensions == null)
            {
                throw new RuntimeException("ERROR: Could not parse the font dimensions data.");
            }
            // Metrics are optional: without them the three-argument constructor is used.
            if (metrics == null)
            {
            	result = new BitmapFontTable(id, texture, dimensions);
          	}
            else
            {
                result = new BitmapFontTable(id, texture, dimensions, metrics);
            }
        }
        else
        {
            // A ref excludes an inline texture, dimensions and metrics. These are checked after
            // every key has been read, so document order does not matter.
            if (texture != null)
            {
                throw new RuntimeException(" A TEXTURE cannot be defined for this FontTable if a Reference ("+result.getResourceId()+") is already defined.");
            }
            
            if (dimensions != null)
            {
                throw new RuntimeException("Font Dimensions cannot be defined for this FontTable if a Reference ("+result.getResourceId()+") is already defined.");
            }
            
            if (metrics != null)
            {
                throw new RuntimeException("Font Metrics cannot be defined for this FontTable if a Reference ("+result.getResourceId()+") is already defined.");
            }
        }
        
        // For a new table, these calls are the only way kerning, vertical kerning and justify
        // reach it, because the constructors do not take them.
        if (hasKearning)
        {
            result.setKerning(kearning);
        }
        
        if (hasVKearning)
        {
            result.setVerticalKerning(vkearning);
        }
        
        if (hasJustify)
        {
            result.setJustify(justify);
        }
        
        if (hasSubChar) {
        	result.setSkipMissingChars(false);
        	result.setSubstituteChar(subChar);
        }
        
        return result;
    }
    
   /**
    * Builds a vertical or horizontal scroll pane from a crop-win child, an optional group logged
    * as the arrows, and integer settings. Any Exception inside is caught and logged, and null is
    * returned instead.
    */
   public static ScrollPane createScrollPane(Element ele, ContainerWidget parent) {
    	ScrollPane result = null;
    	
    	try {
    		if (!scrollPaneTag.equals(ele.getTagName())) {
    			throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createScrollPane()");
    		}
    		
    		String id = ele.getAttribute("id");
    		
    		if (id == null || id.length() < 1) {
    			id = "@"+idCounter++;
    		}
    		id = prefix+id;

		
    		NodeList children = ele.getChildNodes();
    		    		
    		ContainerWidget cropWin = null;
    		ContainerWidget arrows = null;
    		String type = null;
    		// Defaults used when a setting is absent: align 2, margin, capacity, padding and
    		// policy 0, and no type.
    		int align = 2;
    		int margin = 0;
    		int capacity = 0;
    		int padding = 0;
    		int policy = 0;
    		     		
    		Hashtable attributes = new Hashtable();	
	
    		for (int i = 0; i < children.getLength(); i++) {
    			if (children.item(i) instanceof Element) {

    				Element node = (Element) children.item(i);
    			
    				if (node.getTagName().equals(cropWinTag)) {
    					// The crop window and the arrow group are built with the scroll pane's own
    					// parent, because the pane does not exist yet. The pane receives both
    					// through its constructor.
    					cropWin = createScrollCropWin(node, parent);
    				}
    				else if (contains(scrollPaneAttributes, node.getTagName())) {
                        //cache attributes;
                        collectAttributes(node, attributes);
                    }
                    else if (node.getTagName().equals(groupTag)) {
						com.draratro.spe.bdj.DebugLog.log("===============> creating arrows");
                    	// A second group child replaces the first as arrows, and with no group,
                    	// arrows stays null.
                    	arrows = createContainerWidget(node, parent);
                    }
                    else {
                        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+scrollPaneTag);
                    }
    	
    			}
    		}
    		
            //process cached attributes;
            String name;
            String value;
            
            for (Enumeration e = attributes.keys() ; e.hasMoreElements() ;)
            {
                name = (String) e.nextElement();
                value = ((AttributeEntry)attributes.get(name)).value;
            	// Each numeric setting goes through Integer.parseInt. A failure is caught by the
            	// outer handler, which leaves result null.
            	if (alignAttribute.equals(name)) {
            		align = Integer.parseInt(value);
            	}
            	else if (marginAttribute.equals(name)) {
            		margin = Integer.parseInt(value);
            	}
            	else if (capacityAttribute.equals(name)) {
            	    capacity = Integer.parseInt(value);
            	}
            	else if (paddingAttribute.equals(name)) {
            	    padding = Integer.parseInt(value);
            	}
            	else if (policyAttribute.equals(name)) {
            	    policy = Integer.parseInt(value);
            	}
            	else if (typeAttribute.equals(name)) {
            	    type = value;
            	}
            	

            }
            
            // type "v" or no type gives a VerticalScrollPane. "h" or any other text, even "V",
            // gives a HorizontalScrollPane.
            if (type == null || type.equals("v")) {
            	result = new VerticalScrollPane(id, cropWin, arrows, align, margin, capacity, padding, policy);
            }
            else {
            	result = new HorizontalScrollPane(id, cropWin, arrows, align, margin, capacity, padding, policy);
            }
            
    	} catch (Exception e) {
            // The exception is only logged, and the caller receives null.
            com.draratro.spe.bdj.DebugLog.log("ScrollPaneDOMCreator: "+e.toString());
    	}
        return result;
    }
    
    /**
     * Returns the crop window group, either built from a group child with the given parent or
     * looked up by ref. Exactly one of the two must supply it.
     */
    public static ContainerWidget createScrollCropWin(Element ele, ContainerWidget parent) {
    	if (!cropWinTag.equals(ele.getTagName())) {
    		throw new RuntimeException("ERROR: Invalid Tag "+ele.getTagName()+" for createScrollCropWin()");
    	}

    	ContainerWidget result = null;
		Hashtable attributes = new Hashtable();
        NodeList children = ele.getChildNodes();
    	
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                Element node = (Element) children.item(i);
                if (node.getTagName().equals(groupTag)) {
                    // A later group child replaces an earlier one as the crop window.
                    result = createContainerWidget(node, parent);
                }
                else if (contains(containerAttributes, node.getTagName()) || refAttribute.equals(node.getTagName())) {
                    //cache attributes;
                    collectAttributes(node, attributes);
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Element: "+node.getTagName()+" cannot be a child of a "+cropWinTag);
                }
            }
        }
        //process cached attributes;
        String name;
        String value;
        
        for (Enumeration e = attributes.keys() ; e.hasMoreElements() ;)
        {
            name = (String) e.nextElement();
            value = ((AttributeEntry)attributes.get(name)).value;
            // ref is read only after all children are processed, so a cached ref together with a
            // group child throws, whatever their order in the document.
            if (refAttribute.equals(name)) {
                if (result != null) {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, cropWinTag+" has already been defined with a valid group, cannot redefine with a reference.");
                }
                // Trimmed but not prefixed, so the ref must give the full id.
                value = value.trim();
                
                // The referenced resource must be a ContainerWidget (a group).
                if (IdentifiedResource.findById(value) instanceof ContainerWidget) {
                    result = (ContainerWidget)IdentifiedResource.findById(value);
                    
                }
                else {
                    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "ERROR: The resource referenced ["+value+"] does not exist or is not a valid ContainerWidget.");
                }
            	
            }
        }
        // Neither a group nor a valid ref leaves result null, which fails here. createScrollPane
        // then catches this and returns null.
        if (result == null) {
        	throw new RuntimeException(cropWinTag+" requires a valid ContainerWidget be defined.");
        }
        return result;
    }
    
    /**
     * Caches one property element under its tag name. An entry replaces an existing one only when
     * the element has strictly more XML attributes, all matching constraints, so the most specific
     * match wins and ties keep the first. With constraint lang=en, <alpha>0.5</alpha> then <alpha
     * lang="en">1.0</alpha> stores 1.0; with lang=fr the second is dropped.
     */
    protected static Hashtable collectAttributes(Element ele, Hashtable stack)
    {
        // A null element or table is returned unchanged. The return value is always the table
        // passed in, and the callers here ignore it.
        if (ele == null)
        {
            return stack;
        }
        
        if (stack == null)
        {
            return stack;
        }
        
        String key = ele.getTagName();
        // depth is the number of XML attributes, that is, how many constraints this element must
        // match.
        int depth = ele.getAttributes().getLength();
        
        if (stack.containsKey(key))
        {
            AttributeEntry entry = (AttributeEntry)stack.get(key);
            
            // An entry of equal or greater depth already stored wins. Among equally specific
            // elements, the first in document order is kept.
            if (entry.depth >= depth)
            {
                return stack;
            }
        }
        
        NamedNodeMap map = ele.getAttributes();
        
        // Every XML attribute must name a constraint key and equal its value exactly. A single
        // mismatch drops the element without an error.
        for (int i = 0; i < map.getLength(); i++)
        {
            String constraintK = map.item(i).getNodeName();
            String constraintV = map.item(i).getNodeValue();
            
            if (!constraints.containsKey(constraintK))
            {
                return stack;
            }
            else
            {
                if (!constraintV.equals((String)constraints.get(constraintK)))
                {
                    return stack;
                }
            }
        }
        
        //well, here we are, we can store the value in our hash
        
        AttributeEntry entry = new AttributeEntry();
        
        entry.depth = depth;
        
        NodeList children = ele.getChildNodes();
        
        // Only the first Text child is used; CDATA sections count because CDATASection extends
        // Text. With no text child, value stays null.
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof org.w3c.dom.Text)
            {
                org.w3c.dom.Text text = (org.w3c.dom.Text) children.item(i);
                
                // The text is stored untrimmed. Double.parseDouble ignores surrounding whitespace
                // but Integer.parseInt does not, so integer properties need text with no spaces or
                // line breaks.
                entry.value = text.getData();
                
                break;
            }
        }
        // Replaces any shallower entry stored under the same tag name.
        stack.put(key, entry);
        
        return stack;
    }
    
    /**
     * depth is the attribute count of the element that supplied value and is compared against
     * later duplicates. value is that element's first text child.
     */
    private static class AttributeEntry
    {
        int depth;
        String value;
    }
         
    /**
     * Parses a comma list whose length must be a multiple of 5, and returns null otherwise or for
     * null text. The first field of each group of five is a character code: a quoted single
     * character gives its char value and anything else is read as hex. "'A',0,0,8,12" and
     * "41,0,0,8,12" both give {65, 0, 0, 8, 12}.
     */
    public static int[] parseIntArray(String text)
    {
        
        if (text == null)
        {
            return null;
        }
        
        text = text.trim();
        
        // Only the whole text is trimmed. The four decimal fields of each group are passed to
        // Integer.parseInt as split, with no trimming.
        String[] strings = com.draratro.spe.bdj.utility.StringUtil.split(text, ',');
        
        if ((strings.length % 5) != 0)
        {
            return null;
        }
        
        int[] array = new int[strings.length];
        
        for (int i = 0; i < array.length; i++)
        {
            // Indices 0, 5, 10 and so on hold the character field of each group of five.
            if ((i % 5) == 0)
            {
                String temp = strings[i].trim();
                
        		try {
        			// A quoted character must be exactly three characters long. "'AB'" falls
        			// through to hex parsing, fails, and leaves 0 in that slot.
        			if (temp.length() == 3 && temp.startsWith("'") && temp.endsWith("'")) {
        				array[i] = temp.toCharArray()[1];
        			}
        			else {
        				array[i] = Integer.parseInt(temp, 16);
        			}
        		}
        		catch (Exception e) {
        			// A bad character field is only logged and left at 0, while a bad decimal
        			// field throws NumberFormatException to the caller.
        			com.draratro.spe.bdj.DebugLog.log("MenuDOMCreator.createFontSettingsArray: " + "ERROR in parsing value " + temp);
        		}
            }
            else
            {
                array[i] = Integer.parseInt(strings[i]);
            }
        }
        return array;
    }
    
	/**
	 * Converts a String into a char, either by directly interpreting the number as a hex code, or by treating the
	 * String as a character input
	 * 
	 * @param input the String to process
	 * 
	 * @return the character parssed
	 */
	
	private static char parseChar(String input) {
		// null or empty input is refused before trimming. Whitespace-only input passes this check,
		// trims to empty, fails hex parsing and ends in the IllegalArgumentException below.
		if (input == null || input.length() < 1) {
			throw new IllegalArgumentException("MenuDOMCreator: parseChar: cannot parse null string");
		}
		
		input = input.trim();
		
		try {

			if (input.length() == 3 && input.startsWith("'") && input.endsWith("'")) {
				return input.toCharArray()[1];
			}
			else {
				// Read as hex, so "20" gives char 32 and "41" gives 'A'. The cast to char keeps
				// only the low 16 bits, so "10041" also gives 'A'.
				return (char)Integer.parseInt(input, 16);
			}
		}
		catch (Exception e) {
			// The parsing error is logged with its stack trace and replaced by an
			// IllegalArgumentException, so callers see a single exception type.
			com.draratro.spe.bdj.DebugLog.logStackTrace(e);
			throw new IllegalArgumentException("MenuDOMCreator: parseChar: cannot parse character.");
		}
	}
    

}
