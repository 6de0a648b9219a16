/*
 * A paged menu of links. Each entry of links is laid out as one page, and the entries of items are
 * grouped by the page whose window id ends their title. One arrow widget marks the selected link
 * or a page-turning arrow. Up and down move within the current page and pass focus to the parent
 * or to menu navigation at either end; push turns a page or opens the menu named by the link.
 * selectedIndex, currentPage and the per-page lists are shared by these handlers, and
 * refreshLinkArrow moves the arrow to match them.
 */
package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.LabeledPoint;
import com.draratro.dadc.file.helpers.UiHelper;
import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Refreshable;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundPlayer;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.MenuNavigation;

import java.util.ArrayList;

public final class LinkMenu extends PageMenu implements Refreshable{

	public int lastIndex=0;
	public LinkMenu(String menuId,
      		  Menu parent,
    		  String [] links)
    throws IllegalArgumentException {
    super(menuId,parent);

    initLinks(links);
  }

  private void initLinks(String[] links)
  {
	  items=new ArrayList();
	  // The loop runs to pageWindows.length but reads links[i], so it depends on setPageCount
	  // sizing pageWindows from links.length. Only the first page is left visible.
	  setPageCount(links.length);
	  for(int i=0;i<pageWindows.length; i++)
	  {
		  itemBreaks[i]=0;
		  BdjTextParser.layoutPage(getId(),links[i],"h1",pageWindows[i]);
		  pageWindows[i].setVisible(false);
	  }
	  pageWindows[0].setVisible(true);
	  pageWindows[0].repaint();
	  // Grouping has to follow layout because it matches items against each page window's id. The
	  // page counter is built last.
	  groupLinksByPage();
	  super.buildPageCounter();
  }

  protected final void onClose(final int layerCount){
	rootWindow.setVisible(false);
	rootWindow.repaint();
    reset();
  }

  protected final void onOpen(final int layerCount){
	selectedIndex=0;
	rootWindow.setVisible(true);
	rootWindow.repaint();
  }

  protected final void onActivate(final int layerCount){
	linkArrow.setPosition(arrowX, arrowY);
    DebugLog.log("ACTIVATE MENU: "+getId()+ " maxpage="+pageCount+ " links_entries="+items.size());
    // A single page with no links has nothing to select, so focus goes straight back to the
    // parent.
    if(pageCount==1&&items.size()==0){
       getParent().activate(0);
       return;
    }else{
    	if(pageCount==1)
    		refreshLinkArrow();
    	else
    		refreshLinkArrow();
    }
  }

  public final void onPush(){
	  if(!linkArrow.isVisible())
		  return;
	  // The arrow's x position picks the action. getArrowX(1) is handled as the right page arrow,
	  // getArrowX(2) as the left, and any other position as a link on the current page.
	  if (linkArrow.getX() == getArrowX(1))
	  {

			  arrowRight.press();
			  SoundPlayer.playSound("selected");
			  nextPage();
			  arrowRight.unpress();

	  }
	  else if(linkArrow.getX() == getArrowX(2))
	  {
			DebugLog.log("POINTER ON LEFT ARROW!!");
			arrowLeft.press();
			SoundPlayer.playSound("selected");
			previousPage();
			arrowLeft.unpress();
	  }
	  else//link activated
	  {
			// selectedIndex indexes the current page's list, not items.
			LabeledPoint link =(LabeledPoint)itemsByPage[currentPage].get(selectedIndex);
			Display.redraw(Display.screenBounds);
			DebugLog.log(selectedIndex+". LINK: "+link.hint);
			SoundPlayer.playSound("activated");
			// This menu closes and hides its arrow before the target menu is fetched or created by
			// the link's hint, then opened and activated.
			close(0);
			setLinkArrowVisible(false);
			UiHelper.getOrCreateMenu(link.hint).open(0).activate(0);
	  }
  }

  /**
   * Builds one list per page, keeping items order. Where savedSelection[p] is still -1 it gets the
   * index in items of the page's first match. For example, titles ending in page ids A, B, A give
   * page A items 0 and 2 with saved 0, and page B item 1 with saved 1.
   */
  private void groupLinksByPage()
  {
	  itemsByPage=new ArrayList[pageCount];
	  for(int p=0;p<pageCount;p++)
	  {
	    itemsByPage[p]=new ArrayList();
	    for(int l=0; l<items.size(); l++)
	    {
	    	LabeledPoint point=(LabeledPoint)items.get(l);
	      if(point.title.endsWith(pageWindows[p].getId()))
	      {
	        itemsByPage[p].add(items.get(l));
	        if(savedSelection[p]==-1)
	          savedSelection[p]=l;
	      }
	    }
	  }
  }

 public void refreshLinkArrow(){


	 // With no links at all, the arrow sits at its default spot only when there is more than one
	 // page to turn to.
	 if(items.size()==0)
	 {
		 if(pageCount>1){
			 linkArrow.setPosition(arrowX,arrowY);
			 setLinkArrowVisible(true);
		 }
		 else
			 setLinkArrowVisible(false);
		 return;
	 }

	 // If we arrive on an empty background make sure we
	  // don't have any second focus 
	  linkArrow.setVisible(false);
	  linkArrow.repaintArea();
	// A page without links parks the arrow at the default position.
	if(itemsByPage[currentPage].size()==0){
		linkArrow.setPosition(arrowX,arrowY);
		linkArrow.setVisible(true);
		linkArrow.repaintArea();
		return ;
	}

	// An index past the page's list is reset to 0. A value of -1 restores the page's saved
	// selection.
	if(itemsByPage[currentPage].size()<=selectedIndex)
			selectedIndex=0;
	  if(selectedIndex==-1)
		selectedIndex=savedSelection[currentPage];


	  LabeledPoint link =(LabeledPoint)itemsByPage[currentPage].get(selectedIndex);
	  // selectedLink is the widget registered under the link's title.
	  selectedLink=(TexturedWidget)Resource.getResource(link.title);
	  linkArrow.setPosition(link.x,link.y);
	  linkArrow.setVisible(true);
	  linkArrow.repaintArea();
  }

  public final void onDown(){
	SoundPlayer.playSound("selected"); 
    // Past the last link on the page, the arrow is hidden and focus moves on through
    // MenuNavigation.enterMenuToggle.
    if(itemsByPage[currentPage].size()>selectedIndex+1){ // Links on this page
      selectedIndex++;
      refreshLinkArrow();
    }else{ // No more link on this page..
     setLinkArrowVisible(false);

	 MenuNavigation.enterMenuToggle();
    }
  }

  public final void refresh(){
  }

  public final void onUp(){
	SoundPlayer.playSound("selected");
    // The test is selectedIndex > 0. At the first link, the arrow is hidden and focus returns to
    // the parent.
    if(selectedIndex-1+1>0){ // We have to go the previous link
      selectedIndex--;
      refreshLinkArrow();
    }else{ // can't go any higher .. somebody go to prev menu
		setLinkArrowVisible(false);

		getParent().activate(0);
    }
  }

  public final void onDigit(int digit){}

}
