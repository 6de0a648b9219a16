package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.patching.fox.titles.FeaturePlaybackTitle;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.ImageTexture;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.TimecodeTexture;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;
import com.draratro.spe.bdj.utility.concurrency.TimedTask;

import java.util.ArrayList;

import javax.media.Clock;

/**
 * Scene selection menu: steps through chapters with a preview image, or, in chapter mode, seeks along the
 * timeline one minute at a time.
 **/

public class SceneSelectMenu extends BaseMenu
{
	// divisor applied to the chapter dot positions along the timeline fill.
	protected final double timelineScale = 1.001;

	public final int MODE_TIMELINE = 0;
	public final int MODE_CHAPTERS = 1;
	
	private final double	HALF_LEVEL = 0.5d;
	private final double	FULL_LEVEL = 1.0;
	
	private String menuPrefix;
	
	// the selected position in nanoseconds. Initialized to 0.
	protected long position = 0;
			
	// timeline or chapter mode.
	private int mode = MODE_TIMELINE;
	
	protected ContainerWidget	rootContainer;
	private ArrayTexture		previewImage;
	
	// dimmed while in chapter mode; the timeline container is dimmed otherwise.
	protected ContainerWidget	selectedSceneContainer;
	
	
	
	// (visual) indicator of where we are.
	protected ContainerWidget floatingIndicator;
	
	private TexturedWidget timecodeBackground;
	
	
	
	// timecode shown on the timeline in chapter mode.
	private TimecodeTexture timelineTimecode;

	// the timeline part; its alpha follows the mode.
	protected ContainerWidget	timelineContainer;
	private TexturedWidget		timelineFill;
	
	private ContainerWidget chaptersContainer;
	private TexturedWidget[][] chapterDots;
	
	// timecode of the floating indicator
	private TimecodeTexture floatingTimecode;	
	
	private TimecodeTexture endTimecode;
	
	
	// arrows highlighted briefly after stepping between chapters.
	protected TexturedWidget	leftArrow;
	protected TexturedWidget 	rightArrow;

	// arrows around the timeline.
	protected TexturedWidget	leftTimelineArrow;
	protected TexturedWidget	rightTimelineArrow;

	// the frame flashed to indicate a chapter jump has been activated.
	private TexturedWidget		activateFrame;

	// animations for fade-in/fade-out
	private AnimationGroup openAnimation;
	private AnimationGroup closeAnimation;
	
	// arrow highlight after stepping between chapters.
	private long lastSeekTime	= 0;
	private long seekFeedbackDuration = 300;
	private boolean seekForward = false;
	
	// action gate
	protected TimedTask actionGate;
	
	
	double indicatorOffset;

	/**
	 * The order matters: clampPosition must run after updateChapterSelection and updateTimeline
	 * have used the raw position, and before the arrows and mode visuals are drawn.
	 */
	protected void refreshView()
	{
		updateFocusLevels();
		updateTimeline();
		updateChapterSelection();
		clampPosition();
		updateArrows();
		updateModeVisuals();

		rootContainer.redraw();
	}
	
	// the selected scene is at full level and the timeline is dimmed.
	protected void updateFocusLevels()
	{
		selectedSceneContainer.setAlpha(FULL_LEVEL);
		timelineContainer.setAlpha(HALF_LEVEL);
		
		// in chapter mode the alpha values are reversed.
		if (mode == MODE_CHAPTERS)
		{
			selectedSceneContainer.setAlpha(HALF_LEVEL);
			timelineContainer.setAlpha(FULL_LEVEL);
		}
	}

	
	protected void onClose(int buttonId)
	{
		DebugLog.log("onCLose");
		
		ActionManager.getInstance().setPolling(false);
		ActionManager.getInstance().removeTask(actionGate);

		closeAnimation.run();
		// The close animation is started first so the fade runs while the menu closes.
		closeMenu(100);	
		DebugLog.log("onCLose ended");
	}
	
