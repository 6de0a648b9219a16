/*
 * Turns a small HTML-like markup into on-screen text, either as positioned widgets or as textures
 * built from fonts. Text goes through parseTags (or parseIntroTags for intro texts) into a list of
 * ParseNode objects. layoutNodes then walks that tree recursively, buildTextTexture reads it as a
 * flat list, and makeIntroTexture draws it over a button background. All three share the static
 * pen position (cursorX, cursorY), the current font metrics (fontSize, lineSpace) and colours, so
 * calls cannot overlap, and reset or loadBaseStyles must run before a layout. Fonts are created
 * once per style name and cached, and every colour or size combination is registered as its own
 * named style.
 */
package com.draratro.dadc.file.helpers.parser;

import com.draratro.dadc.file.helpers.LabeledPoint;
import com.draratro.dadc.file.helpers.TextStyle;
import com.draratro.dadc.file.helpers.UiHelper;
import com.draratro.dadc.file.menus.DebugAlert;
import com.draratro.dadc.file.menus.LinkMenu;
import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.CompoundTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.TextElement;
import com.draratro.spe.bdj.ui.TextFontTable;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.TranslatedTexture;
import com.draratro.spe.bdj.utility.SettingsLoader;
import com.draratro.spe.bdj.utility.TextUtil;

import java.awt.Color;
import java.awt.Font;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.dvb.ui.FontFactory;

/**
 * Parses a "lightweight" HTML like format called BDJTML, also offers everything needed to write and display texts on the screen.
 *
 */
public final class BdjTextParser {

    /**
     * Maps the tag text with its attributes removed, such as "<p>", to the node type code that
     * ParseNode and both layout methods switch on; tagNames maps the codes back, with 0 meaning
     * plain text.
     */
    private static HashMap tagCodes = new HashMap();
    private static HashMap tagNames = new HashMap();
    
    /**
     * Intro texts have their own smaller tag set: <symbol> and <logo> use codes of their own, and
     * <color> keeps code 5 so it reads the same in both sets.
     */
    private static HashMap introTagCodes = new HashMap();
    private static HashMap introTagNames = new HashMap();
    
    /**
     * Wrap width in pixels for layoutNodes. layoutPage sets it from the window width, and a <p
     * width="..."> block narrows it for its children only.
     */
    public static int width = 0;
    /**
     * Horizontal pen position in pixels within the current line. Recursive layoutNodes calls share
     * it, so text after a closing tag continues where the tagged text ended.
     */
    public static int cursorX = 0;
    /**
     * Vertical pen position. Each line break adds fontSize + lineSpace. Only reset() sets it back
     * to 0, so successive buildTextTexture calls stack their texts downward.
     */
    public static int cursorY = 0;
    /**
     * Colour for plain text in layoutNodes. <color> and <a> replace it for their children, and it
     * goes back to defaultColor afterwards, not to the colour that was in force before.
     */
    private static Color textColor = new Color(255,255,255);
    /**
     * Filled by loadBaseStyles from the "div" and "a" styles, so they stay null until that has run
     * once.
     */
    private static Color defaultColor;
    private static Color linkColor;
    /**
     * Added to the position at the end of a link's text when the link is registered as a
     * LabeledPoint on a link menu.
     */
    public static final int arrowOffsetX = 
        SettingsLoader.getIntSetting("settings.arrow_offset_x");
    public static final int arrowOffsetY =
        SettingsLoader.getIntSetting("settings.arrow_offset_y");
    /**
     * Height used for line advances, together with lineSpace: one line is fontSize + lineSpace
     * pixels.
     */
    private static int fontSize;
    /**
     * When true, plain text is upper-cased before drawing. setFontStyle takes this from the
     * style's bold flag.
     */
    private static boolean uppercaseText = false;
    /**
     * True only while a link's children are being laid out. It changes the id given to the
     * first-line fragment of the link's text so that it can be found again when the link is
     * registered.
     */
    private static boolean inLink = false;
    /**
     * Keyed by style name. Nothing here removes entries, so each style's font is built at most
     * once.
     */
    private static HashMap fontCache = new HashMap();
    /**
     * Font size plus spacing of the "a" style, set by loadBaseStyles; alignToLineHeight rounds to
     * multiples of it.
     */
    public static int lineHeight;
    
    /**
     * Id of the menu being laid out. When it starts with the link-menu prefix setting, <a> nodes
     * are added to that menu as selectable items.
     */
    private static String menuId = "";
    /**
     * Running suffix for texture ids. It is never reset, so ids stay distinct across calls that
     * share the same id prefix.
     */
    private static int count = 0;
    /**
     * Number of text lines in the last buildTextTexture result. It starts at 1 and grows by one
     * for each <br/>, <h1> and <h2>.
     */
    private static int lineCount = 0;
    private static int lineSpace = 0;
    /**
     * True inside a <p> block. Headers restore the block's lineSpace afterwards only while this is
     * set.
     */
    private static boolean inSpacedBlock = false;

