/*
 * Provides a two-way commentary on/off control for a menu, drawn from six prebuilt composite
 * textures whose list index equals the current state value. Every instance registers itself in a
 * shared static list, and static helpers walk that list to redraw buttons, find the button for a
 * feature's audio stream or a named video, and set stored flags. Ordinary buttons work out "on"
 * from the current feature's audio stream, while VAM buttons report a stored flag set through
 * setForcedOn, setOn and the reset and resync helpers. Key presses arrive through handleKey, which
 * records the focus side and navigation mode that refreshState then turns into a state.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.AudioStream;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.menus.MenuSpecialFeature;
import com.draratro.spe.bdj.ui.menus.MenuTier2;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CommentaryToggleButton extends Button implements ActionListener{
  
  /**
   * Shared registry of every constructed instance, in construction order; the static find, resync
   * and reset helpers scan it and act on or return matches in that order.
   */
  private static ArrayList allButtons = new ArrayList();
  
  /**
   * Set by Left or Up and cleared by Right in handleKey; refreshState uses it to choose between
   * the two focus sides.
   */
  private boolean leftFocus = false;
  
  /**
   * These values double as indices into the ArrayTexture built in buildAnimation, so state 2 shows
   * the texture from buildOffEntered and state 3 the one from buildOnIndicatedOffFocused;
   * reordering either list changes what each state draws.
   */
  private static final int STATE_OFF            = 0;
  private static final int STATE_ON             = 1;
  private static final int STATE_OFF_PRESSED    = 2;
  private static final int STATE_OFF_ENTERED    = 3;
  private static final int STATE_ON_ENTERED     = 4;
  private static final int STATE_ON_PRESSED     = 5;

  private boolean drawAnimated           = true;
  /**
   * True only after handleKey has found at least one special-feature menu grayed; while false,
   * refreshState redraws without changing the state.
   */
  private boolean navigating             = false;
  private int state                      = STATE_OFF;

  /**
   * The ArrayTexture that buildAnimation produced and the super constructor received, read back
   * from the superclass.
   */
  private ArrayTexture stateGroup;
  private boolean isVamButton = false;
  /**
   * The stored on flag; isOn returns it for VAM buttons only.
   */
  private boolean forcedOn = false;
  private int featureIndices[];
  private String commentaryLabel;
  private ContainerWidget menu;
  private MenuTier2 owner; 
  
  /**
   * Maps each configured video name to the video VideoManager returned for it; the keys decide
   * which features and videos this button belongs to.
   */
  private HashMap videoNames = new HashMap();
  
  private String commentaryName;
  
  private boolean isolatedScore = false;
  
  /**
   * Runs the shared setup through the four-argument constructor, then marks the instance as a VAM
   * button, which makes isOn report the stored flag.
   */
  public CommentaryToggleButton(String id, ContainerWidget container, String prefix, MenuTier2 owner, boolean vamButton){
    this(id,container,prefix,owner);
    this.isVamButton=true;
  }  
  
  public CommentaryToggleButton(String id, ContainerWidget container, String prefix, MenuTier2 owner){
    // buildAnimation is static because it runs as an argument to the super call, before any
    // instance field exists; it builds all six state textures up front.
    super(id, container,CommentaryToggleButton.buildAnimation(id, container, prefix));
    this.menu=container;
    
    this.owner=owner;
    this.stateGroup = super.getStateGroup();
    // Registering here means every instance receives key presses through handleKey, even when
    // it is not focused.
    ActionManager.getInstance().addUiListener(this);
    commentaryName = Settings.getInstance().getString(prefix+".commentary-name");
  
    // Added before the remaining settings are read, so an exception later in the constructor still
    // leaves the instance in the shared list.
    allButtons.add(this);
  
    commentaryLabel = Settings.getInstance().getString(prefix+".commentary-label-s");
    
    if(Settings.getInstance().hasNode(prefix+".video-names")){
      // The setting is split on commas; a repeated name just overwrites its earlier entry.
      String names[] = Settings.getInstance().getStringArray(prefix+".video-names", ',');
      for(int i=0; i<names.length; i++){
        videoNames.put(names[i],VideoManager.getInstance().getVideo(names[i]));
      }
    }
    
    // Without this node the button keeps isolatedScore false.
    if(Settings.getInstance().hasNode(prefix+".is-isolated-score"))
      isolatedScore = Settings.getInstance().getBoolean(prefix+".is-isolated-score");

  }
  
  public String getLabel(){
    return commentaryLabel;
  }
  
  public void onEnter(){}

  public void onExit(){}
  
  public synchronized boolean isFocusable(){
    return false;
  }
  
  public synchronized boolean isHighlighted(){
    return false;
  }
  
  /**
   * When not navigating, the current state is redrawn unchanged. When navigating, left focus gives
   * STATE_OFF if off and STATE_OFF_ENTERED if on, and right focus gives STATE_ON if off and
   * STATE_ON_ENTERED if on.
   */
  public void refreshState(){
    
    if(!navigating){
      DebugLog.log("not navigating. will update in place");
      this.redraw();
      return;
    }
  
    if(leftFocus){
      if(!this.isOn()){
        this.state=CommentaryToggleButton.STATE_OFF;
        }
      else{
        this.state=CommentaryToggleButton.STATE_OFF_ENTERED;
        }
      }
    else{
      if(!this.isOn()){
        this.state=CommentaryToggleButton.STATE_ON;
        }
      else{
        this.state=CommentaryToggleButton.STATE_ON_ENTERED;
        }      
      }
    redraw();
  }
  
  /**
   * Refuses left movement while the state is ON or ON_ENTERED; the off states and both pressed
   * states allow it.
   */
  public boolean canNavigateLeft(){
    DebugLog.log("can navigate left?");
    DebugLog.log("isOn() = "+this.isOn());
    DebugLog.log("current_state = "+this.state);
    if(this.state==CommentaryToggleButton.STATE_ON || this.state==CommentaryToggleButton.STATE_ON_ENTERED){
      DebugLog.log("canNavigateLeft() no");
      return false;
      }

    DebugLog.log("canNavigateLeft() yes");
    return true;
    }
  
  /**
   * Mirror of canNavigateLeft: refuses while the state is OFF or OFF_ENTERED, and both pressed
   * states allow it.
   */
  public boolean canNavigateRight(){
    DebugLog.log("can navigate right?");
    if(this.state==CommentaryToggleButton.STATE_OFF || this.state==CommentaryToggleButton.STATE_OFF_ENTERED){
      DebugLog.log("canNavigateRight() no");
      return false;
      }
    DebugLog.log("canNavigateRight() yes");
    return true;
    }
  
  /**
   * Moves the state to the on side, taking the entered variant when isOn already reports on.
   */
  public void navigateLeft(){
    DebugLog.log("navigating left...");
  
    //OFF consists of left indicator in off entered and high alpha off button
    //ON consists of no left indicator and setting off button alpha to low
      
    if(!this.isOn()){
      this.state=CommentaryToggleButton.STATE_ON;
      }
    else{
      this.state=CommentaryToggleButton.STATE_ON_ENTERED;
      }
    this.redraw();
    }
  
  /**
   * Moves the state to the off side, taking the entered variant when isOn already reports on.
   */
  public void navigateRight(){
    DebugLog.log("navigating right...");
  
    //OFF consists of left indicator in off entered and high alpha off button
    //ON consists of no left indicator and setting off button alpha to low
      
    if(!this.isOn()){
      this.state=CommentaryToggleButton.STATE_OFF;
      }
    else{
      this.state=CommentaryToggleButton.STATE_OFF_ENTERED;
      }
    this.redraw();
    }
  
  public void setAnimated(boolean animated){
    this.drawAnimated=animated;
    }
  
  /**
   * Shows the texture at index state, animated when drawAnimated is set; any Throwable, such as an
   * out-of-range index, is printed and swallowed so the caller keeps running.
   */
  public void redraw() {
    DebugLog.log("redrawing in state: "+this.state);
    try {
      if (this.drawAnimated)
        this.stateGroup.setIndexAnimated(this.state);
      else
        this.stateGroup.setIndex(this.state);
    } catch (Throwable ex) {
        ex.printStackTrace();
    }
}
  
  
  
  
  /**
   * Each state texture is a CompoundTexture whose id is the button id plus a state suffix, and the
   * list is wrapped in an ArrayTexture named id plus "_at".
   */
  private static ArrayTexture buildAnimation(String id, ContainerWidget container, String prefix) {
    ArrayList a = new ArrayList();

    a.add(CommentaryToggleButton.buildOffIndicatedOffFocused(id,prefix));
    a.add(CommentaryToggleButton.buildOffIndicatedOnFocused(id,prefix));
    a.add(CommentaryToggleButton.buildOffEntered(id,prefix));
    a.add(CommentaryToggleButton.buildOnIndicatedOffFocused(id,prefix));
    a.add(CommentaryToggleButton.buildOnIndicatedOnFocused(id,prefix));
    a.add(CommentaryToggleButton.buildOnEntered(id,prefix));

    return new ArrayTexture(id + "_at", a);
  }
  
  /**
   * Index 4: the indicators sit under the on button and the off button is dimmed to half opacity.
   */
  private static CompoundTexture buildOnIndicatedOnFocused(String id,String prefix){
     
    String ctName = id + "_on_indicated_on_focused";
  
    buildButtonParts(prefix, ctName, false, false, false, false);
  
    //set the off button to alpha 0.5
    ((LayoutItem)IdentifiedResource.findById(ctName+"off")).setOpacity(0.5);
  
    return CommentaryToggleButton.createStateGroup(ctName);
  }
  
  /**
   * Index 3: the indicators sit under the on button and the on button itself is dimmed.
   */
  private static CompoundTexture buildOnIndicatedOffFocused(String id,String prefix){
      
    String ctName = id + "_on_indicated_off_focused";
  
    buildButtonParts(prefix, ctName, false, false, false, false);
  
    //set the on button to alpha 0.5
    ((LayoutItem)IdentifiedResource.findById(ctName+"on")).setOpacity(0.5);
  
    return CommentaryToggleButton.createStateGroup(ctName);
  }
  
  /**
   * Index 1: the indicators sit under the off button and the off button is dimmed.
   */
  private static CompoundTexture buildOffIndicatedOnFocused(String id,String prefix){
      
    String ctName = id + "_off_indicated_on_focused";
  
    buildButtonParts(prefix, ctName, true, false, false, false);
  
    //set the off button to alpha 0.5
    ((LayoutItem)IdentifiedResource.findById(ctName+"off")).setOpacity(0.5);
  
    return CommentaryToggleButton.createStateGroup(ctName);
  }
  
  /**
   * Index 0: the indicators sit under the off button and the on button is dimmed.
   */
  private static CompoundTexture buildOffIndicatedOffFocused(String id,String prefix){
    String ctName = id + "_off_indicated_off_focused";
  
    buildButtonParts(prefix, ctName, true, false, false, false);
  
    //set the on button to alpha 0.5
    ((LayoutItem)IdentifiedResource.findById(ctName+"on")).setOpacity(0.5);
  
    return CommentaryToggleButton.createStateGroup(ctName);
  }
  
  /**
   * Index 5: the on button and label use their "a.png" images, the indicators sit under the on
   * button, off is dimmed and on is held at full opacity.
   */
  private static CompoundTexture buildOnEntered(String id,String prefix){
     
    String ctName = id + "_on_entered";
  
    buildButtonParts(prefix, ctName, false, true, false, true);
  
    //set the off button to alpha 0.5 and the on button alpha to 1.0
    ((LayoutItem)IdentifiedResource.findById(ctName+"off")).setOpacity(0.5);
    ((LayoutItem)IdentifiedResource.findById(ctName+"on")).setOpacity(1.0);
  
    return CommentaryToggleButton.createStateGroup(ctName);
  }
  
  /**
   * Index 2: the off button and label use their "a.png" images, the indicators sit under the off
   * button, off is at full and on at half opacity.
   */
  private static CompoundTexture buildOffEntered(String id,String prefix){
      
    String ctName = id + "_off_entered";
  
    buildButtonParts(prefix, ctName, true, false, true, true);
  
    //set the off button to alpha 1.0 and the on button alpha to 0.5
    ((LayoutItem)IdentifiedResource.findById(ctName+"off")).setOpacity(1.0);
    ((LayoutItem)IdentifiedResource.findById(ctName+"on")).setOpacity(0.5);
  
    return CommentaryToggleButton.createStateGroup(ctName);
  }
  
  /**
   * Collects the parts that buildButtonParts created under this id, in the order label, on, off,
   * left indicator, adding the right indicator only when one was built.
   */
  private static CompoundTexture createStateGroup(String id){
    ArrayList a = new ArrayList();
    a.add((LayoutItem)IdentifiedResource.findById(id+"label"));
    a.add((LayoutItem)IdentifiedResource.findById(id+"on"));
    a.add((LayoutItem)IdentifiedResource.findById(id+"off"));
    a.add((LayoutItem)IdentifiedResource.findById(id+"left_indicator"));
  
    if(IdentifiedResource.containsId(id+"right_indicator")){
      a.add((LayoutItem)IdentifiedResource.findById(id+"right_indicator"));
      }
  
    return new CompoundTexture(id,a);
    }
  
    
  /**
   * Creates and positions the part images, named ctName plus "on", "off", "label",
   * "left_indicator" and "right_indicator", and the callers then look them up by exactly those
   * ids. offMarked picks the button the indicators sit under, and the three entered flags pick the
   * alternate images.
   */
  private static void buildButtonParts(String prefix,String ctName,boolean offMarked, boolean onEntered, boolean offEntered, boolean label_entered){
      
    ImageTexture on_button_image;
    if(!onEntered){
      on_button_image = new ImageTexture(ctName+"on",((ImageTexture)IdentifiedResource.findById(
          Settings.getInstance().getString(prefix+".on-button-s"))).getImage());
      }
    else{
      // The entered image name drops the last five characters of the configured name and appends
      // "a.png", so "btn_on_n.png" becomes "btn_on_a.png"; the off button and label use the same
      // rule, so each configured name needs at least five characters.
      on_button_image = new ImageTexture(ctName+"on",((ImageTexture)IdentifiedResource.findById(Settings.getInstance().getString(
          prefix+".on-button-s").substring(0,Settings.getInstance().getString(prefix+".on-button-s").length()-5)+"a.png")).getImage());
      }
  
      
    ImageTexture off_button_image;
    if(!offEntered){
      off_button_image = new ImageTexture(ctName+"off",((ImageTexture)IdentifiedResource.findById(
          Settings.getInstance().getString(prefix+".off-button-s"))).getImage());
      }
    else{
      off_button_image = new ImageTexture(ctName+"off",((ImageTexture)IdentifiedResource.findById(Settings.getInstance().getString(
          prefix+".off-button-s").substring(0,Settings.getInstance().getString(prefix+".off-button-s").length()-5)+"a.png")).getImage());
      }
      
      
    ImageTexture label_image;
    if(!label_entered){
      label_image = new ImageTexture(ctName+"label",((ImageTexture)IdentifiedResource.findById(
          Settings.getInstance().getString(prefix+".commentary-label-s"))).getImage());
      }
    else{
      label_image = new ImageTexture(ctName+"label",((ImageTexture)IdentifiedResource.findById(
          Settings.getInstance().getString(prefix+".commentary-label-s").substring(0,Settings.getInstance().getString(prefix+".commentary-label-s").length()-5)+"a.png")).getImage());
      }
      
      
    ImageTexture left_indicator_image = new ImageTexture(ctName+"left_indicator",((ImageTexture)IdentifiedResource.findById(Settings.getInstance().getString(
          prefix+".selection-indicator-left"))).getImage());
      
  
    // Optional: without the selection-indicator-right node it stays null, so no right indicator is
    // placed here or added by createStateGroup.
    ImageTexture right_indicator_image=null;
    if(Settings.getInstance().hasNode(prefix+".selection-indicator-right")){
      right_indicator_image = new ImageTexture(ctName+"right_indicator",((ImageTexture)IdentifiedResource.findById(Settings.getInstance().getString(
          prefix+".selection-indicator-right"))).getImage());
      }
      
  
    ///////////////////////////////////////////
  
    double        tran_x=0;
    double        tran_y=0;
  
    tran_x=Settings.getInstance().getDouble(prefix+".commentary-label-x");
    tran_y=Settings.getInstance().getDouble(prefix+".commentary-label-y");
    label_image.setTranslation(tran_x, tran_y);
  
  
    tran_x=Settings.getInstance().getDouble(prefix+".on-button-x");
    tran_y=Settings.getInstance().getDouble(prefix+".on-button-y");
    on_button_image.setTranslation(tran_x, tran_y);
  
    tran_x=Settings.getInstance().getDouble(prefix+".off-button-x");
    tran_y=Settings.getInstance().getDouble(prefix+".off-button-y");
    off_button_image.setTranslation(tran_x, tran_y);
  
  
    // The left indicator goes just below the marked button: with the button at x 100, y 200,
    // height 40, an x offset of 5 and a y offset of 3, it lands at (105, 243).
    double  height;
    if(offMarked){
      height=off_button_image.getBounds().height;
      tran_x=off_button_image.getBounds().x + Settings.getInstance().getDouble(prefix+".left-indicator-x-offset");
      tran_y=height+off_button_image.getBounds().y + Settings.getInstance().getDouble(prefix+".indicator-y-offset");
      left_indicator_image.setTranslation(tran_x, tran_y);
      }
    else{
      height=on_button_image.getBounds().height;
      tran_x=on_button_image.getBounds().x + Settings.getInstance().getDouble(prefix+".left-indicator-x-offset");
      tran_y=height+on_button_image.getBounds().y + Settings.getInstance().getDouble(prefix+".indicator-y-offset");
      left_indicator_image.setTranslation(tran_x, tran_y);
      }
  
    if(right_indicator_image!=null){
      if(offMarked){
        // The right indicator starts past the marked button's right edge and reuses the left
        // indicator's y; with x 100, width 80 and offset 4 it lands at x 184.
        tran_x=off_button_image.getBounds().x + off_button_image.getBounds().width + Settings.getInstance().getDouble(prefix+".right-indicator-x-offset");
        }
      else{
        tran_x=on_button_image.getBounds().x + on_button_image.getBounds().width + Settings.getInstance().getDouble(prefix+".right-indicator-x-offset");
        }
      right_indicator_image.setTranslation(tran_x, tran_y);
      }
    }
  
  /**
   * Does nothing in emulated mode; otherwise redraws each non-VAM button from its current isOn
   * value.
   */
  public static void resyncAllToggleButtons(){
    
    if(ProjectSettings.isEmulated())
    {
      return;
    }
    
    DebugLog.log("resyncAllToggleButtons() called: "+allButtons.size());
    for(int i=0; i<allButtons.size(); i++){
      if(!((CommentaryToggleButton)allButtons.get(i)).isVamButton()){
        DebugLog.log("calling resync on button instance: "+i+" - "+allButtons.get(i));
        ((CommentaryToggleButton)allButtons.get(i)).resyncButton();
      }
    }
  }
  
  /**
   * The counterpart for VAM buttons only; for these, isOn reports the stored flag.
   */
  public static void resyncAllVamCommentaryButtons(){
    
    if(ProjectSettings.isEmulated())
    {
      return;
    }
    
    DebugLog.log("resyncAllVAMCommentaryButtons() called: "+allButtons.size());
    for(int i=0; i<allButtons.size(); i++){
      if(((CommentaryToggleButton)allButtons.get(i)).isVamButton()){
        DebugLog.log("calling resync on button instance: "+i+" - "+allButtons.get(i));
        ((CommentaryToggleButton)allButtons.get(i)).resyncButton();
      }
    }
  }
  
  
  /**
   * Discards focus detail: on always maps to STATE_ON_ENTERED and off to STATE_OFF, whatever
   * leftFocus holds.
   */
  private void resyncButton(){
    DebugLog.log("* * * * * * * resyncButton called: "+this.getResourceId());
    
    if(this.isOn()){
      this.state = CommentaryToggleButton.STATE_ON_ENTERED;
    }
    else{
      this.state = CommentaryToggleButton.STATE_OFF;
    }
    
    this.redraw();
  }
  
  
  /**
   * Shows the pressed texture for 500 ms, blocking the calling thread, then settles on
   * STATE_ON_ENTERED for the on side or STATE_OFF for the off side, which need not be the starting
   * state. From a pressed state both values stay unchanged. Animation is forced on for the flash
   * and the caller's setting is restored afterwards.
   */
  public void blink(){
    int new_state=state;
    int old_state=state;
    
    if(state==CommentaryToggleButton.STATE_ON || state==CommentaryToggleButton.STATE_ON_ENTERED){
      new_state=CommentaryToggleButton.STATE_ON_PRESSED;
      old_state=CommentaryToggleButton.STATE_ON_ENTERED;
      }
    else if(state==CommentaryToggleButton.STATE_OFF_ENTERED || state==CommentaryToggleButton.STATE_OFF){
      new_state=CommentaryToggleButton.STATE_OFF_PRESSED;
      old_state=CommentaryToggleButton.STATE_OFF;
      }
    boolean animated = drawAnimated;
  
    setAnimated(true);
    state = new_state;
    redraw();
  
    try{Thread.sleep(500);}catch(Throwable t){}
    state = old_state;
  
    redraw();
    setAnimated(animated);
  }
  
  public String getCommentaryName(){
    return this.commentaryName;
  }
  
  //determine whether this button is associated with a video stream
  public boolean hasAssociatedStream(){
    // True when the name of any playlist feature is a key in videoNames; each feature is cast to
    // BdjVideo, so the playlists must hold only BdjVideo instances.
    for(int i=0; i<PlaylistManager.getInstance().getPlaylistCount(); i++){
      BdjVideo video = (BdjVideo)PlaylistManager.getInstance().getFeature(i);
      if(this.videoNames.containsKey(video.getName())){
        return true;
        }
      }
    return false;
    }
  
  public boolean isAssociatedStream(AudioStream stream){
    //return whether the stream has commentary and the name matches this buttons commentary name
    if(!stream.hasCommentary()){
      return false;
      }
    // The match ignores case, so "Director" equals "director"; a null commentaryName never
    // matches.
    return stream.getCommentaryName().equalsIgnoreCase(this.commentaryName);
    }
  
  public boolean containsVideo(String name){
    return videoNames.containsKey(name);
  }
  
  public boolean isIsolatedScore(){
    return this.isolatedScore;
  }
  
  /**
   * Each value is followed by ", ", so {1, 2} gives "1, 2, " and an empty array gives an empty
   * string.
   */
  private String indicesToString(int indices[]){
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<indices.length; i++){
      sb.append(indices[i]+", ");
    }
    return sb.toString();
  }
  
  /**
   * Returns the first non-VAM button, in registration order, that owns some playlist feature,
   * lists this feature's name and carries the stream's commentary name, or null. The feature must
   * be a BdjVideo.
   */
  public static CommentaryToggleButton findForFeature(Feature feature, AudioStream stream){
    for(int i=0; i<allButtons.size(); i++){
      CommentaryToggleButton commentbutton = ((CommentaryToggleButton)allButtons.get(i));
  
      if(commentbutton.isVamButton()){
        DebugLog.log("skipping VAM button");
        continue;
        }
  
      DebugLog.log("found a feature comm toggle button");
  
        if(commentbutton.hasAssociatedStream()){
          if(commentbutton.containsVideo(((BdjVideo)feature).getName())){
  
          DebugLog.log("button is associated to this feature");
  
          if(commentbutton.isAssociatedStream(stream)){
            DebugLog.log("found a commentary button for feature[" + feature.getFeatureId() + "] that references audio stream #" + stream);
            return commentbutton;
            }
          }
          }
        }
    
    DebugLog.log("found no commentary button associated to feature[" + feature.getFeatureId() + "] audio stream #" + stream);
    return null;
    }
  
  /**
   * Searches VAM buttons only and returns the first that lists name, or null.
   */
  public static CommentaryToggleButton findForVideo(String name){
    for(int i=0; i<allButtons.size(); i++){
      CommentaryToggleButton commentbutton = ((CommentaryToggleButton)allButtons.get(i));
      if(commentbutton.isVamButton() && commentbutton.isVideoAssociated(name)){
        return commentbutton;
        }
        }
      return null;
      }
  
  public boolean isVideoAssociated(String name){
    return videoNames.containsKey(name);
  }
  
  /**
   * Only non-VAM buttons are checked here, through isOn.
   */
  public static boolean anyVamButtonOn(){
    
    for(int i=0; i<allButtons.size(); i++){
      if(!((CommentaryToggleButton)allButtons.get(i)).isVamButton()){
      
        if(((CommentaryToggleButton)allButtons.get(i)).isOn()){
          return true;
          }
        }
      }
    return false;
    }
  
  public boolean isOnPressed(){
    if(this.state==CommentaryToggleButton.STATE_ON || this.state==CommentaryToggleButton.STATE_ON_ENTERED || state==CommentaryToggleButton.STATE_ON_PRESSED){
      DebugLog.log("on was pressed, because current state says that ON was focused or entered");
      return true;
      }
    else{
      DebugLog.log("off was pressed, because current state says that ON was not focused or entered");
      return false;
      }
    }
  
  /**
   * For a non-VAM button that owns some playlist feature, it is on only while the current feature
   * is one of its videos and the current audio stream carries its commentary name. If it owns no
   * playlist feature, any commentary on the current stream counts as on.
   */
  public boolean isOn(){
    if(isVamButton){
      return forcedOn;
    }

    else{
      BdjVideo currentVideo = PlaylistManager.getInstance().getCurrentFeature();
      
      if(hasAssociatedStream()){
        if(this.containsVideo(currentVideo.getName()))
        {
          return isAssociatedStream(currentVideo.getMediaState().getCurrentAudioStream());
        }
        else
        {
          return false;
        }
      }
      else{
          return currentVideo.getMediaState().getCurrentAudioStream().hasCommentary();
      }
    }
  }
  
  /**
   * Sets each VAM button linked to videoid from whether that video's current audio stream carries
   * the button's commentary. Any Throwable, such as an unknown video id, stops the remaining
   * buttons and is only logged.
   */
  public static void resyncVamCommentaryFlag(String videoid){
    try{
      for(int i=0; i<allButtons.size(); i++){
        CommentaryToggleButton commentbutton = ((CommentaryToggleButton)allButtons.get(i));
        if(commentbutton.isVamButton() && commentbutton.isVideoAssociated(videoid)){
          
          boolean isOn = commentbutton.isCommentaryStream(VideoManager.getInstance().getVideo(videoid).getMediaState().getCurrentAudioStream());
          
          commentbutton.setOn(isOn);
          }
        }
      }
  
    catch(Throwable t){
     DebugLog.log("resyncVamCommentaryButtonFlagWithCurrentAudioStream() failed");
     }
    }
  
  /**
   * Clears the stored flag on every VAM button; ordinary buttons keep their flag, which isOn
   * ignores for them.
   */
  public static void resetVamCommentaryFlags(){
    try{
      for(int i=0; i<allButtons.size(); i++){
        CommentaryToggleButton commentbutton = ((CommentaryToggleButton)allButtons.get(i));
        if(commentbutton.isVamButton()){
          commentbutton.setOn(false);
          }
        }
      }
    catch(Throwable t){
     DebugLog.log("resyncVamCommentaryButtonFlagWithCurrentAudioStream() failed");
     }
    }
  
  
  public boolean isVamButton(){
    return isVamButton;
    }
  
  /**
   * Every registered button, VAM or not, that lists one of this button's video names gets the same
   * flag, including this one. A button sharing several videos is set repeatedly to the same value.
   * Each stored video must be non-null because its name is read.
   */
  public void setForcedOn(boolean status){
    
    this.forcedOn=status;
    
    Iterator keys = this.videoNames.keySet().iterator();
    
    while(keys.hasNext()){
      Object videoname = keys.next();
      
      BdjVideo vamvideo = (BdjVideo)this.videoNames.get(videoname);
      
      for(int i=0; i<allButtons.size(); i++){
        CommentaryToggleButton commentbutton = ((CommentaryToggleButton)allButtons.get(i));
        if(commentbutton.isVideoAssociated(vamvideo.getName())){
          commentbutton.setOn(status);
        }
      }
    }
  }
  
  private void setOn(boolean isOn){
    
    DebugLog.log("this button "+this.getResourceId() + " is being set to on: "+isOn);
    this.forcedOn=isOn;
    
  }
  
  public boolean isForcedOn(){
    return this.forcedOn;
  }
  
  /**
   * False when either special-feature menu is grayed; otherwise true only if the current video id
   * is one of this button's video names.
   */
  public boolean isCommentaryAvailable()
  {
    if(((MenuSpecialFeature)IdentifiedResource.findById("MenuAOSpecialFeatures")).isGrayed())
    {
      return false;
    }
    
    if(((MenuSpecialFeature)IdentifiedResource.findById("MenuPUSpecialFeatures")).isGrayed())
    {
      return false;
    }
    
    return videoNames.containsKey(VideoManager.getInstance().getCurrentVideoId());
  }
  
  /**
   * Same test as isAssociatedStream, used privately by resyncVamCommentaryFlag.
   */
  private boolean isCommentaryStream(AudioStream stream){
    
    if(!stream.hasCommentary()){
      
        return false;
        
        }
        return stream.getCommentaryName().equalsIgnoreCase(this.commentaryName);
        }
  
  
  /**
   * When none of the three special-feature menus is grayed, navigation mode is switched off and
   * the key is ignored. Otherwise Left or Up mark left focus, Right clears it, and other keys
   * leave it, so Down only enables navigation mode without a redraw.
   */
  public void handleKey(int key){
    
    if(!((MenuSpecialFeature)IdentifiedResource.findById("MenuAOSpecialFeatures")).isGrayed()
        && !((MenuSpecialFeature)IdentifiedResource.findById("MenuPUSpecialFeatures")).isGrayed()
        && !((MenuSpecialFeature)IdentifiedResource.findById("MenuAVPUSpecialFeatures")).isGrayed()){
      navigating=false;
      return;
      }
    
    navigating=true;
    
    if(key==KeyEvent.VK_LEFT || key==KeyEvent.VK_UP)
      this.leftFocus=true;
    
    else if(key==KeyEvent.VK_RIGHT) {
        leftFocus = false;
    }
    
    if(key==KeyEvent.VK_LEFT || key==KeyEvent.VK_RIGHT || key==KeyEvent.VK_UP){
      
      // Refreshes without animation only when this button's menu index differs from the owner's
      // current index, then restores the caller's animation setting.
      if(!this.isFirstInFeatureMenu()){
        boolean animated = drawAnimated;
        setAnimated(false);
        refreshState();
        setAnimated(animated);
      }        
    }
  }

/**
 * Finds this button's position among the menu's children by resource id and reports whether it
 * equals the owner's current index. Every child is cast to Button, and a button that is not found
 * counts as index 0.
 */
private boolean isFirstInFeatureMenu() {
    int index;
    index = 0;
    for(int i=0; i<menu.getChildren().size(); i++){
      Button w = (Button)menu.getChildren().get(i);
      if(w instanceof CommentaryToggleButton){
        if(((CommentaryToggleButton)w).getResourceId()==this.getResourceId()){
            index=i;
            break;
          }
        }
      }
    if(index==owner.getCurrentIndex()){
      return true;
    }
    return false;
}
  
  
}
