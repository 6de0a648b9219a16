/*
 * Builds menu buttons, their textures and whole menu trees from settings read through
 * SettingsManager, and can save screenshots of built menus. The button factories put font textures
 * drawn with the shared textures fonts, plus named resources, into ArrayTexture state lists that
 * StatefulButton or MenuWithSubmenu display. The menu builders split comma-separated settings and
 * create tier 2 and tier 3 menus under a RootMenuScreen, picking menu IDs from the root's ID. The
 * textures array must be filled before any button is made. createIconButton fetches "$texON",
 * "$texOFF" and their "_s" variants, the names loadButtonTextures gives its font textures.
 * captureScreengrabs walks the built trees, opening each menu state and saving the screen as a
 * JPEG.
 */
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.ui.AlphaTexture;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.CompoundTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.DummyMenu;
import com.draratro.spe.bdj.ui.FontTable;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.StatefulButton;
import com.draratro.spe.bdj.ui.Texture;
import com.draratro.spe.bdj.utility.MenuController;
import com.draratro.spe.bdj.utility.SettingsManager;
import com.draratro.spe.bdj.utility.StringUtil;
import com.draratro.spe.bdj.utility.Translator;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * This class contains methods to create and layout menu components.
 */

public class MenuTemplate
{
	public static FontTable frame                  = null;
	/**
	 * Index 0 is the normal-state font and index 1 the selected-state font. Index 2 is optional:
	 * when it is null, createButton falls back to indices 0 and 1 for its marker textures.
	 */
	public static FontTable[] textures             = new FontTable[4];
	public static boolean enabled                  = false;
	/**
	 * Scale given to buttons from createButton and createBdliveButton; createIconButton sets a
	 * fixed 0.5 instead.
	 */
	public static double defaultScaleX             = 0.5;
	public static double defaultScaleY             = 0.5;

	
	
	/*----------------------------------------------------------------------------------------------------------------------*
	 * Function Name: captureScreengrabs()
	 * Description:	  Takes screengrabs of menus for scene capture.
	 *----------------------------------------------------------------------------------------------------------------------*/
	
	public static void captureScreengrabs()
	{
		// Any Throwable is logged and swallowed, so one failing menu stops the capture but never
		// reaches the caller.
		try
		{
			// Screenshots are only taken when this setting flag is on; otherwise the method does
			// nothing.
			if (SettingsManager.skipFirmwareLoad)
			{
				final String  menus[]   = {"MenuAOMain", "MenuPUMain"};
				// process[i] is the recurse flag for menus[i]: the AO main menu tree is walked
				// into its children, while the PU main menu is captured alone.
				final boolean process[] = {true, false, false};

				for (int i = 0; i < menus.length; i++)
					captureMenuTree((Menu)Resource.get(menus[i]), process[i]);
			}
		}
		catch (Throwable t)
		{
			DebugLog.log("TEMPLATE.doScreengrabs " + t);
		}
	}
	
	
	
	/**
	 * Shows menu in state value and writes the screen to "<menu id>_<value>.jpg". For example,
	 * MenuAOMain with value 0 gives "MenuAOMain_0.jpg".
	 */
	private static void saveScreenGrab(Menu menu, int value)
	{
		try
		{
			// The screen is cleared and the display frozen before the menu is opened and
			// activated. It is unfrozen and resumed before the save, so the saved frame shows the
			// menu in its new state.
			Display.fillScreen(Display.clearColor);
			Display.freeze();
			Animator.setMode(1);

			String fname = menu.getId() + "_" + value + ".jpg";

			menu.open(value);
			menu.activate(0);

			Animator.setMode(0);
			Display.unfreeze();
			Display.resume();
			
			// Save the current screen as a JPEG file
			Class scenecls = Display.getScene().getClass();
            // The save method is looked up by reflection on the scene's runtime class.
            // getDeclaredMethod only finds a method declared on that exact class, not an inherited
            // one. If it is absent, NoSuchMethodException is caught below and logged.
            java.lang.reflect.Method mm = scenecls.getDeclaredMethod("saveScreenJPEG", new Class[] {
                String.class
            });
            mm.invoke(Display.getScene(), new Object[] {
                fname
            });
			// Focus goes back to the top page after each capture, so the next menu opens from the
			// same starting point.
			MenuController.focusTopPage();
		}
		catch (Throwable t)
		{
			DebugLog.log("TEMPLATE._doScreenGrab " + t);
		}
	}
	
	
	
