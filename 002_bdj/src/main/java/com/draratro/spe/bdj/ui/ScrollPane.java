/*
 * Shows a window of visibleCount TexturedWidgets from a scroll group placed inside a viewport
 * container. It tracks the selected slot (cursor) and the first visible index (offset), and
 * animates the scroll group whenever the window moves. The constructors build or adopt the
 * viewport and group, create an Animator with a 500 ms cubic move, choose a stepping strategy by
 * mode and lay out the items. canScrollForward and canScrollBackward delegate to that strategy,
 * which changes cursor and offset and calls back into the state and animation helpers here.
 * Subclasses supply the geometry: applyOffset, itemExtent, interpolate, the shift methods and
 * attachTo.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.animation.Easings;
import com.draratro.spe.bdj.animation.MoveAD;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class ScrollPane extends Resource {
	
	public final static int ALIGN_START = 0;
	public final static int ALIGN_END = 1;
	public final static int ALIGN_CENTER = 2;
	public final static int DIR_BACKWARD = 0;
	public final static int DIR_FORWARD = 1;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_ACTIVE = 1;
	protected final static int DEFAULT_ALIGN = ALIGN_CENTER;
	public final static int STATE_FOCUSED = 2;
	protected String name;
	protected int scrollMode = DIR_FORWARD;
	protected int startOffset = 0;
	
	protected int visibleCount = 4;
	/**
	 * Indexes visibleItems, not items; indexOfCurrent maps it back to a position in items.
	 */
	protected int cursor = 0;
	/**
	 * First visible index; clampOffset keeps it within 0 to items.size() - visibleCount.
	 */
	protected int offset = 0;
	
	/**
	 * -1 means no item has focus; otherwise it indexes items.
	 */
	protected int focusIndex = -1;
	
	protected int anchor = DEFAULT_ALIGN;
	protected int margin = 0;
	protected int itemCount = 0;
	protected ArrayList items;
	protected ArrayList arrows = null;
	
	/**
	 * Copy of items that cursor indexes; layoutItems rebuilds it in the original item order.
	 */
	protected LinkedList visibleItems;
	protected ContainerWidget arrowGroup = null;
	protected ContainerWidget scrollGroup;
	protected ContainerWidget viewport;
	private Animator animation;
	private MoveAD motion;

	/**
	 * Chosen once from the mode during construction; setScrollMode later changes only the field,
	 * not this object.
	 */
	private Activatable strategy;
	
	/**
	 * Adopts an existing viewport whose first child is the scroll group. Any exception is logged
	 * and swallowed, which can leave the pane partly built.
	 */
	public ScrollPane(String name, ContainerWidget viewport, ContainerWidget arrowGroup,
					  int anchor, int margin, int visibleCount, int startOffset, int scrollMode){

		super(name);

	
		try {
			
			DebugLog.log("BDJScrollPane constructor");
			
			
			this.name = name;

			cursor = 0;
			offset = 0;
			this.scrollMode = scrollMode;
		
			//Offset is 0 because we are assuming
			//that we are positioned at the beginning
			//of the list to start out with.
			this.margin = margin;
			this.anchor = anchor;
			this.visibleCount = visibleCount;
			this.startOffset = startOffset;
	
			this.viewport = viewport;
			this.viewport.setEnabled(false);
			// The viewport's first child must be a ContainerWidget, and its children become the
			// items.
			scrollGroup = (ContainerWidget)this.viewport.getChildren().get(0);
			
			items = scrollGroup.getChildren();
			itemCount  = items.size();
			
			visibleItems = new LinkedList(items);
			
			// Caps the window at the item count, so three items with visibleCount 4 give
			// visibleCount 3.
			if (this.visibleCount > itemCount) this.visibleCount = itemCount;
			
			
			if (arrowGroup != null) setArrows(arrowGroup);
			else {
				DebugLog.log("arrow is nulllllllll");
			}
			
			
			//For always scroll, start out with middle item in position.
			if (this.scrollMode == 2) {
				// When every item fits, mode 2 falls back to mode 0 and the strategy becomes
				// LinearScroll.
				if (this.visibleCount < itemCount){
					offset = 1;
					// Five visible slots give cursor 3; the loop then moves the last 3 entries to
					// the front of visibleItems, turning a to f into d, e, f, a, b, c.
					cursor = (this.visibleCount/2) + 1;
					int middle = cursor;
					
					DebugLog.log("always scroll: middle=" + middle);
					int ii;
					for (ii=0; ii<middle; ii++){
						Widget arrow = (Widget)visibleItems.removeLast();
						visibleItems.addFirst(arrow);
					}
				}
				else this.scrollMode = 0;
			}
			animation    = new Animator(this.name + "animScroll");
			animation.addComponent(scrollGroup);
			motion = new MoveAD(0.0, 0.0, 500, Easings.cubicInOut);
			
			animation.addStepper(motion);
			strategy = createStrategy(this.scrollMode);

			layoutItems();
			
		}
		catch (Exception e){
			DebugLog.log("BDJScrollPane: " + e.toString());
		}
		
	}

	public void setArrows(ContainerWidget arrowGroup) {
		
		this.arrowGroup = arrowGroup; 
		arrows = this.arrowGroup.getChildren();
		refreshArrows();
	}
	
	/* Auxiliary helper to simplify most use cases */
	public ScrollPane(String name, Rectangle viewport, ArrayList textures,
			int visibleCount, ContainerWidget parent, int scrollMode){
		// Delegates to the rectangle-based constructor with no arrow group.
		this(name, viewport, parent, textures, null, visibleCount, scrollMode);
	}

	/* Auxiliary helper to simplify most use cases */
	public ScrollPane(String name, Rectangle viewport,
					  ContainerWidget parent, ArrayList textures,
					  ContainerWidget arrowGroup,
					  int visibleCount, int scrollMode){

	
			super(name);
	
			try {
	
				cursor = 0;
				offset = 0;
				this.scrollMode = scrollMode;

				this.name = name;
				
				// The viewport is created under parent, sized from the rectangle and placed at its
				// x and y; it stays disabled until display.
				this.viewport = new ContainerWidget(this.name + "cropWin", parent);
				this.viewport.setBounds(0, 0, viewport.width, viewport.height);
				this.viewport.setPosition(viewport.x, viewport.y);
				this.viewport.setEnabled(false); //default disabled

			
				this.visibleCount = visibleCount;
						
				// Arrows are adopted only when there are more textures than visible slots; the
				// first arrow is disabled and the second enabled because the window starts at
				// offset 0.
				if (this.visibleCount < textures.size() && arrowGroup != null){
					this.arrowGroup = arrowGroup;
					arrows = this.arrowGroup.getChildren();
					((Widget)arrows.get(0)).setEnabled(false);
					((Widget)arrows.get(1)).setEnabled(true);
				}
				
				
				
				scrollGroup = new ContainerWidget(this.name + "scrollCW", this.viewport);
		
				Iterator i = textures.iterator(); 
				Texture t;
				while(i.hasNext()) {
					t = (Texture)i.next();
					// Each widget is created with scrollGroup as its parent, and items is then
					// read from scrollGroup's children.
					TexturedWidget image = new TexturedWidget(this.name + "wid" + t.getId(), scrollGroup, t);
				}
				
				items = scrollGroup.getChildren();
				visibleItems = new LinkedList(items);
				itemCount  = items.size();
				
				if (this.visibleCount > itemCount) {
					this.visibleCount = itemCount;
				}
				
				//For always scroll, start out with middle item in position.
				if (this.scrollMode == 2) {
					if (this.visibleCount < itemCount) {
						int middle;
						
						// With one visible slot, cursor and offset stay 0 and middle is 1, so one
						// entry moves to the front.
						if (this.visibleCount == 1){
							this.offset = 0;
							this.cursor = 0;
							middle = (this.visibleCount/2) + 1;
						}
						else {
							this.offset = 1;
							this.cursor = (this.visibleCount/2) + 1;
							
							middle = cursor;
						}

						int ii;
						for (ii=0; ii<middle; ii++){
							Widget arrow = (Widget)visibleItems.removeLast();
							visibleItems.addFirst(arrow);
						}
						
					}
					else this.scrollMode = 0;
				}

				
				animation    = new Animator(this.name + "animScroll");
				animation.addComponent(scrollGroup);
				motion = new MoveAD(0.0, 0.0, 500, Easings.cubicInOut);
				animation.addStepper(motion);
				strategy = createStrategy(this.scrollMode);
				
				layoutItems();
				
				
			}
			catch (Exception e){
				DebugLog.log("ScrollList failed in constructor: " + e.toString());
			}
		

	}

	
	/**
	 * Mode 2 gives PagedScroll and mode 0 gives LinearScroll; any other value, including the
	 * DIR_FORWARD default of 1, gives WrapScroll.
	 */
	private Activatable createStrategy(int scrollMode2) {
		Activatable strategy = null;
		if (scrollMode2 == 2) strategy = new PagedScroll(this);
		else if (scrollMode2 == 0) strategy = new LinearScroll(this);
		else strategy = new WrapScroll(this);
		
		
		
		return strategy;
	}
	
	/**
	 * Resets visibleItems to item order, places the scroll group's x by anchor while keeping its
	 * y, then has the subclass apply the current offset.
	 */
	protected void layoutItems() {
		
		try {
			visibleItems = new LinkedList(items);
			
			switch (anchor){
			case ALIGN_START: 
				scrollGroup.setPosition(margin, scrollGroup.getY());
				break;
			case ALIGN_END:
				// ALIGN_END measures from the viewport's bounds width, and the value is used
				// as an x position.
				scrollGroup.setPosition(viewport.getBoundsWidth() - margin, scrollGroup.getY());
				break;
			case ALIGN_CENTER:
				// Centering puts the group's x at half the viewport's bounds width, for example
				// 960 for a width of 1920.
				scrollGroup.setPosition(viewport.getBoundsWidth()/2, scrollGroup.getY());
				break;
			default: break;
			}
			
			applyOffset(offset);
		
		}
		catch (Exception e){
			DebugLog.log("BDJScrollPane.createMargin failed: " + e.toString());
		}
		
	}

	protected abstract void shiftBackward();
	protected abstract void shiftForward();
	
	protected abstract void applyOffset(int offset);
	protected abstract int itemExtent(Widget fillSpace);
	protected abstract MoveAD interpolate(MoveAD currMotion, double extent);
	
	public void shiftViewport(int n) {
		viewport.setPosition(viewport.getX(), viewport.getY() + n);
	}
	
	public void shiftScroll(int n) {
		viewport.setPosition(viewport.getX() + n , viewport.getY());
	}
	
	//Note: This method only sets VISIBILITY of each scroll item.
	public void display(){ 
			displayIndex(cursor);	
	}
	
	private void displayIndex(int index) {
		
		try {

			if (index > items.size()-1) {
				DebugLog.log("BDJScrollPane:Display():index out of bounds");
				return;
			}
			attachTo(scrollGroup);
			
			// Among the items, only the focus item, if any, is refreshed here.
			for (int ii=0; ii<items.size(); ii++){
				if (focusIndex == ii){
					TexturedWidget item = (TexturedWidget)items.get(ii);
					refreshState(item);
				}
			}
			
			refreshArrows();	

			viewport.setEnabled(true);
			
		}
		catch (Exception e){
			DebugLog.log("BDJScrollPane.display: " + e.toString());
		}
		
	}

	public ContainerWidget getViewport(){
		return viewport;
	}
	
	protected abstract void attachTo(ContainerWidget parent);

	public void hide() {
		viewport.setEnabled(false);
	}
	
	public void refreshArrows(){
		
		try {
			
			if (arrows == null) {
				DebugLog.log("no Arrows");
				return;
			}

			// arrows.get(0) is enabled unless offset is 0; arrows.get(1) is disabled once offset
			// reaches items.size() - visibleCount, for example offset 6 with 10 items and 4
			// visible.
			if (offset == 0) {
				DebugLog.log("disable prev arrow");
				((Widget)arrows.get(0)).setEnabled(false);
			}
			else ((Widget)arrows.get(0)).setEnabled(true);
			
			if (offset == (items.size() - visibleCount)) {
				DebugLog.log("disable next arrow");
				((Widget)arrows.get(1)).setEnabled(false);
			}
			else ((Widget)arrows.get(1)).setEnabled(true);
			
		}
		catch (Exception e){
			DebugLog.log("BDJScrollPane.setArrows: " + e.toString());
		}
	}
	
	public void updateArrows() {
		
		DebugLog.log("updateArrows .........");
		try {
			refreshArrows();			
			if (arrowGroup == null) return;
			
			// The repaint runs while holding the Animator lock, the same lock moveTo and
			// flushViewport take around their redraws.
			Animator.waitForLock();
			arrowGroup.repaintArrow();
			Animator.unlock();
		}
		catch (Exception e){
			DebugLog.log("BDJScrollPane.updateArrows: " + e.toString());
		}
	}
	
	/**
	 * Runs the strategy's forward step, which moves the cursor and may scroll; the result is the
	 * strategy's return value.
	 */
	public boolean canScrollForward(){
		return strategy.isActive();
	}

	public boolean canScrollBackward(){
		return strategy.isEnabled();
	}
	
	public int getStartOffset() {
		return startOffset;
	}
	
	public void setStartOffset(int offset) {
		startOffset = offset;
	}
	
	public void setAnchor(int anchor){
		this.anchor = anchor;
		
	}
	
	public void setMargin(int margin) {
		this.margin = margin;
	}
	
	public void moveViewport(int x, int y){
		viewport.setPosition(x, y);
	}
	
	/**
	 * Maps the cursor slot back to that widget's index in items.
	 */
	public int indexOfCurrent(){
		TexturedWidget image = (TexturedWidget)visibleItems.get(cursor); 
		return items.indexOf(image);
	}
	
	public TexturedWidget getCurrentItem(){
		return (TexturedWidget)visibleItems.get(cursor); 
	}
	
	public ContainerWidget getScrollGroup(){ 
		return scrollGroup;
	}

	
	public int getItemCount(){ 
		return items.size(); 
		}

	public void clearCurrentState(){ 
		TexturedWidget image = (TexturedWidget)visibleItems.get(cursor);
		clearState(image);
	}
	
	public void highlightCurrent(){
		TexturedWidget image = (TexturedWidget)visibleItems.get(cursor);
		highlightState(image);
	}
	
	public void refreshCurrent(){
		TexturedWidget image = (TexturedWidget)visibleItems.get(cursor);
		refreshState(image);
	}

	public void flushViewport(){
		Animator.waitForLock();
		viewport.repaintArrow();
		Animator.unlock();
	}
	
	/**
	 * The subclass builds the next motion from the previous one and the distance, then the
	 * animator runs.
	 */
	void animateBy(double extent){
		motion = interpolate(motion, extent);
		animation.run();

	}
	
	/**
	 * Unhighlights the current item, moves the cursor to item n and highlights it, then sets the
	 * offset to the clamped cursor. Because layoutItems restores item order first, cursor becomes
	 * n; with 10 items and 4 visible, jumpTo(8) gives cursor 8 and offset 6.
	 */
	public void jumpTo(int n){
		
		layoutItems();
		
		TexturedWidget image;
		image = (TexturedWidget)visibleItems.get(cursor);
		refreshState(image);
		
		cursor = visibleItems.indexOf(items.get(n));
		image = (TexturedWidget)visibleItems.get(cursor);
		highlightState(image);
		
		offset = clampOffset(cursor);
		layoutItems();
	}

	
	/**
	 * Switches to frame 2 only when the texture has at least three frames; otherwise the frame is
	 * left unchanged.
	 */
	private void clearState(TexturedWidget image){
		ArrayTexture at = (ArrayTexture)image.getTexture();
		
		if (at.getCount() >= 3) at.switchTo(2);
		
	}
	
	void highlightState(TexturedWidget image){
		
		ArrayTexture at = (ArrayTexture)image.getTexture();
		
		// Frame 3 is used only for the focus item, and only when its texture has more than three
		// frames; every other case uses frame 1.
		if (at.getCount() > 3 && (focusIndex >= 0 && focusIndex < getItemCount() && items.get(focusIndex).equals(image))) {
			at.switchTo(3);
		}
		else {
			((ArrayTexture)image.getTexture()).switchTo(1);
		}
		
	}
	
	void refreshState(TexturedWidget image){

		// Frame 2 marks the focus item, and every other item gets frame 0.
		if(focusIndex != -1) {
			if (image.equals(items.get(focusIndex))) ((ArrayTexture)image.getTexture()).switchTo(2);
			else ((ArrayTexture)image.getTexture()).switchTo(0);
		}
		else ((ArrayTexture)image.getTexture()).switchTo(0);

		
	}
	
	private int getFocusIndex(){
		return focusIndex;
	}
	
	public int getScrollMode() {
		return scrollMode;
	}
	
	public void setScrollMode(int scrollMode){
		this.scrollMode = scrollMode;
	}
	
    /**
     * Both the old and new focus items go through refreshState, which sets frame 2 or 0 even when
     * one of them is under the cursor; out-of-range indices are skipped.
     */
    public void setFocusIndex(int index) {
    	
    	int prevFocusIndex = this.focusIndex;
    	this.focusIndex = index;
    	
    	if (prevFocusIndex >= 0 && prevFocusIndex < getItemCount()) {
    		refreshState((TexturedWidget)items.get(prevFocusIndex));
    	}
    	if (this.focusIndex >= 0 && this.focusIndex < getItemCount()){
    		refreshState((TexturedWidget)items.get(this.focusIndex));
    	}

    }
	
	public ArrayList filterItems(ArrayList dummy){
		return null;
	}

	/**
	 * Limits offset to 0 through items.size() - visibleCount: with 10 items and 4 visible, 7
	 * becomes 6 and -1 becomes 0.
	 */
	protected int clampOffset(int offset) {
		int clampResult = 0;
		if (offset < 0) clampResult = 0;
		else if (offset > (items.size() - visibleCount)){
			clampResult = items.size() - visibleCount;
		}
		else clampResult = offset;
		return clampResult;
	}

	/**
	 * True only when the cursor is on the last item and the whole list fits in the window; at the
	 * last item of a longer list it returns false.
	 */
	public boolean isAtEnd() {
		//The following condition if for the "single item" case, 
		//where we need to show the last item.
		if (cursor == (items.size()-1) && visibleCount >= items.size()) return true; 
		else return false;
	}

	


}
