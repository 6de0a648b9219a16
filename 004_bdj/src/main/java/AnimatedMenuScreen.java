/*
 * A sub-menu screen that slides its body in from the right edge on opening and back out on
 * closing, with the left bracket moving on its own timing. layout builds the open, close and
 * selection animation runners from the background panel's current bounds, so it must run before
 * those runners are used. moveDown wraps from the last item to the first, and right input closes
 * the screen.
 */
import com.draratro.spe.bdj.animation.AnimationEffect;
import com.draratro.spe.bdj.animation.AnimationRunner;
import com.draratro.spe.bdj.animation.PushAnimation;
import com.draratro.spe.bdj.animation.RectangleTween;
import com.draratro.spe.bdj.animation.TranslationAnimation;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.SoundManager;

import java.awt.Rectangle;

public class AnimatedMenuScreen extends SubMenuList
{

	protected AnimatedMenuScreen(String name, Menu parent, String modUserData) throws IllegalArgumentException
	{
		super(name, parent, modUserData);
		this.itemStyles = Main.panels;
	}

	
	protected void layout() 
	{
		
		Rectangle rectangle = backgroundPanel.getBounds();
		
		// The content area is the panel minus the edge inset on both sides.
		this.contentWidth = rectangle.width - this.edgeInset*2;
		this.contentHeight = rectangle.height - this.edgeInset*2;
		
		// Durations scale with distance; for example, a width of 1280 and an animScale of 2 give a
		// horizontalDuration of 640.
		int horizontalDuration = (int)(rectangle.width / animScale);
		int	bracketDuration = (int)(bracketMargin / animScale);

		this.openAnimation = new AnimationRunner(getName() + "animOpen");
		
		// The body starts collapsed to zero width at the right edge, matching the tween's start
		// rectangle, so nothing shows before the open animation runs.
		this.bodyContainer.setBounds(rectangle.width, 0, 0, rectangle.height);
		
		Rectangle startContainerRect = new Rectangle(rectangle.width, 0, 0, rectangle.height);
		Rectangle endContainerRect = new Rectangle(0, 0, rectangle.width, rectangle.height);
		
		this.openAnimation.addAnimation(new RectangleTween(startContainerRect, endContainerRect, horizontalDuration + bracketDuration));
		this.openAnimation.addNode(this.bodyContainer);
			
		AnimationRunner bracketAnim0 = new AnimationRunner(getName() + "animBracket0");
		
		bracketAnim0.addNode(this.leftBracket);
		
		double leftX = this.leftBracket.getX();
		double leftY = this.leftBracket.getY();
		
		TranslationAnimation bracketTranslate = new TranslationAnimation(leftX+rectangle.width - bracketMargin*2, leftY, leftX, leftY, horizontalDuration);
		bracketAnim0.addAnimation(bracketTranslate);
		
		this.leftBracket.setPosition(leftX+rectangle.width - bracketMargin*2, leftY);
		
		// The bracket starts its slide at bracketDuration/2 and lasts horizontalDuration, so it
		// finishes bracketDuration/2 before the body tween (horizontalDuration + bracketDuration)
		// ends.
		this.openAnimation.addAnimationWithDelay(bracketAnim0, bracketDuration/2);
		
		this.closeAnimation = new AnimationRunner(getName() + "animClose");
		
		Rectangle endContainerRectClose = new Rectangle(rectangle.width, 0, 0, rectangle.height);
		
		// Closing reverses the opening: the body shrinks back to zero width at the right edge.
		this.closeAnimation.addAnimation(new RectangleTween(endContainerRect, endContainerRectClose, horizontalDuration + bracketDuration));
		this.closeAnimation.addNode(this.bodyContainer);	

		AnimationRunner bracketAnim1 = new AnimationRunner(getName() + "animBracket1");
		bracketAnim1.addNode(this.leftBracket);
		
		TranslationAnimation bracketTranslate1 = new TranslationAnimation(leftX, leftY, leftX+rectangle.width - bracketMargin*2, leftY, horizontalDuration);
		bracketAnim1.addAnimation(bracketTranslate1);
		this.closeAnimation.addAnimationWithDelay(bracketAnim1, bracketDuration/2);

		// selection Animation
		selectionAnimation = new AnimationRunner(getName() + "animActive");
		selectionAnimation.addAnimation(AnimationEffect.START_EFFECT);
		selectionAnimation.addAnimation(new PushAnimation(new int[] {0,1,2,3,0}, (int) (60), 0));
		// The end effect waits 60 * 4 = 240, which covers the four 60-long steps between the five
		// pushed values.
		selectionAnimation.addAnimationWithDelay(AnimationEffect.END_EFFECT, (long) ((60) * 4));

		mainPanel.reset();
	}
	
	public void moveDown() 
	{
		// on the last item, wrap around to the first one
		if (this.cursorRow >= visibleCount - 1 && this.scrollOffset + this.cursorRow >= items.length - 1)
		{	
			// Drawing is paused so the unhighlight, jump and rehighlight appear as a single
			// change.
			Display.pauseDrawing();	
			this.unhighlightCursor();
			SoundManager.playSound("sub_select");
			this.jumpToStart();
			this.highlightCursor();
			Display.resumeDrawing();
			
			// The panel refresh is done while holding the AnimationRunner lock.
			AnimationRunner.waitForLock();	
			mainPanel.refresh();
			AnimationRunner.releaseLock();	
		}
		else
		{
			super.moveDown();
		}
	}
	
	/**
	 * Left input does nothing on this screen.
	 */
	public void delegateLeft()
	{
				
	}
	
	public void delegateRight()
	{
		SoundManager.playSound("menu_down");
		// Right input plays a sound and closes the screen.
		this.close(0);
	}
	
}
