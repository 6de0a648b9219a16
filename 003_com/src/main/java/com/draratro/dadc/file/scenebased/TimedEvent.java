/*
 * Holds one timed entry: its id, its start and end times, an info id whose prefix names its
 * category, and the opened and finished flags that the manager's seek loop reads and sets.
 */
package com.draratro.dadc.file.scenebased;

import com.draratro.spe.bdj.utility.SettingsLoader;

public final class TimedEvent {

	// properties
	private long start;
	private long end;
	private int id;
	private String infoId;
	
	// states
	private boolean opened = false;
	/**
	 * Set on close so that the next in-range seek does not reopen the event; a later out-of-range
	 * seek clears it.
	 */
	private boolean finished;

	
	public TimedEvent(int id, long start, long end, String infoId, String category) {
		this.id = id;
		this.start = start;
		this.end = end;
		this.infoId = infoId;
	}
	
	public final int getID() {
		return id;
	}

	public final long getStart() {
		return start;
	}

	public final long getEnd() {
		return end;
	}
	
	/**
	 * Recomputed on each call as the info id text before the first configured separator.
	 */
	public final String getCategory() {
		
		final String infoId = getInfoId();
		final String category = infoId.substring(0, infoId.indexOf(SettingsLoader.getStringSetting("settings.category-info-id_separator")));
		return category;
	}
	
	final String getInfoId() {
		return infoId;
	}
	
	public final boolean isOpened() {
		return opened;
	}
	
	public final void setOpened(boolean opened) {
		this.opened = opened;
	}
	
	public final boolean isFinished() {
		return finished;
	}
	
	public final void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	public final String toString() {
		return new StringBuffer("ID=").append(id).append(",_info_id=").append(infoId).toString();
	}
	
}