	@Override
	protected void onOpen(int buttonId)
	{
		DebugLog.log("open called");
		
		// This subclass shows both containers at full level instead of dimming the timeline.
		if (this instanceof BlumeterMenu)
		{
			selectedSceneContainer.setAlpha(FULL_LEVEL);
			timelineContainer.setAlpha(FULL_LEVEL);
		}
		else
		{
			selectedSceneContainer.setAlpha(FULL_LEVEL);
			timelineContainer.setAlpha(HALF_LEVEL);
		}
		
		mode = MODE_TIMELINE;
		updateInputGate();
		// The selection starts at the beginning of the chapter that playback is currently in, not
		// at the exact playback time.
		position = PlaylistManager.getInstance().getCurrentFeature().getPlayItemTimeNanos(chapterIndexAt(getCurrentPosition()));

		refreshView();
		
		openAnimation.run();
		
		ActionManager.getInstance().addTask(actionGate);
	}

	protected void onActivate(int buttonId)
	{
		updateInputGate();
	}

	public void unlock()
	{
		if (!ActionManager.getInstance().hasTask(actionGate))
		{
			DebugLog.log("won't process onRight()");
			return;
		}
		
		switch (mode)
		{
			case MODE_TIMELINE:
				int ch = ((BdjVideo) PlaylistManager.getInstance().getCurrentFeature()).getChapterCount();
				// Stepping past the last chapter wraps around to position 0, the start of the
				// feature.
				if (chapterIndexAt(position) + 1 >= ch)
				{
					position = 0;
				}
				else
				{
					position = PlaylistManager.getInstance().getCurrentFeature().getPlayItemTimeNanos(chapterIndexAt(position) + 1);
				}
				// provide the feedback to do nice GUI animations
				seekForward = false;
				lastSeekTime = System.currentTimeMillis();
				break;
			case MODE_CHAPTERS:
				fastForward();
				break;
		}
	}
	
	public void select()
	{
		DebugLog.log("left called in mssr");
		if (!ActionManager.getInstance().hasTask(actionGate))
		{
			DebugLog.log("won't process onRight()");
			return;
		}
		
		switch (mode)
		{
			case MODE_TIMELINE:
				// Stepping back from the first chapter wraps around to the start of the last
				// chapter.
				if (chapterIndexAt(position) == 0)
				position = PlaylistManager.getInstance().getCurrentFeature().getPlayItemTimeNanos(((BdjVideo) PlaylistManager.getInstance().getCurrentFeature()).getChapterCount() - 1);
				else
				{
					position = PlaylistManager.getInstance().getCurrentFeature().getPlayItemTimeNanos(chapterIndexAt(position) - 1);
				}
				
				// provide the feedback to do nice GUI animations
				seekForward = true;
				lastSeekTime = System.currentTimeMillis();
				break;
			case MODE_CHAPTERS:
				rewind();
				break;
		}
	}
	
	public void activate()
	{
		if (!ActionManager.getInstance().hasTask(actionGate))
		{
			DebugLog.log("won't process onLeft()");
			return;
		}

		switch (mode)
		{
			case MODE_TIMELINE:
				select();
				break;
			case MODE_CHAPTERS:
				mode = MODE_TIMELINE;
				// snap the position to the start of the chapter we're in.
				position = PlaylistManager.getInstance().getCurrentFeature().getPlayItemTimeNanos(chapterIndexAt(position));
				updateInputGate();
				break;
		}
	}

	public void deactivate()
	{
		DebugLog.log("on down in MSSR");
		if (!ActionManager.getInstance().hasTask(actionGate))
		{
			DebugLog.log("won't process onRight()");
			return;
		}
		
		switch (mode)
		{
			case MODE_TIMELINE:
				mode = MODE_CHAPTERS;
				updateInputGate();
				break;
			case MODE_CHAPTERS:
				closeMenu(0);
				break;
		}
	}
	