    /**
     * The keys include the angle brackets because parseTags looks up the tag after cutting its
     * attributes, turning <p width="300"> into "<p>". Adding a tag means extending both the map
     * and every switch on the codes.
     */
    static
    {
        /** These are the "normal" tags **/

        /* static setup for mappings in BDJTML, fill in if new tags are added for formatting*/
        tagCodes.put("<br/>", new Integer(1));	//single tags
        tagCodes.put("<h1>", new Integer(4)); //headline one
        tagCodes.put("<b>", new Integer(2)); //bold text
        tagCodes.put("<i>", new Integer(3)); //italic text
        tagCodes.put("<color>", new Integer(5)); // colored text
        tagCodes.put("<a>", new Integer(6)); // links
        tagCodes.put("<img>", new Integer(7)); //images
        tagCodes.put("<p>", new Integer(8)); //new div with possible attributes linespace, width
        tagCodes.put("<h2>", new Integer(9)); // headline two

        tagNames.put(new Integer(0), "");
        tagNames.put(new Integer(1), "<br/>");
        tagNames.put(new Integer(4), "<h1>");
        tagNames.put(new Integer(2), "<b>");
        tagNames.put(new Integer(3), "<i>");
        tagNames.put(new Integer(5), "<color>");
        tagNames.put(new Integer(6), "<a>");
        tagNames.put(new Integer(7), "<img>");
        tagNames.put(new Integer(8), "<p>");
        tagNames.put(new Integer(9), "<h2>");

        /** These are the intro specific tags **/

        /* static setup for mappings in BDJTML, fill in if new tags are added for introtexts with symbol,logo and other text*/
        introTagCodes.put("<symbol>", new Integer(100));
        introTagCodes.put("<logo>", new Integer(101));
        introTagCodes.put("<color>", new Integer(5)); //colored text
        introTagNames.put(new Integer(0), "");
        introTagNames.put(new Integer(100), "<symbol>");
        introTagNames.put(new Integer(101), "<logo>");
        introTagNames.put(new Integer(5), "<color>");

    }

    /**
     * Layouts a parsed page when given a root node and text.
     */
    public static void layoutPage(String mId, String text, String header, ContainerWidget rootNode)
    {
        try
        {
            // reset applies the "div" style first, loadBaseStyles then fills the colours, and
            // setFontStyle(header) finally makes the header style govern body text. This order
            // matters because each step overwrites fields set by the one before.
            reset();
            loadBaseStyles();
            setFontStyle(header);
            // Must be set before layoutNodes, because the <a> branch reads it to decide whether to
            // register links.
            menuId = mId;
            // Example: a window width setting of 640 gives a wrap width of 610 pixels.
            width = SettingsLoader.getIntSetting("settings.main_window_width")-30;
            System.currentTimeMillis();
            ArrayList nodes = parseTags(text);
            System.currentTimeMillis();
            // The root widget's id prefixes every widget id created below it, keeping the ids of
            // separate pages apart.
            layoutNodes(rootNode.getId(), nodes, rootNode);

        } catch (ParseException pEx)
        {
            // parseTags fails before any widget is made. An unknown node type in layoutNodes,
            // however, throws only after earlier nodes are already placed, and those widgets
            // remain.
            DebugAlert.showAlert(pEx.getMessage());
        }
    }

    /**
     * Sets up the font for the given style.
     */
    private static void setFontStyle(String style)
    {
        // The style must be registered under this name; if it is not, fontStyle is null and the
        // next line throws a NullPointerException.
        TextStyle fontStyle = (TextStyle) SettingsLoader.fontStyles.get(style);

        fontSize = fontStyle.fontSize;
        textColor = fontStyle.color;
        lineSpace = fontStyle.alignment; //alignment attribute is used as line spacing here
        uppercaseText = fontStyle.bold; //bold attribute is used to switch to uppercase text
    }

    /**
     * sets up base styles that are needed for further use
     */
    private static void loadBaseStyles()
    {
        //load default color
        TextStyle defaultStyle = (TextStyle) SettingsLoader.fontStyles.get("div"); // used for everything
        defaultColor = defaultStyle.color;

        //load link color
        TextStyle linkStyle = (TextStyle) SettingsLoader.fontStyles.get("a"); // used for links
        linkColor = linkStyle.color;

        // Example: an "a" style with size 20 and alignment 4 gives a line height of 24.
        lineHeight = linkStyle.fontSize + linkStyle.alignment; //alignment attribute is used as line spacing

    }

    /**
     * resets the static variables to their normal values.
     */
    public static void reset()
    {
        width = 0;
        cursorX = 0;
        cursorY = 0;
        // Loads size, colour, spacing and the uppercase flag from "div". The uppercase flag is
        // then forced off, whatever the div style's bold flag says. menuId, count, lineCount and
        // the colours are left untouched.
        setFontStyle("div");
        uppercaseText = false;
        inSpacedBlock = false;
        inLink = false;
    }