	/**
	 * Picks a capture strategy by menu type, and the first matching branch wins. Only
	 * RootMenuScreen and Carousel branches descend into children, and they pass recurse down
	 * unchanged. Menus of any other type get no screenshot.
	 */
	private static void captureMenuTree(Menu menu, boolean recurse)
	{
		// Placeholder menus have nothing to show and are skipped, together with anything below
		// them.
		if (menu instanceof DummyMenu) return;

		if (menu instanceof RootMenuScreen)
		{
			saveScreenGrab(menu, 0);
			if (! recurse) return;
			ArrayList list = menu.getChildren();
			for (int i = 0; i < list.size(); i++)
				captureMenuTree((Menu)list.get(i), recurse);

			return;
		}

		if (menu instanceof MenuBDLiveStatus)
		{
			MenuBDLiveStatus mbd = (MenuBDLiveStatus)menu;
			// Each of the six status values 0 to 5 is set and captured in turn, giving files
			// suffixed _0 to _5.
			for (int j = 0; j < 6; j++)
			{
				mbd.setBDLiveStatus(j);
				saveScreenGrab(menu, j);
			}
			return;
		}

		if (menu instanceof BDLiveStatusMenu)
		{
			BDLiveStatusMenu smenu = (BDLiveStatusMenu)menu;
			for (int k = 0; k < 6; k++)
			{
				smenu.setStatus(k);
				saveScreenGrab(menu, k);
			}
			return;
		}

		if (menu instanceof Carousel)
		{
			Carousel mself       = (Carousel)menu;
			final int count      = mself.itemCount;
			final int increment  = mself.visibleCount;

			// Takes one shot per page of items. For example, itemCount 7 and visibleCount 3 give n
			// = 0, 3, 6 and files _0, _3, _6. visibleCount must be positive for n to advance.
			for (int n = 0; n < count; n += increment)
			{
				saveScreenGrab(menu, n);
			}
			if (! recurse) return;
			ArrayList list = menu.getChildren();
			for (int i2 = 0; i2 < list.size(); i2++)
				captureMenuTree((Menu)list.get(i2), recurse);

			return;
		}

		// Scene selection menus are captured once, in state 0, and never recursed into.
		if (menu instanceof MenuSceneSelection)
		{
			saveScreenGrab(menu, 0);
			return;
		}
	}
	
	
	
	/*----------------------------------------------------------------------------------------------------------------------*
	 * Function Name: createButton(...)
	 * Description:	  Creates button using the specified text and style.
	 *----------------------------------------------------------------------------------------------------------------------*/
	public static StatefulButton createButton(String name, String text, ContainerWidget listener, boolean lineBreaks)
	throws RuntimeException
	{
		// Any failure in building the button is logged, and control falls through to the throw at
		// the end, so callers get either a button or a RuntimeException, never null.
		try
		{
			final double alpha_n           = SettingsManager.getDoubleVar("template.button.normal-alpha");
			final double alpha_s           = SettingsManager.getDoubleVar("template.button.selected-alpha");
			// Collects the states in order: normal text, selected text, and, with lineBreaks, the
			// normal and selected compound textures after them.
			ArrayList array1               = new ArrayList();
			ArrayList array2;
			Texture text_n, text_s;
			ArrayTexture tex_ct;
			CompoundTexture ct, sct;

			// One Translator is shared by every font texture of the button, so all states render
			// the same translated text.
			Translator translator = new Translator(text);

			/*
			 *		Normal and Selected Text
			 */
			text_n = new FontTexture(name + "_tex_N", textures[0], translator);
			text_n.setAlpha(alpha_n);

			text_s = new FontTexture(name + "_tex_S", textures[1], translator);
			text_s.setAlpha(alpha_s);

			array1.add(text_n);
			array1.add(text_s);

			/*
			 *		Compound Text
			 *		Font Texture + Theme Marker
			 */
			if (lineBreaks)
			{
				// The line count of the translated text picks the marker resource. For example, a
				// two-line label uses "$marker2".
				int count = StringUtil.countLines(translator.getTranslation());

				/* Normal, not available theme marker */
				array2  = new ArrayList();
				// textures[2], when set, draws the text of both compound states. Otherwise the
				// compound states reuse the normal and selected fonts.
				if (textures[2] != null)
					text_n = new FontTexture(name + "_tex_FT_NA", textures[2], translator);
				else
					text_n = new FontTexture(name + "_tex_FT_NA", textures[0], translator);
				text_n.setAlpha(alpha_n);
				array2.add(text_n);
				array2.add(Resource.get("$marker" + count));
				ct = new CompoundTexture(name + "_tex_CT_NA", array2);
				
				/* Selected, not available theme marker */
				array2  = new ArrayList();
				if (textures[2] != null)
					text_s = new FontTexture(name + "_tex_FT_SA", textures[2], translator);
				else
					text_s = new FontTexture(name + "_tex_FT_SA", textures[1], translator);
				text_s.setAlpha(alpha_s);
				array2.add(text_s);
				array2.add(Resource.get("$marker" + count));
				sct = new CompoundTexture(name + "_tex_CT_SA", array2);

				array1.add(ct);
				array1.add(sct);
			}

			/* Create StatefulButton */
			tex_ct = new ArrayTexture(name + "_tex", array1);
			// The four (or two) states are wrapped in one ArrayTexture named name + "_tex" and
			// given to the button with its listener.
			StatefulButton button = new StatefulButton(name, listener, tex_ct);
			button.setScale(defaultScaleX, defaultScaleY);

			return button;
		}
		catch (Throwable t)
		{
			DebugLog.log("TEMPLATE.createButton: " + t);
		}
		// Reached only through the catch block above, since the try block always returns on
		// success.
		throw new RuntimeException("Error Creating Button in TEMPLATE.createButton()");
	}
	
	
	