	public void clear()
	{
		DebugLog.log("popup pressed in mssr");
		((MenuPopUp) IdentifiedResource.findById("MenuPopUp")).clear();
	}

	public void reset()
	{
		DebugLog.shout("push pressed. focused element:");
		if (!ActionManager.getInstance().hasTask(actionGate))
		{
			DebugLog.log("won't process onRight()");
			return;
		}

		SoundManager.playButtonSound("activate");

		switch (mode)
		{
			case MODE_TIMELINE:
				// remove the action gate right away, and process the chapter jump after 250 ms.
				activateFrame.setVisible(true);

				ActionManager.getInstance().addTask(new TimedTask(1, 1)
				{
					public void execute()
					{
						ActionManager.getInstance().removeTask(actionGate);
					}
				});

				ActionManager.getInstance().addTask(new TimedTask(1, 250)
				{
					public void execute()
					{
						DebugLog.log("execute!");
						activateChapterJump(SceneSelectMenu.this);
					}
				});
				break;
			case MODE_CHAPTERS:
				jumpToPosition();
				break;
		}
	}
	
	private void updateInputGate()
	{
		// Polling is enabled only in chapter mode; onOpen, activate and deactivate call this
		// after every mode change.
		ActionManager.getInstance().setPolling(mode == MODE_CHAPTERS);
	}

	private void jumpToPosition()
	{
		if (VideoManager.getInstance().isInFeature())
			((BaseMenu) IdentifiedResource.findById("MenuPUMain")).closeMenu(99);
		else
			MenuUtility.closeAllMenusImmediately();
		
		DebugLog.shout("ready to jump to: " + position);
		
		// reset a fast playback rate to normal before jumping.
		if (Math.abs(currentRate()) > 1.5)
			((Clock) VideoManager.getInstance().getCurrentVideo().getPlayer()).setRate(1);
		
		if (!VideoManager.getInstance().isInFeature())
		{
			DiscStateManager.getInstance().getMainFeature().setTimeNanos(position);
			PatchManager.getInstance().transitionToFeature();
		}
		else
			((BdjVideo) PlaylistManager.getInstance().getCurrentFeature()).seekMediaTime(position);
	}

	private void jumpToChapter()
	{
		activateFrame.setVisible(false);
		refreshView();
		if (VideoManager.getInstance().isInFeature())
			((BaseMenu) IdentifiedResource.findById("MenuPUMain")).closeMenu(99);
		else
			MenuUtility.closeAllMenusImmediately();
	
		if (!VideoManager.getInstance().isInFeature())
		{
			((MenuPopUp) IdentifiedResource.findById("MenuPopUp")).queueSuppressTimelineOnOpen();
			// The pending chapter and the mark passed to seekToMark are both the preview index
			// doubled, so preview 3 targets mark 6.
			FeaturePlaybackTitle.getInstance().setPendingChapter(previewImage.getIndex() * 2);
			DiscStateManager.getInstance().getMainFeature().setTimeNanos(position);
			PatchManager.getInstance().transitionToFeature();
		}
		else
		{
			DebugLog.shout("ready to jump to chapter: " + (previewImage.getIndex() * 2));
			// reset a fast playback rate to normal before jumping.
			if (Math.abs(currentRate()) > 1.5)
				((Clock) VideoManager.getInstance().getCurrentVideo().getPlayer()).setRate(1);
			
			((BdjVideo) PlaylistManager.getInstance().getCurrentFeature()).seekToMark(previewImage.getIndex() * 2);
		}
	}

	private float currentRate()
	{
		// the takeaway is: if we can't get the rate, just return something.
		return (VideoManager.getInstance().getCurrentVideo() != null) ? VideoManager.getInstance().getCurrentVideo().getRate() : 1;
	}
 
