package com.draratro.spe.bdj.settings;

/**
 * Callbacks for settings changes. onUpdate carries an id and onRefresh carries none.
 */
public interface SettingsListener {
  public void onUpdate(int id);
  public void onRefresh();
}