    /**
     * Draws the abstract nodes into the Textwidget with the cursor position information.
     */
    private static void layoutNodes(String pid, ArrayList nodes, ContainerWidget pWid) throws ParseException
    {

        // Children are laid out with the prefix pid + "x" + i + "x", so each widget id records its
        // path through the tree and stays unique.
        for (int i = 0; i < nodes.size(); i++)
        {
            ParseNode node = (ParseNode) nodes.get(i);
            // parseTags gives every paired tag a children list, even an empty one. So only plain
            // text, <br/> and <img> reach this branch.
            if (node.getChildren() == null)
            {
                // Leaf node -> draw it, since no children exist
                if (node.getType() == 1) // <br/>
                {
                    // A line break moves the pen to the start of the next line, using the current
                    // style's metrics.
                    cursorX = 0;
                    cursorY += (fontSize+lineSpace);
                }
                else if (node.getType() == 7) // <img>
                {
                    //if type is img, it has attributes otherwise not, on leaf node
                    HashMap attribs = node.getAttributes();
					// <img> needs src, x and y attributes. A missing or non-numeric x or y throws
					// NumberFormatException. The offsets are relative to the pen, and the pen does
					// not move past the image.
					String imgSrc = (String) attribs.get("src");
                    int xPos = new Integer((String) attribs.get("x"));
                    int yPos = new Integer((String) attribs.get("y"));
                    Group imgIcon = (Group) Resource.getResource(imgSrc);
                    TexturedWidget iTw = new TexturedWidget(pid + "tw" + i, pWid, imgIcon);
                    iTw.setPosition(cursorX + xPos, cursorY + yPos);
                } else if (node.getType() == 0) // plain text
                {
                	// Reuses a cached font when this colour, size and spacing combination has been
                	// seen before (see createStyledFont).
                	TextFontTable twFont = createStyledFont(textColor,0,fontSize,lineSpace);
                    String text = node.getValue();
					
                    if (uppercaseText)
                        text = text.toUpperCase();

                    // filler that occupies the space up to the current cursor position
                    String startFiller = "";
                    // Builds a run of 'x' characters at least as wide as cursorX, so wrapping
                    // treats the first line as already partly filled. Example: cursorX 25 with
                    // 10-pixel 'x' gives "xxx", 30 pixels wide.
                    while (twFont.getTextWidth(startFiller) < cursorX)
                    {
                        startFiller = startFiller + "x";
                    }
                    // The wrapped result is handled below as lines separated by '\n'.
                    String newText = TextUtil.wrap(startFiller+text, width);					
					
                    // Only when the pen is mid-line does the first line need separate handling;
                    // otherwise the whole text is placed at the line start further down.
                    if (cursorX > 0)
                    {
                        // If nothing follows the filler after wrapping, the node only causes a
                        // line break and draws nothing.
                        if (startFiller.length() == newText.length())
                        {
                            cursorY = cursorY + (fontSize+lineSpace);
                            continue;
                        }

                        // Removes the filler again; ar[0] is the part that fits on the current
                        // line after the pen.
                        String preText = newText.substring(startFiller.length());
                        String[] ar = TextUtil.split(preText, '\n');
                        FontTexture pft = new FontTexture(pid + "fte" + i, twFont, ar[0]);
						
                        String twLinkTextId =  pid + "twe" + i; //TW identifier without prefix, also used for styling
						
                        // Inside a link, this id is the one the <a> branch builds (its pid already
                        // ends in "x" + i + "x"), so the link's first-line fragment can be found
                        // by the menu.
                        if (inLink) twLinkTextId = pid + "_twxml|" + pWid.getId(); //TW with ID for XML Widgethierarchy for styled links
						
                        TexturedWidget ftw = new TexturedWidget(twLinkTextId, pWid, pft);
                        // A fragment that starts with a space is drawn 7 pixels further right.
                        if(ar[0].startsWith(" ")){
                        	cursorX=cursorX+7;
                        }
                        
                        ftw.setPosition( cursorX, cursorY);
						
						//debugging for link TW in multiline situation
                        if (inLink) DebugLog.log("LINK TW POSY : "+cursorY);
						
                        // If the text fit on the current line, the pen moves right by its width
                        // and the next node continues on the same line.
                        if (newText.indexOf("\n") == -1)
                        {
                            cursorX = cursorX + measureWidth(ar[0],twFont);
                            continue;
                        }
                        else {
                            // Otherwise the first line is finished, and the remaining lines fall
                            // through to be drawn from the start of the next line.
                            cursorX = 0;
                            cursorY = cursorY + (fontSize+lineSpace);
                            String remText = newText.substring(newText.indexOf("\n") + 1);
                            newText = remText;
                        }
                    }
                    // Drops one leading space so that a line start is flush with the left edge.
                    if (newText.startsWith(" "))
                    {
                        newText = newText.substring(1);
                    }
                    FontTexture ft = new FontTexture(pid + "ft" + i, twFont, newText);
                    TexturedWidget tw = new TexturedWidget(pid + "tw" + i, pWid, ft);
                    tw.setPosition(cursorX, cursorY);
					
                    // measureWidth returns the widest line, plus 7 for a trailing space, and that
                    // becomes the new pen x.
                    cursorX = measureWidth(newText,twFont);
					
					//compute the newline offset
					String[] ar = TextUtil.split(newText, '\n');
					// Example: 3 lines with fontSize 20 and lineSpace 4 move the pen down by 48.
					if(ar.length > 1){ cursorY = cursorY + ( (fontSize+lineSpace) * (ar.length-1) ); }
                }
            }
            else {
                // Inner node -> draw children first
                if (node.getType() == 2) // <b>
                {
                    // <b> and <i> only recurse; the text keeps the current font and colour.
                    layoutNodes(pid + "x" + i + "x", node.getChildren(), pWid);
                } else if (node.getType() == 3) // <i>
                {
                    layoutNodes(pid + "x" + i + "x", node.getChildren(), pWid);
                } 
                else if (node.getType() == 4) // <h1>
                {
                	// setFontStyle replaces lineSpace, so the block's value is saved here to be
                	// put back afterwards.
                	int tempLinespace = lineSpace;
                	
                	setFontStyle("h1");
                	
                    layoutNodes(pid + "x" + i + "x", node.getChildren(), pWid);
					
                    cursorX = 0;
                    // The header ends its line using the header's own metrics, because the div
                    // style is applied only after this.
                    cursorY = cursorY + (fontSize+lineSpace);
					
					// From here on text uses the "div" style, including its colour, rather than
					// the header style layoutPage started with.
					setFontStyle("div");
					
					//reset font settings after header
					if(inSpacedBlock){lineSpace = tempLinespace;}
                }
                else if (node.getType() == 5) // <color>
                {
                    HashMap attribs = node.getAttributes();
                    // <color> needs r, g and b attributes as integers in the range Color accepts.
                    // Outside that range the Color constructor throws IllegalArgumentException,
                    // and a missing value throws NumberFormatException.
                    int r = new Integer((String) attribs.get("r"));
                    int g = new Integer((String) attribs.get("g"));
                    int b = new Integer((String) attribs.get("b"));
                    textColor = new Color(r, g, b);
                    layoutNodes(pid + "x" + i + "x", node.getChildren(), pWid);
                    textColor = defaultColor;
                } else if (node.getType() == 6) // <a>
                {
					textColor = linkColor;
					
					// Links get 7 pixels of space before and after their text.
					cursorX = cursorX + 7;
					
					inLink = true;
                    layoutNodes(pid + "x" + i + "x", node.getChildren(), pWid);
					inLink = false;
					
					String linkHref = "NULL";
					HashMap attribs = node.getAttributes();
					try {
                        // parseTags only keeps an <a> node when its attribute lookup succeeded, so
                        // this lookup normally finds a map.
                        linkHref = (String) attribs.get("href");
                    } catch (Exception n) {
                        DebugLog.logLevel(DebugLevel.ERROR, "ERROR: NO ADRESS FOR LINK");
                    }
					
					//register the link position on link menus
					if( menuId.startsWith(SettingsLoader.getStringSetting("settings.prefixlinkmenus")) ){
						
						LinkMenu linkMenu = (LinkMenu) Resource.getResource(menuId);
						Resource.getResource(pid + "x" + i + "x_twxml|" + pWid.getId());
							
                        //create interactive element
                        LabeledPoint imageElement = new LabeledPoint(pid + "x" + i + "x_twxml|" + pWid.getId(), SettingsLoader.getStringSetting("settings.prefixlinkmenus") + linkHref, cursorX + arrowOffsetX , cursorY + arrowOffsetY);

                        // Appends the link as a selectable item, advances the menu's item count
                        // and switches it to link mode.
                        linkMenu.items.add(imageElement);
                        linkMenu.lastIndex++;
                        linkMenu.linkMode = true;
						
					}
					
                    // Also resets lineSpace, fontSize and the uppercase flag to the div values,
                    // even inside a <p> block.
                    setFontStyle("div"); 
					cursorX = cursorX + 7;
					textColor = defaultColor;
                }
                else if (node.getType() == 7) // <img>
                {
                    layoutNodes(pid + "x" + i + "x", node.getChildren(), pWid);
                }
				else if (node.getType() == 8) // <p>
                {
                	// <p> overrides line spacing and width only for its children. Both are
                	// restored afterwards, and inSpacedBlock is cleared, even when the <p> is
                	// nested inside another.
                	inSpacedBlock = true;
                    HashMap attribs = node.getAttributes();
                    
					int tempLinespace = lineSpace;
					int tempWidth = width;
                    
					// The linespace and width attributes are each read by name when present.
					if(attribs != null && attribs.get("linespace") != null){ lineSpace = new Integer((String) attribs.get("linespace")); }
					if(attribs != null && attribs.get("width") != null){ width = new Integer((String) attribs.get("width")); }
					
                    layoutNodes(pid + "x" + i + "x", node.getChildren(), pWid);
					
					//restore settings after the block
					lineSpace = tempLinespace;
					inSpacedBlock = false;
					width = tempWidth;
                }
                else if (node.getType() == 9) // <h2>
                {
                	// Same sequence as <h1>, using the "h2" style.
                	int tempLinespace = lineSpace;
                	
                	setFontStyle("h2");
                    layoutNodes(pid + "x" + i + "x", node.getChildren(), pWid);
					
                    cursorX = 0;
                    cursorY = cursorY + (fontSize+lineSpace);
					
					setFontStyle("div");
					
					//reset font settings after header
					if(inSpacedBlock){lineSpace = tempLinespace;}
                }
                else
                {
                    // Any other code, such as the intro codes 100 and 101, stops the layout.
                    // Widgets already placed are kept.
                    throw new ParseException("Unknown Node Type", 0);
                }
            }
        }
    }