	/*----------------------------------------------------------------------------------------------------------------------*
	 * Function Name: createBdliveButton(...)
	 * Description:	  Creates button using an existing texture resource.
	 *----------------------------------------------------------------------------------------------------------------------*/
	public static StatefulButton createBdliveButton(String name, String id, ContainerWidget listener)
	throws RuntimeException
	{
		try
		{
			// A missing texture ID is logged here. The exception thrown is caught below, logged
			// again and replaced by the generic RuntimeException at the end.
			if (! Resource.exists(id))
			{
				DebugLog.log("ERROR: TEMPLATE.createBDLIVEButton: No texture with ID " + id);
				throw new RuntimeException("No texture with ID " + id);
			}
			
			// The resource must be an ArrayTexture holding the button's states; any other type
			// raises ClassCastException, which ends in the same generic exception.
			ArrayTexture tex = (ArrayTexture)Resource.get(id);
			
			StatefulButton button = new StatefulButton(name, listener, tex);
			button.setScale(defaultScaleX, defaultScaleY);
			
			return button;
		}
		catch (Throwable t)
		{
			DebugLog.log("TEMPLATE.createButton: " + t);
		}
		throw new RuntimeException("Error Creating Button in TEMPLATE.createButton()");
	}
	
	
	
	/*----------------------------------------------------------------------------------------------------------------------*
	 * Function Name: createLanguageMenu(RootMenuScreen root)
	 * Description:	  Creates the language, audio and subtitle menus from the settings.
	 *----------------------------------------------------------------------------------------------------------------------*/
	public static void createLanguageMenu(RootMenuScreen root)
	{
		// AO menu IDs are the default for any root except MenuPUMain, which switches all four
		// names to their PU forms.
		String lang_name       = "MenuAOLanguage";
		String audio_name      = "MenuAOAudio";
		String subs_name       = "MenuAOSubtitles";
		String commentary_subs = "MenuAOSFCommentarySubtitles";

		if (root.getId().equals("MenuPUMain")) {
			lang_name       = "MenuPULanguage";
			audio_name      = "MenuPUAudio";
			subs_name       = "MenuPUSubtitles";
			commentary_subs = "MenuPUSFCommentarySubtitles";
		}

		// Default number of visible buttons. Each submenu below resets it to 3 before reading its
		// own setting, so one menu's value never carries over to the next.
		int    visible_button_count = 3;

		String[] strings = null;
		String[] sub_strings;

		/*
		 *		Check for settings.
		 */

		if (SettingsManager.hasSetting("template.language.button-text"))
		{
			// Language text without audio text: the language list's first entry opens the subtitle
			// menu, and every later entry opens a commentary subtitle menu.
			if (! SettingsManager.hasSetting("template.audio.button-text"))
			{
				if (SettingsManager.hasSetting("template.language.buttons-visible"))
					visible_button_count = SettingsManager.getIntVar("template.language.buttons-visible");
				
				strings        = StringUtil.split(SettingsManager.getStringVar("template.language.button-text"), ',');
				
				// The number of entries in strings decides how many child menus the loop below
				// builds, one per entry.
				ListMenu lang_menu = new ListMenu(SettingsManager.menuLangFilePath + "MenuTier2.xml", lang_name, root, root.submenuContainer, root.tier2Background, strings, null, visible_button_count);
				for (int i = 0; i < strings.length; i++)
				{
					switch (i)
					{
						case 0: //Subtitles
							visible_button_count = 3;
							if (SettingsManager.hasSetting("template.subtitle.buttons-visible"))
							{
								visible_button_count = SettingsManager.getIntVar("template.subtitle.buttons-visible");
							}
							sub_strings = StringUtil.split(SettingsManager.getStringVar("template.subtitle.button-text"), ',');
							SubtitleTier3Menu subs_menu = new SubtitleTier3Menu(subs_name, lang_menu, root.submenuContainer, root.tier3Background, sub_strings,  visible_button_count);
							break;
						default: // Commentary Subtitles
							// Entry i maps to commentary_subtitle_i. For example, three language
							// entries build commentary menus for keys _1 and _2, named
							// commentary_subs + "1" and + "2".
							int index = i;
							if (SettingsManager.hasSetting("template.commentary_subtitle_" + index + ".button-text"))
							{
								visible_button_count = 3;
								if (SettingsManager.hasSetting("template.commentary_subtitle_" + index + ".buttons-visible"))
								{
									visible_button_count = SettingsManager.getIntVar("template.commentary_subtitle_" + index + ".buttons-visible");
								}
								sub_strings = StringUtil.split(SettingsManager.getStringVar("template.commentary_subtitle_" + index + ".button-text"), ',');
								CommentaryMenu commentary_subs_menu = new CommentaryMenu(commentary_subs + index, lang_menu, root.submenuContainer, root.tier3Background, sub_strings, visible_button_count);
							}
							else
							{
								// An extra language entry with no matching commentary key throws,
								// leaving the language menu and any children already built in
								// place.
								throw new RuntimeException("Illegal number of buttons for TEMPLATE.createLanguageMenu.");
							}
					}
				}
				return;
			}
			// Language text with audio text: entry 0 opens audio, entry 1 subtitles, and later
			// entries commentary subtitles.
			if (SettingsManager.hasSetting("template.language.buttons-visible"))
				visible_button_count = SettingsManager.getIntVar("template.language.buttons-visible");
			strings        = StringUtil.split(SettingsManager.getStringVar("template.language.button-text"), ',');
			ListMenu lang_menu = new ListMenu(SettingsManager.menuLangFilePath + "MenuTier2.xml", lang_name, root, root.submenuContainer, root.tier2Background, strings, null, visible_button_count);
			for (int i = 0; i < strings.length; i++)
			{
				switch (i)
				{
					case 0: //Audio
						visible_button_count = 3;
						if (SettingsManager.hasSetting("template.audio.buttons-visible"))
							visible_button_count = SettingsManager.getIntVar("template.audio.buttons-visible");

						sub_strings          = StringUtil.split(SettingsManager.getStringVar("template.audio.button-text"), ',');
						AudioTier3Menu audio_menu = new AudioTier3Menu(audio_name, lang_menu, root.submenuContainer, root.tier3Background, sub_strings,  visible_button_count);

						break;
					case 1: //Subtitles
						visible_button_count = 3;
						if (SettingsManager.hasSetting("template.subtitle.buttons-visible"))
						{
							visible_button_count = SettingsManager.getIntVar("template.subtitle.buttons-visible");
						}
						sub_strings = StringUtil.split(SettingsManager.getStringVar("template.subtitle.button-text"), ',');
						SubtitleTier3Menu subs_menu = new SubtitleTier3Menu(subs_name, lang_menu, root.submenuContainer, root.tier3Background, sub_strings,  visible_button_count);
						break;	
					default: // Commentary Subtitles
						// The offset is one less here because audio takes slot 0. For example,
						// with four entries, i = 2 and 3 read commentary_subtitle_1 and _2.
						int index = i-1;
						if (SettingsManager.hasSetting("template.commentary_subtitle_" + index + ".button-text"))
						{
							visible_button_count = 3;
							if (SettingsManager.hasSetting("template.commentary_subtitle_" + index + ".buttons-visible"))
							{
								visible_button_count = SettingsManager.getIntVar("template.commentary_subtitle_" + index + ".buttons-visible");
							}
							sub_strings = StringUtil.split(SettingsManager.getStringVar("template.commentary_subtitle_" + index + ".button-text"), ',');
							CommentaryMenu commentary_subs_menu = new CommentaryMenu(commentary_subs + index, lang_menu, root.submenuContainer, root.tier3Background, sub_strings, visible_button_count);
						}
						else
						{
							throw new RuntimeException("Illegal number of buttons for TEMPLATE.createLanguageMenu.");
						}
				}
			}
			return;
		}
		else if (SettingsManager.hasSetting("template.audio.button-text") && SettingsManager.hasSetting("template.subtitle.button-text"))
		{
			throw new RuntimeException("No buttons in language menu in TEMPLATE.createLanguageMenu.");
		}

		/*
		 *		Audio
		 */
		if (SettingsManager.hasSetting("template.audio.button-text"))
		{
			visible_button_count = 3;
			if (SettingsManager.hasSetting("template.audio.buttons-visible"))
				visible_button_count = SettingsManager.getIntVar("template.audio.buttons-visible");

			strings = StringUtil.split(SettingsManager.getStringVar("template.audio.button-text"), ',');

			AudioTier2Menu audio_menu = new AudioTier2Menu(audio_name, root, root.submenuContainer, root.tier2Background, strings, visible_button_count);
		}

		/*
		 *		Subtitle
		 */
		else if (SettingsManager.hasSetting("template.subtitle.button-text"))
		{
			visible_button_count = 3;
			if (SettingsManager.hasSetting("template.subtitle.buttons-visible"))
				visible_button_count = SettingsManager.getIntVar("template.subtitle.buttons-visible");

			strings = StringUtil.split(SettingsManager.getStringVar("template.subtitle.button-text"), ',');

			SubtitleTier2Menu subs_menu = new SubtitleTier2Menu(subs_name, root, root.submenuContainer, root.tier2Background, strings, visible_button_count);
		}
	}
	
	
	