	private void fastForward()
	{
		// Moves forward by 60 s (60 × 10^9 ns), capped at the feature duration.
		position = Math.min(position + 1000000000l * 60, PlaylistManager.getInstance().getCurrentFeature().getDuration());
	}

	private void rewind()
	{
		// Moves back by 60 s, never below 0.
		position = Math.max(position - 1000000000l * 60, 0);
	}

	// x coordinate on the timeline fill that corresponds to the selected position.
	private double timelineX(long duration)
	{
		// duration is in seconds, so the position is converted to seconds as well.
		return timelineFill.getX() + Math.floor(timelineFill.getTexture().getBounds().width * ((double) (position / 1000000000l) / duration));
	}

	private void startPlayback()
	{
		if (ProjectSettings.isEmulated())
		{
			DebugLog.log("will call play...");
			if (getName().equalsIgnoreCase("MenuAOSceneSelection"))
				VideoManager.getInstance().getMainMenuVideo().play();
			else if (getName().equalsIgnoreCase("MenuPUSceneSelection"))
				((BdjVideo) PlaylistManager.getInstance().getCurrentFeature()).play();
		}
	}

	private void resumePlayback()
	{
		if (ProjectSettings.isEmulated())
		{
			DebugLog.log("will call play...");
			if (getName().equalsIgnoreCase("MenuAOSceneSelection"))
			{	DebugLog.log("calling play");
				((BdjVideo) VideoManager.getInstance().getMainMenuVideo()).play();
			}
			else if (getName().equalsIgnoreCase("MenuPUSceneSelection"))
				((BdjVideo) PlaylistManager.getInstance().getCurrentFeature()).play();
		}
	}

	private void createAnimations()
	{
		openAnimation = new AnimationGroup(getName() + "animOpen");
		openAnimation.addSubAnimation(VisibilityAD.SHOW);
		openAnimation.addSubAnimation(new AlphaAnimation(0,1,250));
		openAnimation.addComponent(rootContainer);

		closeAnimation = new AnimationGroup(getName() + "animClose");
		// Hiding is delayed by 250 ms so the 250 ms fade-out can finish before the container
		// becomes invisible.
		closeAnimation.addDelayedSubAnimation(VisibilityAD.HIDE, 250);
		closeAnimation.addSubAnimation(new AlphaAnimation(1,0,250));
		closeAnimation.addComponent(rootContainer);
	}

	private void updateChapterSelection()
	{
		// reset all the dots to be invisible.
		int i = 0;
		// Every playlist's dots are hidden and reset to the unselected frame before the current
		// playlist's dots are shown.
		while (i < PlaylistManager.getInstance().getPlaylistCount())
		{
			TexturedWidget[] tw = chapterDots[i];

			for (int j = 0; j < tw.length; j++)
			{
				TexturedWidget t = tw[j];
				t.setVisible(false);
				((ArrayTexture) t.getTexture()).setIndex(0);
			}
			i++;
		}

		// then show the current playlist's dots, all but the first
		TexturedWidget[] w = chapterDots[PlaylistManager.getInstance().getCurrentIndex()];

		// which chapter are we in?
		int index = chapterIndexAt(position);
		
		for (int j = 0; j < w.length; j++)
		{
			TexturedWidget t1 = w[j];
			// Dot 0 is never shown, but it still gets the selected frame when chapter 0 is
			// current.
			if(j > 0)
			t1.setVisible(true);

			if (index == j)
				((ArrayTexture) t1.getTexture()).setIndex(1);
		}
	}

	private void updateTimeline()
	{
		long duration = PlaylistManager.getInstance().getCurrentFeature().getDuration() / 1000000000;
		long currentSeconds = getCurrentPosition() / 1000000000;

		timelineTimecode.setTime(position);

		floatingIndicator.setPosition(timelineX(duration), floatingIndicator.getY());

		floatingTimecode.setTime(getCurrentPosition());
		
		endTimecode.setTime(PlaylistManager.getInstance().getCurrentFeature().getDuration());

		// The fill is cropped to the playback position, not to the selected position. A zero
		// duration here divides by zero in floating point.
		timelineFill.setCrop(0, 0, (double) currentSeconds / (double) duration, 1);
	}