    /**
     * Builds the textures for the given text and registers them under the id. Returns a string with a comma-delimeted list with links in it
     * "link,x,y,link,x,y,"
     */
    public static String buildTextTexture(String id, String text)
    {
        // Only the x position is reset; cursorY keeps growing across calls, and the caller moves
        // past the text with it.
        cursorX = 0;
    	
		int lastX = 0;
		int lastY = 0;
        // Only top-level nodes are read here. A paired tag's raw inner text is drawn as a single
        // texture, so nested tags inside it are not interpreted.
        lineCount = 1;

        String links = "";
        // Two parallel lists: links use the link font in the first and the default font in the
        // second. The second becomes the "_noLink" texture, which is built only when the text
        // contains links.
        ArrayList textureList = new ArrayList();
		ArrayList textureListNoLink = new ArrayList();
        // Makes fontSize and lineSpace the div values, so that every line advance in this method
        // uses div metrics.
        loadBaseStyles();
        setFontStyle("div");
        TextFontTable defaultFont = getFont("div");
        TextFontTable mLinkFont = getFont("a");
		TextFontTable mHeadFont = getFont("h1");
		TextFontTable mHead2Font = getFont("h2");
        ArrayList nodes;
        ParseNode currentNode = null;
        try
        {
            nodes = parseTags(text);

            for (int i = 0; i < nodes.size(); i++)
            {
                currentNode = (ParseNode) nodes.get(i);

                if (currentNode.getType() == 0) // plain text
                {
					String pValue = currentNode.getValue();
					// Text is not wrapped here; it runs on along one line until a <br/>, <h1> or
					// <h2>.
					FontTexture fontTexture = new FontTexture(id + "_textureTEXT" + count++, defaultFont, pValue);
					fontTexture.setTranslation(lastX, lastY);
					lastX = lastX + fontTexture.getArea().width;
                    
					textureList.add(fontTexture);
					textureListNoLink.add(fontTexture);
				} else if (currentNode.getType() == 6) // <a>
                {
                	HashMap attribs = currentNode.getAttributes();
                	
                    // A link with more than one attribute makes the whole method return an empty
                    // string without building any textures.
                    if(attribs.size() > 1){ return ""; } //only one attribute is allowed on a link
					
                	String linkHref = "";
                	
					try {
                        linkHref = (String) attribs.get("href");
                    } catch (Exception n) {
                        DebugLog.logLevel(DebugLevel.ERROR, "ERROR: NO ADRESS FOR LINK");
                    }
					
					
					String pValue = currentNode.getValue();
					FontTexture ft = new FontTexture(id + "_textureLINK" + count++, mLinkFont, pValue);
					Group ftc = new FontTexture(id + "_textureNoLINK" + count++, defaultFont, pValue);
					
					ft.setTranslation(lastX, lastY);
					ftc.setTranslation(lastX, lastY);
					
					cursorX = lastX + ft.getArea().width;
					
					lastX = lastX + ft.getArea().width;
					
					textureList.add(ft);
					textureListNoLink.add(ftc);
					
					// Each link adds "href,x,y,", where x is the end of the link text. Example:
					// plain text 40 pixels wide followed by a 50-pixel link "7" at y 0 gives
					// "7,90,0,".
					links = links + linkHref + "," + lastX + "," + lastY + ",";
					
					
				} else if (currentNode.getType() == 1) // <br/>
				{
					// A newline texture is kept in both lists so that the line break is part of
					// each compound.
					FontTexture ftBR = new FontTexture(id + "_textureTEXT" + count++, defaultFont, "\n");
					lastX = 0;
					textureList.add(ftBR);
					textureListNoLink.add(ftBR);
					lastY = lastY + (fontSize+lineSpace);
					lineCount++;
				} else if (currentNode.getType() == 4) // <h1>
                {
                	String pValue = currentNode.getValue();
                	// A bold header style means the header text is upper-cased. The header is
                	// drawn at the current x, and the next node starts on a new line.
                	TextStyle mStyle = styleOf(mHeadFont);
					if (mStyle.bold) pValue = pValue.toUpperCase();
                	
                    FontTexture fontTexture = new FontTexture(id + "_textureHeadline" + count++, mHeadFont, pValue);
                    fontTexture.setTranslation(lastX, lastY);
					lastX = 0;
                    lastY = lastY + (fontSize+lineSpace);
					lineCount++;
                    textureList.add(fontTexture);
					textureListNoLink.add(fontTexture);
				} else if (currentNode.getType() == 9) // <h2>
                {
                	String pValue = currentNode.getValue();
                	TextStyle mStyle = styleOf(mHead2Font);
					if (mStyle.bold) pValue = pValue.toUpperCase();
                	
                    FontTexture fontTexture = new FontTexture(id + "_textureHeadline2" + count++, mHead2Font, pValue);
                    fontTexture.setTranslation(lastX, lastY);
					lastX = 0;
                    lastY = lastY + (fontSize+lineSpace);
					lineCount++;
                    textureList.add(fontTexture);
					textureListNoLink.add(fontTexture);
				} else if (currentNode.getType() == 2) // <b>
				{
					String pValue = currentNode.getValue();
					// <b> and <i> are drawn with the default font, exactly like plain text.
					styleOf(defaultFont);
					FontTexture fontTexture = new FontTexture(id + "_textureTEXT" + count++, defaultFont, pValue);
					fontTexture.setTranslation(lastX, lastY);
					lastX = lastX + fontTexture.getArea().width;
                    textureList.add(fontTexture);
					textureListNoLink.add(fontTexture);
				} else if (currentNode.getType() == 3) // <i>
				{
					String pValue = currentNode.getValue();
					styleOf(defaultFont);
					FontTexture fontTexture = new FontTexture(id + "_textureTEXT" + count++, defaultFont, pValue);
					fontTexture.setTranslation(lastX, lastY);
					lastX = lastX + fontTexture.getArea().width;
                    textureList.add(fontTexture);
					textureListNoLink.add(fontTexture);
				} else if (currentNode.getType() == 5) // <color>
				{
					HashMap attribs = currentNode.getAttributes();
					int r = new Integer((String) attribs.get("r"));
					int g = new Integer((String) attribs.get("g"));
					int b = new Integer((String) attribs.get("b"));
					Color myColor = new Color(r, g, b);
					
					String pValue = currentNode.getValue();
					TextStyle defaultStyle = styleOf(defaultFont);
					// Same style, size and spacing as div, but in the given colour, registered as
					// a style of its own.
					FontTexture fontTexture = new FontTexture(id + "_textureTEXT" + count++, createStyledFont(myColor,defaultStyle.style,defaultStyle.fontSize, defaultStyle.alignment), pValue);
					fontTexture.setTranslation(lastX, lastY);
					lastX = lastX + fontTexture.getArea().width;
                    textureList.add(fontTexture);
					textureListNoLink.add(fontTexture);
				}
            }

            // A single texture is wrapped in a TranslatedTexture, while several (or none) become a
            // CompoundTexture. Both are created under id, and "_noLink" variants are added only
            // when links exist.
            if (textureList.size() == 1)
            {
            	if(! links.equals("")){ TranslatedTexture tt = new TranslatedTexture(id + "_noLink", ((Group) textureListNoLink.get(0))); }
            	
                TranslatedTexture tt = new TranslatedTexture(id, ((Group) textureList.get(0)));
            }
            else {
				if(! links.equals("")){CompoundTexture noLinkTexture = new CompoundTexture(id + "_noLink", textureListNoLink); }
            	
				CompoundTexture texture = new CompoundTexture(id, textureList);
            }
			
			
			
			// Advances past the first line only; advanceLine adds the remaining lineCount - 1
			// lines.
			cursorY = cursorY + (fontSize+lineSpace); // advance cursor Y past this text
			
        } catch (ParseException pEx)
        {
            DebugLog.logLevel(DebugLevel.ERROR, "Error Parsing Text!");
            
            DebugAlert.showAlert(pEx.getMessage());
            // null signals a parse error, while "" means the text parsed but contained no links.
            return null;
        }
        return links;
    }

