/*
 * Singleton entry point to the disc-state objects. The constructor calls getInstance on every
 * state class, so all nine exist once this manager is built. Each getter hands back one of those
 * singletons under a feature name that differs from its class. resetAll clears seven of them in a
 * fixed order and leaves the objects behind getTopicFeature and getCustomFeature as they are.
 */
package com.draratro.spe.bdj.patching.fox.discstate;

public class DiscStateManager {
  private static DiscStateManager instance;
  
  private DiscStateManager() {
    // force load
    SettingsState.getInstance();
    TrackFlagState.getInstance();
    MainFeatureState.getInstance();
    DiscPlayerSnapshot.getInstance();
    PendingActionState.getInstance();
    SpecialFeatureResumeState.getInstance();
    PlayerSnapshot.getInstance();
    FlagState.getInstance();
    MiscState.getInstance();
  }
  
  /**
   * Created lazily on the first call, and later calls return the same object, so the constructor's
   * forced loading runs once through here.
   */
  public static DiscStateManager getInstance() {
    if(instance == null)
      instance = new DiscStateManager();
    return instance;
  }
  
  public void resetAll() {
    getLanguageFeature().reset();
    getMainFeature().clearValues();
    getRegionFeature().reset();
    getMenuFeature().clearPendingAction();
    getDisplayFeature().reset();
    getParentalFeature().reset();
    getResumeFeature().reset();
  }
  
  public MiscState getTopicFeature() {
    return MiscState.getInstance();
  }
  
  public SettingsState getCustomFeature() {
    return SettingsState.getInstance();
  }
    
  public TrackFlagState getLanguageFeature() {
    return TrackFlagState.getInstance();
  }
  
  public MainFeatureState getMainFeature() {
    return MainFeatureState.getInstance();
  }
  
  public DiscPlayerSnapshot getRegionFeature() {
    return DiscPlayerSnapshot.getInstance();
  }
  
  public PendingActionState getMenuFeature() {
    return PendingActionState.getInstance();
  }

  public SpecialFeatureResumeState getDisplayFeature() {
    return SpecialFeatureResumeState.getInstance();
  }
  
  public PlayerSnapshot getParentalFeature() {
    return PlayerSnapshot.getInstance();
  }
  
  public FlagState getResumeFeature() {
    return FlagState.getInstance();
  }
}