	// falls back to the stored timecode, then to the disc state, while the player reports 0.
	private long getCurrentPosition()
	{
		long currentPosition = ((BdjVideo) PlaylistManager.getInstance().getCurrentFeature()).getMediaTime().getNanoseconds();
		// Each fallback applies only while the value so far is exactly 0.
		if(currentPosition == 0)
			currentPosition = ((BdjVideo) PlaylistManager.getInstance().getCurrentFeature()).getTimecode();

		if(currentPosition == 0)
			currentPosition = DiscStateManager.getInstance().getMainFeature().getTimeNanos();
		
		// After playback has completed, the position reads as 0 no matter which source gave it.
		if(((BdjVideo) PlaylistManager.getInstance().getCurrentFeature()).isPlaybackCompleted())
			currentPosition = 0;
		
		return currentPosition;
	}

	// This clamps the position in [0, length] and shows the preview of its chapter.
	private void clampPosition()
	{
		if (position > PlaylistManager.getInstance().getCurrentFeature().getDuration())
			position = PlaylistManager.getInstance().getCurrentFeature().getDuration();

		if (position < 0)
			position = 0;
	
		previewImage.setIndexAnimated(chapterIndexAt(position));
	}

	private void updateModeVisuals()
	{
		switch (mode)
		{
			case MODE_TIMELINE:
				if(timecodeBackground != null)
					timecodeBackground.setVisible(false);
				timelineTimecode.setOpacity(0);
				break;
			case MODE_CHAPTERS:
				if(timecodeBackground != null)
					timecodeBackground.setVisible(true);
				timelineTimecode.setOpacity(1);
				break;
			default:
				break;
		}
	}

	private void updateArrows()
	{
		((ArrayTexture) leftArrow.getTexture()).setIndex(0);
		((ArrayTexture) rightArrow.getTexture()).setIndex(0);

		// The highlight lasts while no more than 300 ms have passed since the last chapter step.
		// seekForward=true lights the left arrow, and false lights the right one.
		if (System.currentTimeMillis() <= (lastSeekTime + seekFeedbackDuration))
		{
			if (seekForward)
				((ArrayTexture) leftArrow.getTexture()).setIndex(1);
			else
				((ArrayTexture) rightArrow.getTexture()).setIndex(1);
		}
	}

	// determine which is the chapter we're in: run from right to left and find the last chapter that starts no later
	// than one second after [pos].
	private int chapterIndexAt(long pos)
	{
		int i = ((BdjVideo) PlaylistManager.getInstance().getCurrentFeature()).getChapterCount() - 1;
		while (i > -1)
		{
			if (pos + 1000000000l >= PlaylistManager.getInstance().getCurrentFeature().getPlayItemTimeNanos(i))
			{
				return i;
			}
			--i;
		}

		// just return the first chapter...
		return 0;
	}

	public SceneSelectMenu(String name, BaseMenu parentMenu) throws IllegalArgumentException
	{
		super(name, parentMenu);

		bindComponents();
		createAnimations();

		menuPrefix = name.equalsIgnoreCase("MenuAOSceneSelection") ? "Menu" : "Feature";
		// The indicator's x is read once here, after bindComponents has loaded the layout, so it
		// holds the position from the menu file.
		indicatorOffset = floatingIndicator.getX();
		
		
		// Runs refreshView on each tick while it is registered; the input handlers check for this
		// task and ignore keys once it is removed.
		actionGate = new TimedTask(0, 1)
		{
			public void execute()
			{
				refreshView();
			}
		};
	}