    /**
     * Measures the maximum width of the given text using the given element.
     */
    private static int measureWidth(String text, TextElement textElement)
    {
        String[] texts = TextUtil.split(text, '\n');
        int maxw = 0;
        for (int i = 0; i < texts.length; i++)
        {
            if (maxw < textElement.getTextWidth(texts[i]))
                maxw = textElement.getTextWidth(texts[i]);
        }
		
		if(text.endsWith(" ")){
			maxw = maxw + 7;
		}
		
        return maxw;
    }

    /**
     * Returns the default (div) font
     */
    public static TextFontTable getDefaultFont()
    {
        return getFont("div");
    }

    /**
     * Creates a styled font and registers its style
     */
    public static TextFontTable createStyledFont(Color color, int style, int fontSize, int alignment)
    {
        // The name encodes every parameter, so equal arguments give the same name and getFont
        // returns the cached font. Example: red 255,0,0 with style 0, size 20 and alignment 4
        // gives "R255G0B0S0FS20L4".
        String fontName = "R" + color.getRed() + "G" + color.getGreen() + "B" + color.getBlue() + "S" + style + "FS" + fontSize + "L" + alignment;
        TextStyle defaultStyle = (TextStyle) SettingsLoader.fontStyles.get("div");
        // The typeface setting is taken from the div style, and the bold flag is false, so these
        // fonts never trigger upper-casing. Registering the same name again replaces the earlier
        // entry with equal values.
        TextStyle ts = new TextStyle(fontName, defaultStyle.text, fontSize, false, alignment, 0, SettingsLoader.menuLanguage, color);
        SettingsLoader.fontStyles.put(ts.name, ts);
        return getFont(ts.name);
    }