	/*----------------------------------------------------------------------------------------------------------------------*
	 * Function Name: createSpecialFeaturesMenu(RootMenuScreen root)
	 * Description:	  Creates the special features menu and its submenus from the settings.
	 *----------------------------------------------------------------------------------------------------------------------*/
	public static void createSpecialFeaturesMenu(RootMenuScreen root)
	{
		// Three roots are recognised; any root other than MenuPUMain or MenuAVPUMain keeps the AO
		// names.
		String special_menu     = "MenuAOSpecialFeatures";
		String commentary_menu  = "MenuAOSFCommentary";
		String trailers_menu    = "MenuAOSFTrailers";

		if (root.getId().equals("MenuPUMain")) {
			special_menu     = "MenuPUSpecialFeatures";
			commentary_menu  = "MenuPUSFCommentary";
			trailers_menu    = "MenuPUSFTrailers";
		}
		else if (root.getId().equals("MenuAVPUMain")) {
			special_menu     = "MenuAVPUSpecialFeatures";
			commentary_menu  = "MenuAVPUSFCommentary";
			trailers_menu    = "MenuAVPUSFTrailers";
		}

		// button-text gives the visible labels and button gives a type name per entry, and the two
		// lists are read as parallel arrays.
		String[] labels      = StringUtil.split(SettingsManager.getStringVar("template.special_features.button-text"), ',');
		String[] names       = StringUtil.split(SettingsManager.getStringVar("template.special_features.button"),      ',');
		// A length mismatch throws before any menu is made, since names[i] must describe
		// labels[i].
		if (labels.length != names.length)
		{
			DebugLog.log("ERROR Creating Special Features Menu: Number of items in <button> and <button-text> must be the same.");
			throw new RuntimeException("Number of items in button and button-type do not match.");
		}
		int visible_button_count = 3;
		if (SettingsManager.hasSetting("template.special_features.buttons-visible"))
			visible_button_count = SettingsManager.getIntVar("template.special_features.buttons-visible");
			
		// sf_menu is the parent of every submenu the loop creates, one per entry, in button order.
		MenuSpecialFeatures sf_menu = new MenuSpecialFeatures(special_menu, root, root.submenuContainer, root.tier2Background, names, labels, visible_button_count);
		for(int i=0; i < labels.length; i++)
		{
			//Placeholder buttons
			if (names[i].startsWith("#") || names[i].startsWith("~"))
			{
				DummyMenu dmy = new DummyMenu(sf_menu);
			}
			//Commentary
			else if (names[i].startsWith("COMMENTARY_"))
			{
				// The suffix is the button position plus one, not a count of commentary entries.
				// For example, names {TRAILERS, COMMENTARY_A} name the commentary menu
				// commentary_menu + "2".
				int index = i + 1;
				// Headers and labels for each commentary menu come from settings keyed by the
				// entry's own name, such as template.special_features.menus.COMMENTARY_A.headers.
				String[] headers = StringUtil.split(SettingsManager.getStringVar("template.special_features.menus." + names[i] + ".headers"),       ',');
				String[] m_lbls  = StringUtil.split(SettingsManager.getStringVar("template.special_features.menus." + names[i] + ".button-text"), ',');
				MenuCommentary cmenu = new MenuCommentary(commentary_menu + index, sf_menu, root.submenuContainer, root.tier3Background, headers, m_lbls);
			}
			//Trailers
			else if (names[i].equals("TRAILERS"))
			{
				visible_button_count = 3;
				if (SettingsManager.hasSetting("template.special_features.menus." + names[i] + ".buttons-visible"))
					visible_button_count = SettingsManager.getIntVar("template.special_features.menus." + names[i] + ".buttons-visible");
				String[] m_lbls   = StringUtil.split(SettingsManager.getStringVar("template.special_features.menus." + names[i] + ".button-text"),       ',');
				String[] nms      = StringUtil.split(SettingsManager.getStringVar("template.special_features.menus." + names[i] + ".button"),   ',');
				// Trailers get a tier 3 list of their own, with button types and labels read from
				// settings under the TRAILERS key.
				SpecialFeaturesMenu trailer_menu = new SpecialFeaturesMenu(SettingsManager.menuLangFilePath + "MenuTier3.xml", trailers_menu, sf_menu, root.submenuContainer, root.tier3Background, nms, m_lbls, "MenuAOSFTrailers", visible_button_count);
			}	
			//AV
			else if (names[i].startsWith("AV_"))
			{
				visible_button_count = 3;
				if (SettingsManager.hasSetting("template.special_features.menus." + names[i] + ".buttons-visible"))
					visible_button_count = SettingsManager.getIntVar("template.special_features.menus." + names[i] + ".buttons-visible");
				String[] m_lbls   = StringUtil.split(SettingsManager.getStringVar("template.special_features.menus." + names[i] + ".button-text"),       ',');
				String[] nms      = StringUtil.split(SettingsManager.getStringVar("template.special_features.menus." + names[i] + ".button"),   ',');
				// When a header-text setting exists, the header layout file is used and the header
				// is passed in. Otherwise the plain tier 3 layout is used.
				if (SettingsManager.hasSetting("template.special_features.menus." + names[i] + ".header-text"))
				{
					final String header = SettingsManager.getStringVar("template.special_features.menus." + names[i] + ".header-text");
					// AV menus are named by button position. For example, an AV entry at index 2
					// under an AO root becomes "MenuAOSpecialFeatures2".
					SpecialFeaturesMenu menu = new SpecialFeaturesMenu(SettingsManager.menuLangFilePath + "MenuTier3_header.xml", special_menu + i, sf_menu, root.submenuContainer, root.tier3Background, nms, m_lbls, header, "MenuAOSpecialFeatures" + i, visible_button_count);
				}
				else
				{
					SpecialFeaturesMenu menu = new SpecialFeaturesMenu(SettingsManager.menuLangFilePath + "MenuTier3.xml", special_menu + i, sf_menu, root.submenuContainer, root.tier3Background, nms, m_lbls, "MenuAOSpecialFeatures" + i, visible_button_count);
				}
			}
			//BLURAY-LIVE
			else if (names[i].equals("BDLIVE"))
			{
				// The BD-Live status menu is stored in Main.liveStatus; if several BDLIVE entries
				// exist, each assignment replaces the previous one.
				Main.liveStatus = new MenuBDLiveStatus(special_menu + i, sf_menu, root.submenuContainer, root.tier3Background);
			}
			else
			{
				// An unknown type stops the build with an exception, and submenus made for earlier
				// entries remain attached to sf_menu.
				DebugLog.log("ERROR creating Special Features Menu: Unknown button type " + names[i]);
				throw new RuntimeException("Invalid button type: " + names[i]);
			}
		}
	}
	
	
	
