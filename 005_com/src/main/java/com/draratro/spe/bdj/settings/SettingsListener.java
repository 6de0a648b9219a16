package com.draratro.spe.bdj.settings;

/**
 * Callbacks for settings changes. taskCompleted carries an id and notifyLoadingCompleted carries none.
 */
public interface SettingsListener {
  public void taskCompleted(int id);
  public void notifyLoadingCompleted();
}