    /**
     * Retrieves the formatting style of a textfont
     */
    public static TextStyle styleOf(TextFontTable pFont)
    {
        try
        {
            // Works because getFont builds each TextFontTable with the style name as its first
            // argument. Returns null when no style has that id, or when pFont is null.
            return (TextStyle) SettingsLoader.fontStyles.get(pFont.getId());
        } catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Create the font with the given fontStyle or retrieves a cached instance if the font was already created.
     */
    public static TextFontTable getFont(String fontStyle)
    {
        TextStyle ts = null;
        try
        {
            // The div fallback applies only when the lookup throws. A lookup that returns null is
            // not replaced, and the cache check below then fails on ts.
            ts =(TextStyle) SettingsLoader.fontStyles.get(fontStyle);
        } catch (Exception ex)
        {
            ts =(TextStyle) SettingsLoader.fontStyles.get("div");
            ex.printStackTrace();
        }

        // Fonts are cached by style name, so changing a style after its font has been built has no
        // effect on that font.
        if (fontCache.containsKey(ts.name))
        {
            TextFontTable ft = (TextFontTable) fontCache.get(ts.name);
            return ft;
        }

        FontFactory factory;
        Font f = null;
        try
        {
            factory = new FontFactory();

            // Loads the named typeface through the DVB font factory at the style's size and style.
            f = factory.createFont(ts.text, ts.style, ts.fontSize);
        } catch (Exception ex)
        {
            DebugLog.log("Loading font from disk failed!");
            DebugAlert.showAlert("Loading font from disk failed!");
            ex.printStackTrace();
        } finally
        {
            // In the finally block, so any failure still yields a plain font of the requested size
            // instead of null. The alert is raised once per uncached style that fails.
            if (f == null)
            {
                f = new Font(null, Font.PLAIN, ts.fontSize);
            }
        }
        TextFontTable fontTable = new TextFontTable(ts.name, f, ts.alignment, ts.color);
        fontCache.put(ts.name, fontTable);
        return fontTable;
    }

    /**
     * Parses the given text into a list of nodes; tags with content get their parsed content as children.
     */
    private static ArrayList parseTags(String tagString) throws ParseException
    {

        // Consumes remtags from the left, turning the text before each '<' into a plain-text node
        // and each tag into a node of its code.
        String remtags = tagString.trim();

        ArrayList mList = new ArrayList();
        while (remtags != null && remtags.length() > 0)
        {
            int n = remtags.indexOf("<");
            if (n > -1)
            {

                if (n > 0)
                {
                    mList.add(new ParseNode(0, remtags.substring(0, n), null, null));
                    remtags = remtags.substring(n);
                }

                n = remtags.indexOf(">");

                // remtags starts with '<' here, so a value below 2 means '>' is missing or the tag
                // is the empty "<>".
                if (n < 2)
                {
                    throw new ParseException("Tag smaller than 2 => invalid tag (" + remtags + ")", 0);
                }

                String currentTag = remtags.substring(0, n + 1);

                remtags = remtags.substring(n + 1);

                HashMap attribs = null;

                if (currentTag.indexOf(" ") != -1)
                {
                    attribs = new HashMap();
                    // Attributes are split on single spaces and take the form name="value". The
                    // first and last characters of each value are cut off as quotes, so values
                    // cannot contain spaces. Example: <color r="255" g="0" b="0"> gives r, g and b
                    // with the tag "<color>".
                    String attribstring = currentTag.substring(currentTag.indexOf(" "), currentTag.length() - 1);
                    attribstring = attribstring.trim();

                    String attribPairs[] = TextUtil.split(attribstring, ' ');
                    for (int i = 0; i < attribPairs.length; i++)
                    {
                        String myAtt = attribPairs[i];
                        String parts[] = TextUtil.split(myAtt, '=');
                        try
                        {
                            attribs.put(parts[0], parts[1].substring(1, parts[1].length() - 1));
                        } catch (Exception ex)
                        {
                            // A pair without '=' has no parts[1], and that failure is reported as
                            // a ParseException naming the attribute.
                            throw new ParseException("Error in tag " + currentTag + " at Attribute: " + attribPairs[i], 0);
                        }
                    }
                    String s = currentTag.substring(0, currentTag.indexOf(" "));
                    currentTag = s + ">";
                }
                // Stray closing tags such as "</b>" also land here, because only opening tags are
                // in the map.
                if (tagCodes.get(currentTag) == null)
                {
                    String mRem = remtags;
                    if (mRem.equals(""))
                    {
                        mRem = "";
                    } else
                    {
                        mRem = " (near: " + mRem + ")";
                    }

                    throw new ParseException("unknown/invalid tag: " + currentTag + mRem, 0);
                }

                int mTagCode = ((Integer) tagCodes.get(currentTag)).intValue();
                // <br/> and <img> stand alone with no closing tag.
                if (mTagCode == 1) // <br/>
                {
                    mList.add(new ParseNode(1, null, null, null));
                } else if (mTagCode == 7) // <img>
                {
                    mList.add(new ParseNode(7, null, attribs, null));
                } else if (mTagCode == 6) // <a>
                {
                	
                	// The closing tag is found by inserting '/', e.g. "<a>" becomes "</a>". The
                	// first match ends the tag, so a tag nested inside itself is closed too early.
                	int indexOfClose = remtags.indexOf(TextUtil.replace(currentTag, "<", "</"));
                	
                    if (indexOfClose == -1)
                    {
                        throw new ParseException("Parsing Error: \nMissing endtag in BDJTML code from server: " + currentTag, 0);
                    }

                    String linkContent = remtags.substring(0, indexOfClose);

                    // Skips the content plus the closing tag, which is one character longer than
                    // the opening tag.
                    remtags = remtags.substring(indexOfClose + currentTag.length() + 1);
					
					if( attribs != null && attribs.size() > 1 ){ //more than one attribute -> no link
						mList.add(new ParseNode(0, linkContent, null, null));
						continue; //don't treat this tag as a link
					}
					
					try {
						// A link without attributes throws a NullPointerException here, which is
						// caught and logged, and the link and its text are dropped.
						String linkID = (String) attribs.get("href");
						
						//only treat it as a link if the linked details page exists
						if( SettingsLoader.hasSetting(SettingsLoader.cinefilePrefix + "details.id_" + linkID + ".nrOfPages") ){
							mList.add(new ParseNode(mTagCode, linkContent, attribs, parseTags(linkContent)));
						}else{
							mList.add(new ParseNode(0, linkContent, null, null)); //do not add A tag to treat this one as text
						}
                    } catch (Exception e) {
                        DebugLog.logLevel(DebugLevel.ERROR, "ERROR: NO ADRESS FOR LINK");
                    }
                } else {
                    int indexOfClose = remtags.indexOf(TextUtil.replace(currentTag, "<", "</"));
                    if (indexOfClose == -1)
                    {
                        throw new ParseException("Parsing Error: \nMissing endtag in BDJTML code from server: " + currentTag, 0);
                    }

                    String mValue = remtags.substring(0, indexOfClose);

                    remtags = remtags.substring(indexOfClose + currentTag.length() + 1);
					
					// The node keeps the raw inner text as its value (buildTextTexture draws that)
					// and its parsed children (layoutNodes walks those).
					mList.add(new ParseNode(mTagCode, mValue, attribs, parseTags(mValue)));
                }
            } else
            {
                mList.add(new ParseNode(0, remtags, null, null));
                remtags = "";
            }
        }

        return mList;
    }

    /**
     * Parses BDJTML code from the introduction texts of the menus
     */
    private static ArrayList parseIntroTags(String text) throws ParseException
    {

        // Scans like parseTags but checks tags against the intro set.
        String remtags = text.trim();

        ArrayList mList = new ArrayList();
        while (remtags != null && remtags.length() > 0)
        {
            int n = remtags.indexOf("<");

            if (n > -1)
            {

                if (n > 0)
                {
                    mList.add(new ParseNode(0, remtags.substring(0, n), null, null));
                    remtags = remtags.substring(n);
                }

                n = remtags.indexOf(">");

                if (n < 2)
                {
                    throw new ParseException("Parsing Error: \nInvalid tag in introduction BDJTML code: " + remtags, 0);
                }

                String currentTag = remtags.substring(0, n + 1);

                remtags = remtags.substring(n + 1);
                HashMap attribs = null;

                if (currentTag.indexOf(" ") != -1)
                {
                    attribs = new HashMap();
                    String attribstring = currentTag.substring(currentTag.indexOf(" "), currentTag.length() - 1);
                    attribstring = attribstring.trim();

                    String attribPairs[] = TextUtil.split(attribstring, ' ');
                    for (int i = 0; i < attribPairs.length; i++)
                    {
                        String myAtt = attribPairs[i];
                        String parts[] = TextUtil.split(myAtt, '=');
                        // Unlike parseTags, a malformed attribute is not turned into a
                        // ParseException, so the runtime exception escapes makeIntroTexture's
                        // catch.
                        attribs.put(parts[0], parts[1].substring(1, parts[1].length() - 1));
                    }
                    String s = currentTag.substring(0, currentTag.indexOf(" "));
                    currentTag = s + ">";
                }

                if (introTagCodes.get(currentTag) == null)
                {
                    throw new ParseException("Parsing Error: \nInvalid tag in introduction BDJTML code: " + currentTag, 0);
                }

                int mTagCode = ((Integer) introTagCodes.get(currentTag)).intValue();
                if (mTagCode == 1) // <br/>
                {
                    mList.add(new ParseNode(1, null, null, null));
                } else if (mTagCode == 100) // <symbol>
                {
                    // <symbol> and <logo> stand alone and carry their image path in src.
                    mList.add(new ParseNode(100, null, attribs, null));
                } else if (mTagCode == 101) // <logo>
                {
                    mList.add(new ParseNode(101, null, attribs, null));
                } else
                {
                    int indexOfClose = remtags.indexOf(TextUtil.replace(currentTag, "<", "</"));
                    if (indexOfClose == -1)
                    {
                        throw new ParseException("Parsing Error: \nMissing endtag in introduction BDJTML code: " + currentTag, 0);
                    }

                    String mValue = remtags.substring(0, indexOfClose);
                    remtags = remtags.substring(indexOfClose + currentTag.length() + 1);
                    // The children come from the normal parser, but makeIntroTexture uses only the
                    // raw value.
                    mList.add(new ParseNode(mTagCode, mValue, attribs, parseTags(mValue)));
                }
            } else
            {
                mList.add(new ParseNode(0, remtags, null, null));
                remtags = "";
            }
        }

        return mList;
    }


    /**
     * Builds the intro texture with its button background, texts, symbols and logos.
     */
    public static Group makeIntroTexture(String id, String text)
    {
        cursorX = 0;
        int lastX = 0;
        // Separate vertical offsets from settings for symbols (tY), logos (yP) and text (ty), so
        // that each kind can be aligned on its own.
        int tY = SettingsLoader.getIntSetting("settings.intro_symbol_offset_y"); //offset for symbol yPosition

        int yP = SettingsLoader.getIntSetting("settings.intro_logo_offset_y");
        lineCount = 1;

        ArrayList textureList = new ArrayList();
        ArrayList grouplist = new ArrayList(); //the final Arraylist with all TW
        int ty = SettingsLoader.getIntSetting("settings.intro_text_offset_y"); //offset for text yPosition
        int tSize = SettingsLoader.getIntSetting("settings.intro_text_size");		//text font size
        int tStyle = SettingsLoader.getIntSetting("settings.intro_text_style");	//text font style
        Color textCol = UiHelper.parseColor(SettingsLoader.getStringSetting("settings.intro_text_color"));
        // Default intro font from the intro text settings, with spacing 0.
        TextFontTable mDefFont = createStyledFont(textCol,tStyle,tSize,0);


        ArrayList nodes;
        ParseNode currentNode = null;
        try
        {
            nodes = parseIntroTags(text);

            //Get Resources for background 'Button'
            Group leftTexture = (Group) Resource.getResource("btlefte.png");
            Group rightTexture = (Group) Resource.getResource("btrighte.png");
            Group midTexture = (Group) Resource.getResource("btmiddle.png");

            //adjust left cap Position
            leftTexture.setTranslation(-15, -10);

            for (int i = 0; i < nodes.size(); i++)
            {
                currentNode = (ParseNode) nodes.get(i);

                if (currentNode.getType() == 0) // plain text
                {
                    String pValue = currentNode.getValue();
					
					//get default style
					setFontStyle("div");
					
                    // Intro text is laid out on one line, each piece placed after the previous
                    // one.
                    FontTexture fontTexture = new FontTexture(id + "_textureTEXT" + count++, mDefFont, pValue);
                    fontTexture.setTranslation(lastX, 0 + ty);
                    lastX = lastX + fontTexture.getArea().width;
                    textureList.add(fontTexture);
                } else if (currentNode.getType() == 5) // <color>
                {
                    HashMap attribs = currentNode.getAttributes();
                    int r = new Integer((String) attribs.get("r"));
                    int g = new Integer((String) attribs.get("g"));
                    int b = new Integer((String) attribs.get("b"));
                    Color myColor = new Color(r, g, b);
                    String pValue = currentNode.getValue();
                    FontTexture fontTexture = new FontTexture(id + "_textureLINK" + count++, createStyledFont(myColor,tStyle,tSize,0), pValue);
                    fontTexture.setTranslation(lastX, 0 + ty);
                    cursorX = lastX + fontTexture.getArea().width;
                    lastX = lastX + fontTexture.getArea().width;
                    textureList.add(fontTexture);
                } else if (currentNode.getType() == 100) // <symbol>
                {
                    //add image of symbol
                    HashMap attribs = currentNode.getAttributes();
                    String symSrc = (String) attribs.get("src");
                    Group symGr = (Group) Resource.getResource(symSrc);
                    // Symbols and logos advance x by their image width, just as text does.
                    symGr.setTranslation(lastX, 0 + tY);
                    lastX = lastX + symGr.getArea().width;
                    textureList.add(symGr);
                } else if (currentNode.getType() == 101) // <logo>
                {
                    //add image of logo
                    HashMap attribs = currentNode.getAttributes();
                    String logoSrc = (String) attribs.get("src");
                    Group logoGr = (Group) Resource.getResource(logoSrc);
                    DebugLog.log("OFFSETY LOGO: "+((logoGr.getArea().height/4)-1));
                    logoGr.setTranslation(lastX, 0 + yP);
                    lastX = lastX + logoGr.getArea().width;
                    textureList.add(logoGr);
                }
            }
            // The middle piece is stretched horizontally by content width over 50. Example: 200
            // pixels of content give a scale of 4.0.
            midTexture.setScale(((lastX * 1.0) / (50.0)), 1);
            // The middle piece starts at the left cap's right edge, and the right cap follows
            // after the middle piece's area width.
            midTexture.setTranslation(leftTexture.getTranslationX() + leftTexture.getArea().width, -10);
            rightTexture.setTranslation(leftTexture.getTranslationX() + leftTexture.getArea().width + midTexture.getArea().width, -10);

            // Background pieces come first in the list, followed by the content in the order it
            // was parsed.
            grouplist.add(leftTexture);     //background button parts first
            grouplist.add(midTexture);
            grouplist.add(rightTexture);




            // This loop variable hides the static count field, so the texture id counter is not
            // changed here.
            for (int count = 0; count < textureList.size(); count++)
            {
                grouplist.add(textureList.get(count));
            }


            return new CompoundTexture(id, grouplist);

        } catch (ParseException pEx)
        {
            DebugLog.logLevel(DebugLevel.ERROR, "Error Parsing Text in makeTextureForIntro!");
            DebugAlert.showAlert(pEx.getMessage());
            // Returns null on a parse error; no texture is created under id.
            return null;
        }

    }  //end makeIntroTexture()

    /**
     * Advances cursorY by the lines of the last built text
     */
    public static void advanceLine()
    {
        // buildTextTexture already advanced one line, so only the remaining lines are added.
        // Example: lineCount 3 with fontSize 20 and lineSpace 4 adds 48.
        cursorY = cursorY + ((lineCount - 1) * (fontSize+lineSpace));
    }

    /**
     * line Getter
     * @return the linecount of current text
     */
    public static int getLineCount()
    {
        return lineCount;
    }

    /**
     * Rounds y toward zero to a multiple of lineHeight. Example: lineHeight 24 and y 50 give 48,
     * and -50 gives -48. lineHeight must already be set by loadBaseStyles, because 0 makes the
     * modulo throw ArithmeticException.
     */
    public static int alignToLineHeight(int y)
    {
        if (y % lineHeight != 0)
        {
            DebugLog.log("Height not alright: " + (y % lineHeight));
            int mul = (int) (((y * 1.0) / (lineHeight * 1.0)));
            //round down to a multiple of the line height
            return lineHeight * mul;
        }
        return y;
    }

}