	/*----------------------------------------------------------------------------------------------------------------------*
	 * Function Name: createIconButton(...)
	 * Description:	  Creates an on/off button with a header text and an active icon.
	 *----------------------------------------------------------------------------------------------------------------------*/
	public static MenuWithSubmenu createIconButton(String nm, String text, Menu parent, ContainerWidget listener)
	{
		// Layout constants in texture units: hSpacing is the gap between the ON and OFF labels,
		// and left_margin sets where the icon sits relative to each label.
		final double top_margin        = 0.0;
		final double left_margin       = -7.0;
		final double hSpacing          = 25.0;
		final double alpha_n           = SettingsManager.getDoubleVar("template.button.normal-alpha");
		final double alpha_s           = SettingsManager.getDoubleVar("template.button.selected-alpha");

		/*Textures*/
		Texture void_tex               = null;
		Texture on_tex                 = null;
		Texture off_tex                = null;
		Texture on_flash_tex           = null;
		Texture off_flash_tex          = null;
		Texture main_tex               = null;
		Texture txt_texture            = null;
		Texture ctex                   = null;
		Texture header_tex             = null;
		
		/*Arrays*/
		ArrayList list                 = null;
		ArrayList list_ct              = null;

		/*Translators*/
		Translator translator          = null;

		/*
		 *		Icon Button
		 */

		main_tex = (Texture)Resource.get(SettingsManager.getStringVar("template.button.active-icon"));

		// These four resources must already exist under these names, as created by
		// loadButtonTextures.
		Texture on_base  = (Texture)Resource.get("$texON");
		Texture off_base = (Texture)Resource.get("$texOFF");
		on_flash_tex  = (Texture)Resource.get("$texON_s");
		off_flash_tex = (Texture)Resource.get("$texOFF_s");


		translator   = new Translator(text);
		header_tex   = new FontTexture(nm + "_header", textures[0], translator);
		// The same icon is wrapped twice: txt_texture is placed beside ON and void_tex beside OFF.
		// The icon marks which option is active.
		txt_texture  = new AlphaTexture(nm + "_texActiveOn",  main_tex);
		void_tex     = new AlphaTexture(nm + "_texActiveOff", main_tex);
		on_tex       = new AlphaTexture(nm + "_texOnNormal",  on_base);
		on_flash_tex = new AlphaTexture(nm + "texOnSelected", on_flash_tex);
		off_tex      = new AlphaTexture(nm + "texOffNormal",  off_base);
		off_flash_tex= new AlphaTexture(nm + "texOffSelected",off_flash_tex);



		on_tex.setAlpha(alpha_n);
		off_tex.setAlpha(alpha_n);
		on_flash_tex.setAlpha(alpha_s);
		off_flash_tex.setAlpha(alpha_s);

		// Worked example: header 200 wide and 30 high at y 0, icon 20x20, ON 40x24, OFF 50x24.
		// This gives height 24, on_width 50, width 200, ypos 32, ypos2 30, xpos 37.5, xpos2 112.5,
		// xpos3 24.5 and xpos4 99.5.
		Rectangle bounds      = header_tex.getBounds();
		Rectangle main_bounds = main_tex.getBounds();
		Rectangle on_bounds   = on_base.getBounds();
		Rectangle off_bounds  = off_base.getBounds();

		double height  = Math.max(Math.max(main_bounds.height, on_bounds.height), off_bounds.height);
		double on_width  = Math.max(on_bounds.width, off_bounds.width);
		// The button is at least as wide as two of the wider ON/OFF labels plus the gap, or the
		// header if that is wider.
		double width   = Math.max(bounds.width, (on_width * 2) + hSpacing);
		double ypos    = bounds.height + bounds.y + top_margin + ((height - main_bounds.height) / 2);
		double ypos2   = bounds.height + top_margin + (height - on_bounds.height);
		// ON and OFF are centred as a pair around width / 2, with a gap of hSpacing between them.
		double xpos    = (width / 2) - on_width - hSpacing / 2;
		double xpos2   = (width / 2) + hSpacing / 2;
		double xpos3   = xpos  - left_margin - main_bounds.width;
		double xpos4   = xpos2 - left_margin - main_bounds.width;

		/* Layout */
		header_tex.setPosition((width - bounds.width  ) / 2, 0);
		txt_texture.setPosition(xpos3, ypos);
		void_tex.setPosition(xpos4, ypos);
		on_tex.setPosition(xpos, ypos2);
		on_flash_tex.setPosition(xpos, ypos2);
		off_tex.setPosition(xpos2, ypos2);
		off_flash_tex.setPosition(xpos2, ypos2);

		// Six states: 0 to 2 show the icon beside ON, and 3 to 5 beside OFF. Within each group the
		// first state has nothing highlighted, the second highlights ON and the third highlights
		// OFF.
		list = new ArrayList();

		list_ct = new ArrayList();
		list_ct.add(header_tex);
		list_ct.add(on_tex);
		list_ct.add(off_tex);
		list_ct.add(txt_texture);
		ctex = new CompoundTexture(nm + "_ct0", list_ct);
		list.add(ctex);

		list_ct = new ArrayList();
		list_ct.add(header_tex);
		list_ct.add(on_flash_tex);
		list_ct.add(off_tex);
		list_ct.add(txt_texture);
		ctex = new CompoundTexture(nm + "_ct1", list_ct);
		list.add(ctex);

		list_ct = new ArrayList();
		list_ct.add(header_tex);
		list_ct.add(on_tex);
		list_ct.add(off_flash_tex);
		list_ct.add(txt_texture);
		ctex = new CompoundTexture(nm + "_ct2", list_ct);
		list.add(ctex);

		list_ct = new ArrayList();
		list_ct.add(header_tex);
		list_ct.add(on_tex);
		list_ct.add(off_tex);
		list_ct.add(void_tex);
		ctex = new CompoundTexture(nm + "_ct3", list_ct);
		list.add(ctex);

		list_ct = new ArrayList();
		list_ct.add(header_tex);
		list_ct.add(on_flash_tex);
		list_ct.add(off_tex);
		list_ct.add(void_tex);
		ctex = new CompoundTexture(nm + "_ct4", list_ct);
		list.add(ctex);

		list_ct = new ArrayList();
		list_ct.add(header_tex);
		list_ct.add(on_tex);
		list_ct.add(off_flash_tex);
		list_ct.add(void_tex);
		ctex = new CompoundTexture(nm + "_ct5", list_ct);
		list.add(ctex);

		ArrayTexture atex = new ArrayTexture(nm + "_texture", list);
		atex.setMode(0);

		MenuWithSubmenu nb = new MenuWithSubmenu(nm, listener, parent, atex);
		// The icon button uses a fixed 0.5 scale rather than defaultScaleX and defaultScaleY.
		nb.setScale(0.5, 0.5);

		return nb;

	}
	
	
	
