/*
 * Builds a two-button splash bar in code from Settings keys, not from an XML file. buildLayout
 * creates root with a background widget and a button group, gives each button a three-frame
 * texture, and places the buttons in one row. createAnimations then builds the slide-in, slide-out
 * and focus-fade groups, so it must run after buildLayout, because it reads root's position and
 * binds root and buttonGroup. activate, deactivate, select and unlock all just move focus to the
 * other button. reset presses the focused button, waits, closes, and opens "MenuAOMain" only when
 * debug logging is enabled.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.MenuTemplate;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.TranslateAD;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.ImageTexture;
import com.draratro.spe.bdj.ui.LayoutItem;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.utility.StringUtil;

import java.util.ArrayList;


	public class SplashMenu extends BaseMenu 
	{	
                private ContainerWidget root;
		private ContainerWidget buttonGroup;
		/**
		 * Index of the focused button, either 0 or 1. toggleSelection only switches between those
		 * two values.
		 */
		private int selectedButton;
		private AnimationGroup openAnim;
		private AnimationGroup closeAnim;
                private int buttonCount = 2;
		private BaseButton[] buttons;
		/**
		 * Set from an optional key, and 0 when the key is missing.
		 */
		private int buttonPadding;	// the space between adjacent buttons in the button group
		private Widget bottomBar;
		private AnimationGroup buttonFadeIn;
		private AnimationGroup buttonFadeOut;
                /**
                 * Position of the background widget. The button row's y is also measured from bgY.
                 * Both are 0 when their keys are missing.
                 */
                private int bgX;
                private int bgY;
                
		
		public SplashMenu(String id) throws IllegalArgumentException
		{
			 super(id);
			 buildLayout();
			 createAnimations();
		}
		
		
		protected void onClose(int i)
		{
			closeAnim.run();
			// root is hidden as soon as the close animation starts.
			root.setVisible(false);
		}
		
		protected void onOpen(int i)
		{
			// Focus always starts on the first button when the menu opens.
			selectedButton = 0;
			openAnim.run();
		}
		
		protected void onActivate(int i)
		{
			showFocus();
		}
		
		/**
		 * The selected flag is cleared before select() is called. The texture then fades from 0.5
		 * to full alpha over 150 ms.
		 */
		private void showFocus()
		{
			buttons[selectedButton].setSelected(false);
			buttons[selectedButton].select();
			buttonFadeIn.runOn(buttons[selectedButton].getTexture());
		}
		
		/**
		 * The texture fades back to 0.5 over 150 ms, and the button is deactivated.
		 */
		private void hideFocus()
		{
			buttons[selectedButton].setSelected(false);
			buttonFadeOut.runOn(buttons[selectedButton].getTexture());
			buttons[selectedButton].deactivate();
		}
		
		public void activate()
		{			
			toggleSelection();
		}
		
		public void deactivate()
		{
			toggleSelection();
		}
		

		public void select()
		{
			toggleSelection();
		}
		
		public void unlock()
		{
			toggleSelection();
		}
		
		/**
		 * Marks the focused button as selected and activated, then waits 200 ms so that look is
		 * shown before the menu closes.
		 */
		public void reset()
		{
			buttons[selectedButton].deactivate();
			buttons[selectedButton].setSelected(true);
			buttons[selectedButton].setActivated(true);
			
			try
		        {
		            Thread.sleep(200);
		        }
		        catch (Exception e1)
		        {
		        }
		        
			closeMenu(0);
		        if( DebugLog.enabled )
		        {
                            ((BaseMenu)IdentifiedResource.findById("MenuAOMain")).openMenu(100).activateMenu(0);
		        }
		        Feature feature = (Feature) VideoManager.getInstance().getVideo("Feature");
		}
		
		/**
		 * Removes focus from the current button first, so that only one button looks focused at a
		 * time.
		 */
		private void toggleSelection()
		{
			hideFocus();
			if(selectedButton==0)
				selectedButton=1;
			else
				selectedButton=0;
			showFocus();
		}
		
		public void createAnimations()
		{
			openAnim = new AnimationGroup(this.getResourceId() + "open");
			openAnim.addSubAnimation(VisibilityAD.SHOW);
			openAnim.addComponent(root);
			// Slides root up from y = 1080, the bottom of a 1080-line screen, to its laid-out
			// position in 300 ms.
			openAnim.addSubAnimation(new TranslateAD(root.getX(), 1080.0, root.getX(), root.getY(), 300));
			
			closeAnim = new AnimationGroup(this.getResourceId() + "close");
			closeAnim.addComponent(buttonGroup);
			// The close slide moves buttonGroup, not root, down to y = 1080.
			closeAnim.addSubAnimation(new TranslateAD(root.getX(), root.getY(), root.getX(), 1080.0, 300));

			buttonFadeIn = new AnimationGroup(this.getResourceId() + "buttonFadeIn");
			// buttonFadeIn and buttonFadeOut have no component of their own. showFocus and
			// hideFocus apply them through runOn to the texture of whichever button they act on.
			buttonFadeIn.addSubAnimation(new AlphaAnimation(.5, 1.0, 150));
			
			buttonFadeOut = new AnimationGroup(this.getResourceId() + "buttonFadeOut");
			buttonFadeOut.addSubAnimation(new AlphaAnimation(1.0, .5, 150));
		}
		
		public void buildLayout()
		{
			// Each layout setting is optional. Only the button y offset has a non-zero default,
			// 50.
			if( Settings.getInstance().hasNode("template.splash.button-padding") )
			{
				buttonPadding = Settings.getInstance().getInt("template.splash.button-padding");					
			}
			
			if( Settings.getInstance().hasNode("template.splash.bg-x") )
			{
				bgX = Settings.getInstance().getInt("template.splash.bg-x");					
			}
			
			if( Settings.getInstance().hasNode("template.splash.bg-y") )
			{
				bgY = Settings.getInstance().getInt("template.splash.bg-y");					
			}
			
			int buttonYOffset=50;
			if( Settings.getInstance().hasNode("template.splash.button-y-offset") )
			{
				buttonYOffset = Settings.getInstance().getInt("template.splash.button-y-offset");					
			}
			
			
			
			root = new ContainerWidget(this.getResourceId() + "root");
			root.setVisible(false);			
						
			// The background is an already registered item, whose id is read from
			// "template.splash.bg".
			LayoutItem background = (LayoutItem)IdentifiedResource.findById(Settings.getInstance().getString("template.splash.bg"));
			bottomBar = new TexturedWidget(this.getResourceId() + "bottomBar", root, background);
			bottomBar.setPosition(bgX,bgY);

			buttonGroup = new ContainerWidget(this.getResourceId() +"ButtonGroup", root);
			
			buttons = new BaseButton[buttonCount];
			int[] buttonWidths = new int[buttonCount];
			double[] buttonXs = new double[buttonCount];
			double[] buttonYs = new double[buttonCount];
			
			// place the buttons one at a time into an array above the panel
			// lay them out horizontally
			int totalWidth = 0;
			for(int i=0;i<buttonCount;i++)
			{
			    ArrayList images = new ArrayList();
				
                            // Button ids come from the comma-separated
                            // "template.splash.button-text", and the i-th id supplies button i.
                            String[] splitButtonIds = StringUtil.split( Settings.getInstance().getString("template.splash.button-text"), ',' );
			    LayoutItem normalItem = (LayoutItem)IdentifiedResource.findById( splitButtonIds[i] );
			    normalItem.setOpacity(MenuTemplate.buttonNormalAlpha);
			    // The selected frame reuses the normal image, but with the selected opacity.
			    LayoutItem selectedItem = new ImageTexture( this.getResourceId() + "_" + i + splitButtonIds[i], ((ImageTexture)normalItem).getImage() );
			    selectedItem.setOpacity(MenuTemplate.buttonSelectedAlpha);
			    // Removes the selected-suffix length from the end of the id and appends the
			    // activated suffix. For example, "playSel" with the suffixes "Sel" and "Act" gives
			    // "playAct".
			    LayoutItem activatedItem = (LayoutItem)IdentifiedResource.findById( splitButtonIds[i].substring(0,splitButtonIds[i].length()-ProjectSettings.getInstance().getSelectedButtonSuffix().length()) +  ProjectSettings.getInstance().getActivatedButtonSuffix() );
			    selectedItem.setOpacity(MenuTemplate.buttonSelectedAlpha);
			    images.add(normalItem);
			    images.add(selectedItem);
			    images.add(activatedItem);
			    
			    // Frame 0 is normal, frame 1 is selected and frame 2 is activated, in the order
			    // they were added.
			    ArrayTexture texture = new ArrayTexture( "btn" + i + this.getResourceId() + "_tex",  images );
								
				buttons[i] = new BaseButton( "btn" + i + this.getResourceId(), buttonGroup, texture );
				
				buttons[i].setAnchor(MenuTemplate.defaultBgX, MenuTemplate.defaultBgY);
				
				// Widths are measured after the anchor is set, and their sum drives the horizontal
				// placement.
				buttonWidths[i] = buttons[i].getScreenBounds().width;
				
				totalWidth += buttonWidths[i];
			}
			
			// place the buttons, one at a time, with equal spacing between them
			
			// the x-coordinate of the first button in the group
			int startX = ((1920) - totalWidth + buttonPadding)/2;
			for(int i=0;i<buttonCount;i++)
			{
				// For example, with widths 300 and 400 and padding 40, startX = (1920 − 700 +
				// 40)/2 = 630. Button 0 is placed at 630 and button 1 at 630 + 300 + 40 = 970,
				// both at y = bgY + buttonYOffset.
				buttonXs[i] = startX;
				buttonYs[i] = (this.bgY + buttonYOffset);
				
				buttons[i].setPosition(buttonXs[i],buttonYs[i]);
				
				startX += buttonWidths[i] + buttonPadding;
				
			}

			// Saves the laid-out, hidden state of root once all children are placed.
			root.saveState();
		}
		
	}
