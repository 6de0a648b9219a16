/*
 * Manages a row of item widgets held in a scroll container that sits inside a crop window. It
 * tracks which item has focus, which is selected, and which position starts the visible window.
 * items keeps construction order, while visibleItems is a copy that always scroll mode and
 * wrapping rotate; focusIndex and scrollOffset are positions in visibleItems. scrollUp and
 * scrollDown delegate to a strategy chosen from the mode (0 step, 2 always, anything else
 * default), which edits these fields directly and calls styleItem, focusItem, animateBy and
 * refreshArrows. Subclasses supply the geometry: wrapping, crop sizing, step offsets and the
 * animation target.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.EasingFactory;
import com.draratro.spe.bdj.animation.TranslateAD;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class ScrollPane extends IdentifiedResource
{    
    // Alignment Constants
    public static final int  ALIGN_START        = 0;
    public static final int  ALIGN_END          = 1;
    public static final int  ALIGN_CENTER       = 2;    
    
    /**
     * Centre alignment is the field default, used by the convenience constructor, which does not
     * set alignment.
     */
    protected static final int ALIGN_DEFAULT    = ALIGN_CENTER;

    
    // default arrow states
    public static final int ARROW_PREV          = 0;
    public static final int ARROW_NEXT          = 1;
    
    
    // Item States   
    public static final int ITEM_BLURRED        = 0;
    public static final int ITEM_FOCUSED        = 1;
    /**
     * These are frame indexes into each item's ArrayTexture; focusItem also uses frame 3 for the
     * focused selected item.
     */
    public static final int ITEM_HIGHLIGHTED    = 2;
                   

    
    protected String                    name;    
    protected int                       scrollMode          = 1; // default scroll mode
    protected int                       spacing             = 0;
    /**
     * Window size in items; both constructors lower it to the item count when it is larger.
     */
    protected int                       visibleCount        = 4;
    protected int                       focusIndex          = 0; // index WRT visibleItems
    /**
     * Position in visibleItems of the first item inside the window, kept between 0 and
     * items.size() - visibleCount by clampOffset.
     */
    protected int                       scrollOffset        = 0;
    
    /**
     * -1 means nothing is selected; otherwise it is a position in items, compared by equals in
     * styleItem and focusItem.
     */
    protected int                       selectedIndex       = -1;
    protected int                       alignment           = ALIGN_DEFAULT;
    protected int                       margin              = 0;
    /**
     * Item count taken at construction; later code reads items.size() instead.
     */
    protected int                       itemCount           = 0;

    protected ArrayList                 items;
    protected ArrayList                 arrows              = null;
    /**
     * Copy of items that wrapping and always scroll mode rotate; layout rebuilds it.
     */
    protected LinkedList                visibleItems;

    protected ContainerWidget           arrow               = null;    
    protected ContainerWidget           scrollWidget;        
    protected ContainerWidget           cropWindow; 


    private AnimationGroup                  animationGroup;
    /**
     * The single translate animation reused for every step; animateBy resets its end before
     * running the group.
     */
    private TranslateAD                 animator;
    /**
     * Fixed at construction from the mode after any fallback; setScrollMode does not replace it.
     */
    private ScrollStrategy              scrollStrategy;
    // Tail items a constructor rotated to the front (always scroll mode); layout() re-applies it.
    private int                         startRotation       = 0;


    /**
     * Wraps an existing crop container whose first child is the scroll container, and uses that
     * container's children as the items.
     */
    public ScrollPane( String  resId, ContainerWidget cropCW, ContainerWidget arrow, int align, 
                        int margin, int visibleItems, int spacing, int scrollMode ) 
    {
        super(resId);        
        
        try {

            DebugLog.log( "BDJScrollPane constructor" );

            name            = resId;
            focusIndex      = 0;
            scrollOffset    = 0;
            this.scrollMode = scrollMode;
            this.margin     = margin;
            this.alignment  = align;
            this.visibleCount = visibleItems;
            this.spacing    = spacing;    
    
            
            cropWindow = cropCW;    
            cropWindow.setVisible( false );
    
            // get List Widget
            scrollWidget = (ContainerWidget)cropWindow.getChildren().get( 0 );

            items = scrollWidget.getChildren();
            itemCount = items.size();
            
            this.visibleItems = new LinkedList( items );
            
            // Keeps the window no larger than the list, which keeps items.size() - visibleCount
            // non-negative for clampOffset and the arrow check.
            if ( this.visibleCount > itemCount ) {
                this.visibleCount  = itemCount;
            }
            
            // if arrow exists
            if ( arrow != null ) {
                setArrow( arrow );   
            }
            else {
                DebugLog.log( "arrow is nulllllllll" );
            }

            // reposition first item (focused) for the always scroll mode
            if( scrollMode == 2 ) {                
                if ( visibleCount < itemCount ) {                                
                    int middle;
                                    
                    scrollOffset = 1;
                    // Centres the first item: with 7 items and 3 visible, focus is 2 and two tail
                    // items move to the front, giving i5, i6, i0, i1 and so on. The window then
                    // starts at position 1 (i6, i0, i1) with focus on i0.
                    focusIndex = visibleCount / 2 + 1;
                    middle = focusIndex;
                    
                    DebugLog.log("always scroll: middle=" + middle);
                    startRotation = middle;
                                        
                    for( int i =0; i<middle; i++ ) {
                        Widget w = (Widget)this.visibleItems.removeLast();
                        this.visibleItems.addFirst( w );
                    }                    
                }
                else {
                    // fall back to the step scroll mode
                    this.scrollMode = 0;
                }
            }
                
            // create animation
            animationGroup = new AnimationGroup(name + "animScroll");
            animationGroup.addComponent(scrollWidget);
            animator = new TranslateAD( 0, 0, 500, EasingFactory.cubicInOut );            
            animationGroup.addSubAnimation(animator);             
            
            // Uses the field, not the parameter, so the fallback to step mode picks the step
            // strategy.
            scrollStrategy = createScrollStrategy( this.scrollMode );

            // Runs the subclass layout while the object is still being constructed; a subclass
            // constructor's own settings come after it.
            layout();

        }
        catch ( Exception ex ) {
            // Any failure leaves the pane partly set up; the exception is only logged.
            DebugLog.log( "BDJScrollPane: " + ex.toString() ); 
        }
    }    
    
    public void setArrow( ContainerWidget arrow ) {
        this.arrow      = arrow;        
        // Arrow children are addressed by position: ARROW_PREV at 0 and ARROW_NEXT at 1.
        arrows          = this.arrow.getChildren();
        
        updateArrowStates();
    }


    // Default Scroll Mode Constructor
    public ScrollPane( String  resId, Rectangle bounds, ArrayList uiResArray, int visibleRows, 
                        ContainerWidget parentCropWin, int scrollMode ) 
    {
        this( resId, bounds, parentCropWin, uiResArray, null, visibleRows, scrollMode );
    }    

    
    // Convenience Constructor 
    // Creates ContainerWidgets to store scroll and cropping components
    public ScrollPane( String resId, Rectangle bounds, ContainerWidget parentCropWin, 
                        ArrayList uiResArray, ContainerWidget arrow, int visibleRows, int scrollMode ) 
    {
        // Builds its own crop window as a child of parentCropWin, sized and positioned from
        // bounds, and creates one TexturedWidget per LayoutItem inside a new scroll container.
        super(resId);        
        
        try {
            Iterator iter;
            
            focusIndex = 0;
            scrollOffset = 0;
            this.scrollMode = scrollMode;
            
            name = resId;
            
            // create crop window
            cropWindow = new ContainerWidget( name + "cropWin", parentCropWin );
            cropWindow.setBounds( 0, 0, bounds.width, bounds.height );
            cropWindow.setPosition( bounds.x, bounds.y );            
            cropWindow.setVisible( false );
            
            visibleCount = visibleRows;

            // if arrow exists
            if ( visibleCount < uiResArray.size() && arrow != null ) {
                // The arrow is kept only when there are more items than rows, starting with
                // previous hidden and next shown.
                this.arrow = arrow;            
                arrows = this.arrow.getChildren();                
                
                ((Widget)arrows.get( ARROW_PREV )).setVisible( false );
                ((Widget)arrows.get( ARROW_NEXT )).setVisible( true );                   
            }
            
            // create List Widget
            scrollWidget = new ContainerWidget( name + "scrollCW", cropWindow );    
            // create image Widgets from UiResources
            iter = uiResArray.iterator();
            while( iter.hasNext() ) {
                LayoutItem ur = (LayoutItem)iter.next();
                // The widget is not kept here; items is read back from scrollWidget's children
                // below.
                new TexturedWidget( name + "wid" + ur.getResourceId(), scrollWidget, ur );
            }
            
            // cache children
            items = scrollWidget.getChildren();
            
            visibleItems = new LinkedList( items );
            
            itemCount = items.size();
            
            if ( visibleCount > itemCount ) {
                visibleCount  = itemCount;
            }

            // reposition first item (focused) for scrollmode always
            if( this.scrollMode == 2 ) {                
                if ( visibleCount < itemCount ) {                
                    int middle;

                    // for top alignment
                    if ( visibleCount == 1 ) {
                        // With a single visible row, middle = 1/2 + 1 = 1: one tail item moves to
                        // the front, and both focus and window start at position 0, so the focused
                        // widget is the former last item.
                        scrollOffset = 0;
                        focusIndex = 0;

                        middle = visibleCount / 2 + 1;
                    }
                    else {
                        scrollOffset = 1;
                        focusIndex = visibleCount / 2 + 1;

                        middle = focusIndex;
                    }
                    
                    startRotation = middle;
                    for( int index =0; index<middle; index++ ) {
                        Widget w = (Widget)visibleItems.removeLast();
                        visibleItems.addFirst( w );
                    }                    
                }
                else {
                    // fall back to the step scroll mode
                    this.scrollMode = 0;
                }
            }

            scrollStrategy = createScrollStrategy( this.scrollMode );

            layout();

        }
        catch ( Exception ex ) {
            DebugLog.log( "ScrollList failed in constructor: " + ex.toString() ); 
        }    
    }

    // 2 = always scroll, 0 = step scroll, anything else = default scroll
    private ScrollStrategy createScrollStrategy( int scrollMode ) {
        ScrollStrategy strategy = null;
        
        if ( scrollMode == 2 ) {
            strategy = new AlwaysScrollStrategy( this );
        }
        else if ( scrollMode == 0 ) {
            strategy = new StepScrollStrategy( this );
        }
        else { // default            
            strategy = new DefaultScrollStrategy( this );
        }

        return strategy;
    }


    /**
     * Rebuilds visibleItems in item order plus the constructor's rotation, which undoes any
     * rotation done by wrapping.
     */
    protected void layout() {        
        try { 
            // The rebuild starts from items, so rotations from wrapToTop or repositionLastWidget
            // are discarded; focusIndex and scrollOffset are left as they are.
            visibleItems = new LinkedList( items );
            for( int i = 0; i < startRotation; i++ ) {
                visibleItems.addFirst( visibleItems.removeLast() );
            }

            // create margin
            switch( alignment ) {

                case ALIGN_START:                   
                    // left margin for horizontal Pane
                    scrollWidget.setPosition( margin, scrollWidget.getY() );                
                    break;

                case ALIGN_END:                
                    // Uses the crop window width, like the other cases.
                    scrollWidget.setPosition( cropWindow.getBoundsWidth() - margin, scrollWidget.getY() );          
                    break;

                case ALIGN_CENTER:    
                    // Centre alignment ignores margin.
                    scrollWidget.setPosition( cropWindow.getBoundsWidth()/2, scrollWidget.getY() );                
                    break;                    

                default: 
                    break;
            }
            
            // set sized cropWindow
            resizeCropWindow( scrollOffset );
        }
        catch ( Exception ex ) {
            DebugLog.log( "BDJScrollPane.createMargin failed: " + ex.toString() );
        }
    }

     
    // this is only called for certain scrollModes
    protected abstract void repositionLastWidget();
    /**
     * Strategies call this to move the first visibleItems entry to the end before scrolling down
     * past the last position.
     */
    protected abstract void wrapToTop();

    /**
     * Called with the new scrollOffset after each scroll step and from layout().
     */
    protected abstract void resizeCropWindow( int topItemIndex ); 

    // returns the amount of offset thru which the currentWidget should animate
    protected abstract int getOffset( Widget currentWidget );    

    /**
     * animateBy passes the shared animator and stores the returned one.
     */
    protected abstract TranslateAD positionAnimation(TranslateAD pAD, double offset);


    // shifts the crop window by the given offset
    public void moveCropWindowY( int newPositionY ) {
        // Relative move: the argument is added to the current y.
        cropWindow.setPosition( cropWindow.getX(), cropWindow.getY()+newPositionY );
    }
    
    public void moveCropWindowX( int newPositionX ) {
        cropWindow.setPosition( cropWindow.getX()+newPositionX, cropWindow.getY() );        
    }    


    // ----------------
    // Display Methods
    // ----------------

    public void refresh() {
        // Shows the window for the current state; display re-aligns the scroll container to
        // scrollOffset and restyles the selected item.
        display( focusIndex );
    } 

    private void display( int index ) {
        try {
            // Only an index past the last item is rejected; negative values pass.
            if ( index > items.size()-1 ) {
                DebugLog.log( "BDJScrollPane:Display():index out of bounds" );
                return;
            }
            
            // align scrollWidget        
            alignFirstItem( scrollWidget ); 

            // style highlighted item
            for( int i1=0; i1 < items.size(); i1++ ) {
                 // Re-applies the highlighted frame to the selected item.
                 if ( selectedIndex == i1 ) {
                     styleItem( (TexturedWidget)items.get(i1) );            
                 }                    
            }                  
            
            updateArrowStates();
            
            cropWindow.setVisible( true );
        }
        catch ( Exception ex ) {
            DebugLog.log( "BDJScrollPane.display: " + ex.toString() );
        }
    }

    public ContainerWidget getCropWindow() {
        return cropWindow;
    }

    protected abstract void alignFirstItem( ContainerWidget scrollCW );

    public void hide() {        
        cropWindow.setVisible( false );            
    }


    // -----------------------
    // Arrow Methods
    // -----------------------


    public void updateArrowStates() {
        // set arrow states        
        try {            
            // Previous hides at offset 0 and next at the last full window: with 6 items and 4
            // visible, next hides at offset 2. When all items fit, both hide, since both limits
            // are 0.
            if ( arrows == null ) {
                DebugLog.log( "no Arrows" );
                return;
            }

            // PREV arrow
            if ( scrollOffset == 0 ) {                
                // disable
                DebugLog.log( "disable prev arrow" );
                ((Widget)arrows.get( ARROW_PREV )).setVisible( false );                   
            }
            else {
                ((Widget)arrows.get( ARROW_PREV )).setVisible( true );                
            }

            // NEXT arrow
            if ( scrollOffset == items.size() - visibleCount ) {                
                // disable
                DebugLog.log( "disable next arrow" );
                ((Widget)arrows.get( ARROW_NEXT )).setVisible( false );                  
            }
            else {
                ((Widget)arrows.get( ARROW_NEXT )).setVisible( true );                  
            }                                
        }
        catch ( Exception ex ) {
            DebugLog.log( "BDJScrollPane.setArrows: " + ex.toString() );
        }        
    } 

                 
    public void refreshArrows() {
        DebugLog.log( "updateArrows .........");
        try {                        
            updateArrowStates();            

            if ( arrow == null ) {
                return;
            }       
            
            // Redraw runs between the global AnimationGroup lock and unlock, as in updateDisplay.
            AnimationGroup.lock();            
            arrow.redraw();            
            AnimationGroup.unlock();                        
        }    
        catch ( Exception ex ) {
            DebugLog.log( "BDJScrollPane.updateArrows: " + ex.toString() );
        }                     
    }    
    
    // -----------------
    // Scrolling Methods
    // -----------------

    public boolean scrollDown() {        
        // The strategy edits this pane's fields; it returns false when a step throws, and the step
        // strategy also returns false at either end.
        return scrollStrategy.scrollDown();        
    }
        

    public boolean scrollUp() {        
        return scrollStrategy.scrollUp();
    }    
    
    
    public int getSpacing() {
        return spacing;
    }

    public void setSpacing( int spacing ) {
        // Stored only; positions change on the next layout or scroll step.
        this.spacing = spacing;
    }
    
    public void setAlignment( int alignment ) {
        this.alignment = alignment;
    }
    
    public void setMargin( int margin ) {
        this.margin = margin;
    }
    
    public void setCropPosition( int x, int y ) {
        cropWindow.setPosition( x, y );
    }

    public int getFocusIndex() {
        // Translates the focus position in visibleItems back to a position in items: with the
        // rotation i5, i6, i0 and so on, and focus 2, it returns 0.
        TexturedWidget currentItem = (TexturedWidget)visibleItems.get( focusIndex );
        return items.indexOf( currentItem );
    }
    
    public TexturedWidget getCurrentItem() {
        return (TexturedWidget)visibleItems.get( focusIndex );
    }

    public ContainerWidget getScrollWidget() {
        return scrollWidget;
    }
            
    public int getItemCount() {
        return items.size();        
    }
    

    // -------------------------
    // Selection Highlight Methods
    // -------------------------

    public void blurCurrent() {
        TexturedWidget w1 = (TexturedWidget)visibleItems.get( focusIndex );
        // unfocusItem switches to the highlighted frame only for textures with at least three
        // frames; others keep their current frame.
        unfocusItem( w1 );
    }

    public void focusCurrent() {
        TexturedWidget w1 = (TexturedWidget)visibleItems.get( focusIndex );
        focusItem( w1 );
    }

    public void highlightCurrent() {
        TexturedWidget w1 = (TexturedWidget)visibleItems.get( focusIndex );
        styleItem( w1 );
    }

          
    public void updateDisplay() {
        AnimationGroup.lock();
        cropWindow.redraw();
        AnimationGroup.unlock();            
    }
    

    // --------------
    // Animation
    // --------------
    
    void animateBy( double offset ) {
        // Animate call using animators
        animator = positionAnimation( animator, offset );
        animationGroup.run();        
    }
        
    
    /**
     * layout() resets visibleItems to item order (plus the constructor's rotation), and itemIndex
     * is looked up in it; the offset is then clamped to the last full window.
     */
    public void scrollToItem( int itemIndex ) {
        // The first layout restores unrotated order so itemIndex maps to a position. The old focus
        // position is restyled in that order, which can be a different widget after a rotation.
        layout();
        // style highlighted item
        styleItem( (TexturedWidget)visibleItems.get( focusIndex ) );

        // An itemIndex outside items makes items.get throw, and nothing in this method catches it.
        focusIndex = visibleItems.indexOf( items.get( itemIndex ) );        

        // focus item
        focusItem( (TexturedWidget)visibleItems.get( focusIndex ) );
        
        // set offset relative to current item
        scrollOffset = clampOffset( focusIndex );
        
        // Example: 10 items, 4 visible, no rotation and itemIndex 8 give focus 8 and an offset
        // clamped to 6. The second layout resizes the crop window for that offset.
        layout();
    } 

           
    
    private void unfocusItem( TexturedWidget current ) {
        ArrayTexture tex = (ArrayTexture)current.getTexture();
        if ( tex.getCount() >= 3 ) {
            tex.setIndexAnimated( ITEM_HIGHLIGHTED );    
        }        
    }


    void focusItem( TexturedWidget current ) {
        // set focused state, or pressed-focused (3) for the selected item
        ArrayTexture tex = (ArrayTexture)current.getTexture();
        // Frame 3 needs more than three frames and a valid selectedIndex whose item equals this
        // widget; any other case gets the focused frame.
        if ( tex.getCount() > 3 && selectedIndex >= 0 && selectedIndex < getItemCount() &&
            items.get( selectedIndex ).equals( current ) ) 
        {
            tex.setIndexAnimated( 3 );    
        }
        else {
            ((ArrayTexture)current.getTexture()).setIndexAnimated( ITEM_FOCUSED );    
        }            
    }
    

    void styleItem( TexturedWidget currentItem ) {
        // set style (selection/highlighted etc)
        if ( selectedIndex != -1 ) {
            // The selected item keeps the highlighted frame when focus leaves it; any other item
            // goes to the blurred frame.
            if ( currentItem.equals( items.get( selectedIndex ) ) )
            {
                ((ArrayTexture)currentItem.getTexture()).setIndexAnimated( ITEM_HIGHLIGHTED );    
            } else {
                ((ArrayTexture)currentItem.getTexture()).setIndexAnimated( ITEM_BLURRED );
            }
        } else {
            ((ArrayTexture)currentItem.getTexture()).setIndexAnimated( ITEM_BLURRED );
        }       
    }


    private int getSelected() {
        return selectedIndex;
    }


    public int getScrollMode() {
        return scrollMode;
    }
    
    
    public void setScrollMode( int scrollMode )   {
        // Changes only the field, which strategies read for their mode 2 checks; the strategy
        // chosen at construction stays.
        this.scrollMode = scrollMode;
    }        

        
    public void setSelectedIndex( int index ) {
        int old = 0;
        old = selectedIndex;
        
        selectedIndex = index;
        // unhighlight old item
        if ( old >= 0 && old < getItemCount() ) {        
            // Both indexes are used as positions in visibleItems, which line up with positions in
            // items while no rotation is in effect.
            TexturedWidget tw = (TexturedWidget)visibleItems.get( old );         
            styleItem( tw );
        }                   
        // style currently Selected item
        if ( selectedIndex >= 0 && selectedIndex < getItemCount() ) {     
            styleItem( (TexturedWidget)visibleItems.get( selectedIndex ) );                
        }        
    }
    
    // always returns null
    public ArrayList collect( ArrayList indexes ) {
        ArrayList collectedIndexes = null;

        return collectedIndexes;
    }

    /**
     * Keeps an offset in the range 0 to items.size() - visibleCount: with 6 items and 4 visible,
     * -1 gives 0, 3 gives 2, and 1 stays 1.
     */
    protected int clampOffset( int newOffset ) {
        int offset = 0;
        if ( newOffset < 0 ) {
            offset = 0;
        }
        else if ( newOffset > items.size() - visibleCount ) {
            offset = items.size() - visibleCount;
        }
        else {
            offset = newOffset;
        }    
        
        return offset;
    }

    
    public boolean isAtEnd() {
        boolean res = false;
        
        // True only when focus is on the last position and every item fits the window; with more
        // items than visibleCount it is false even on the last item.
        if ( focusIndex == items.size()-1 && visibleCount >= items.size() ) { 
            res = true;
        }
        
        return res;
    }
}