	private void createChapterDots()
	{
		chaptersContainer = (ContainerWidget) IdentifiedResource.findById(getName() + "chapters");

		int i = 0;
		// One row of dots per playlist, sized by that playlist's chapter total.
		// updateChapterSelection indexes these rows by playlist index.
		chapterDots = new TexturedWidget[PlaylistManager.getInstance().getPlaylistCount()][];

		while (i < PlaylistManager.getInstance().getPlaylistCount())
		{
		
			chapterDots[i] = new TexturedWidget[PlaylistManager.getInstance().getFeature(i).getChapterCount()];

			ArrayList l = new ArrayList();
			// Frame 0 is the normal dot and frame 1 is the selected dot; all dots of a playlist
			// share this list.
			l.add((ImageTexture) IdentifiedResource.findById(getName() + "Dot_n"));
			l.add((ImageTexture) IdentifiedResource.findById(getName() + "Dot_s"));

			int j = 0;
			while (j < PlaylistManager.getInstance().getFeature(i).getChapterCount())
			{
				chapterDots[i][j] = new TexturedWidget(getName() + "chapterDot" + i + j, chaptersContainer, new ArrayTexture(getName() + "chapterDotTex"
						+ i + j, l));

				// Each dot is placed at the fill's left edge plus its width times the chapter's
				// share of the feature, divided by timelineScale.
				chapterDots[i][j].setPosition(timelineFill.getScreenBounds().x + timelineFill.getScreenBounds().width
						* PlaylistManager.getInstance().getFeature(i).getPlayItemRatios()[j] / timelineScale, timelineFill.getScreenBounds().y);

								
				chapterDots[i][j].setVisible(false);
				j++;
			}
			i++;
		}
	}

	private void bindComponents()
	{
		MenuUtility.loadMenu(ProjectSettings.getInstance().getMenuDir() + "MenuSceneSelection.xml", getName(), (ContainerWidget) IdentifiedResource
				.findById("MenuAOMainSubmenuContainer"));

		rootContainer				= (ContainerWidget) IdentifiedResource.findById(getName() + "Root");
		timelineContainer			= (ContainerWidget) IdentifiedResource.findById(getName() + "timeline");
		timelineFill				= (TexturedWidget) IdentifiedResource.findById(getName() + "TimelineFill");
		previewImage				= (ArrayTexture) IdentifiedResource.findById(getName() + "Preview");
		selectedSceneContainer	= (ContainerWidget) IdentifiedResource.findById(getName() + "selectedScene");
		leftArrow					= (TexturedWidget) IdentifiedResource.findById(getName() +"leftArrow"); 
		rightArrow				= (TexturedWidget) IdentifiedResource.findById(getName() +"rightArrow"); 
		leftTimelineArrow		= (TexturedWidget) IdentifiedResource.findById(getName() +"Left_timeline_arrow");
		rightTimelineArrow		= (TexturedWidget) IdentifiedResource.findById(getName() +"Right_timeline_arrow");
		activateFrame			= (TexturedWidget) IdentifiedResource.findById(getName() + "activateFrame");
		
		floatingTimecode	= (TimecodeTexture) IdentifiedResource.findById(getName() + "floatingTimecode");
		endTimecode	= (TimecodeTexture) IdentifiedResource.findById(getName() + "endTimecode");
		floatingIndicator	= (ContainerWidget) IdentifiedResource.findById(getName() + "floatingIndicator");		
		timelineTimecode = (TimecodeTexture) IdentifiedResource.findById(getName() + "timelineTimecode");	
		// The timecode background is optional, so it stays null when the layout does not define
		// it; updateModeVisuals checks for that.
		if(IdentifiedResource.containsId(getName() + "timelineTimecodeBgW"))
			timecodeBackground = (TexturedWidget) IdentifiedResource.findById(getName() + "timelineTimecodeBgW");		

		createChapterDots();
	}

	static void activateChapterJump(SceneSelectMenu that)
	{
		that.jumpToChapter();
	}

}