	/*----------------------------------------------------------------------------------------------------------------------*
	 * Function Name: loadButtonTextures()
	 * Description:	  Loads all required textures.
	 *----------------------------------------------------------------------------------------------------------------------*/
	public static void loadButtonTextures()
	{
		Translator translator;
		
		// Each label is made only when its setting exists. The normal version uses font 0 and the
		// "_s" version font 1, under the names createIconButton fetches.
		if (SettingsManager.hasSetting("template.button.on-text"))
		{
			translator = new Translator(SettingsManager.getStringVar("template.button.on-text"));
			FontTexture tex_on = new FontTexture("$texON", textures[0], translator);
			FontTexture tex_flash_on = new FontTexture("$texON_s", textures[1], translator);
		}

		if (SettingsManager.hasSetting("template.button.off-text"))
		{
			translator = new Translator(SettingsManager.getStringVar("template.button.off-text"));
			FontTexture tex_off = new FontTexture("$texOFF", textures[0], translator);
			FontTexture tex_flash_off = new FontTexture("$texOFF_s", textures[1], translator);
		}
	}
	
	
	
	/*----------------------------------------------------------------------------------------------------------------------*
	 * Function Name: createBdliveErrorTexture()
	 * Description:   Creates the texture for BDLive error messages.
	 *----------------------------------------------------------------------------------------------------------------------*/
	public static void createBdliveErrorTexture(String nm, Menu menu)
	{
		// The same texture is used for the normal and the selected state
		ArrayList array2 = new ArrayList();
		Object texture0 = Resource.get("$texBDLiveErrorMessages");
		array2.add(texture0);
		Object texture1 = Resource.get("$texBDLiveErrorMessages");
		array2.add(texture1);
		// The list holds two states, normal and selected, in the same order as the first two
		// states createButton builds.
		ArrayTexture atexture1 = new ArrayTexture(nm + "_tex", array2);
	}

}
