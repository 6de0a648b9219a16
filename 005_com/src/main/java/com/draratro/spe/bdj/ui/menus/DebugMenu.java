/*
 * Runs a debug overlay menu that registers itself as a UI listener so that handleKey receives key
 * codes. While DebugLog.enabled is set, typing a fixed five-key sequence opens and activates the
 * menu registered as "MenuDebug", and the 0 key closes it while it is open. Opening starts the
 * overlay following and closing stops it, then reopens a main pop-up menu chosen by the current
 * video id. Enter shows the overlay's tail, and up and down page through it.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.DebugPanel;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.awt.Color;
import java.awt.event.KeyEvent;

/**
 * Debug overlay menu, opened by typing a key sequence while debug logging is enabled.
 */
public class  DebugMenu extends BaseMenu implements com.draratro.spe.bdj.ui.ActionListener{
	DebugPanel debugOverlay;
    // key sequence that opens the debug menu
    private final int sequence[] = { KeyEvent.VK_7, KeyEvent.VK_6, KeyEvent.VK_6, KeyEvent.VK_9, KeyEvent.VK_1};
    /**
     * Index of the next expected key in sequence; it returns to 0 on a mismatch, on a completed
     * sequence, and whenever this menu is already open.
     */
    private int sequenceIndex = 0;


	public DebugMenu(String id) throws IllegalArgumentException {
		super(id);

		debugOverlay = new DebugPanel("Verdana", new Color(0,0,0), BDJApp.getInstance().getScene());
		ActionManager.getInstance().addUiListener(this);
	}

	public DebugPanel getOverlay(){
		return debugOverlay;
	}

    protected void onClose(int i){
		debugOverlay.stopFollowing();
	    // Chooses where to return: "MenuFirstPlay" reopens the menu tied to the main menu video,
	    // "Feature" reopens MenuPUMain, and any other id reopens MenuAVPUMain.
	    if(com.draratro.spe.bdj.media.VideoManager.getInstance().getCurrentVideoId()=="MenuFirstPlay")
	    	((BaseMenu)com.draratro.spe.bdj.ui.IdentifiedResource.findById(com.draratro.spe.bdj.media.VideoManager.getInstance().getMainMenuVideo().getAssociatedMenuId())).openMenu(0).activateMenu(0);
	    else if(com.draratro.spe.bdj.media.VideoManager.getInstance().getCurrentVideoId()=="Feature"){
	    	((BaseMenu)com.draratro.spe.bdj.ui.IdentifiedResource.findById("MenuPUMain")).openMenu(0).activateMenu(0);
	    }else{
	    	((BaseMenu)com.draratro.spe.bdj.ui.IdentifiedResource.findById("MenuAVPUMain")).openMenu(0).activateMenu(0);
	    }
    }

     protected void onOpen(int i){
    	 debugOverlay.startFollowing();
    }

    protected void onActivate(int i){
        DebugLog.log("menuDebug on activate");
    }

    public void select() {
    }

    public void unlock() {
    }
    public void onEnter() {
    	debugOverlay.showTail();
    }

    public void onUp() {
    	debugOverlay.nextPage();
    }

    public void onDown() {
    	debugOverlay.previousPage();
    }

    public void deactivate(){
    	// nothing to deactivate in the debug menu
    }


	public void setColor(int index, Color c) {
		DebugLog.log("MenuDebug - onColorPush w/ "+index+", "+c.toString());
		debugOverlay.setMessageColor(c);
	}
	/**
	 * The close check comes first, so a 0 pressed while the menu is open never reaches
	 * matchesSequence.
	 */
	public void handleKey(int keyCode){
		if(DebugLog.enabled){
			if(keyCode==KeyEvent.VK_0 && ((BaseMenu)IdentifiedResource.findById("MenuDebug")).isOpened()){
				((BaseMenu)IdentifiedResource.findById("MenuDebug")).closeMenu(0);
			}else if(matchesSequence(keyCode)){
	    		((BaseMenu)IdentifiedResource.findById("MenuDebug")).openMenu(0).activateMenu(0);
	    	}
		}
	}

    /**
     * A wrong key resets to 0 without being checked again against the first key: 7,6,6,9,1 returns
     * true on the 1, but 7,7,6,6,9,1 fails because the second 7 only resets the index.
     */
    private boolean matchesSequence(int keyCodeEntered){
        if (isOpened()){
            sequenceIndex = 0;
            return false;
        }
    	if(keyCodeEntered == sequence[sequenceIndex]){
    		sequenceIndex++;
            if(sequenceIndex >= sequence.length){
                sequenceIndex = 0;
                return true;
            }
            else
            	return false;
    	}
    	 sequenceIndex = 0;
    	 return false;
    }

}
