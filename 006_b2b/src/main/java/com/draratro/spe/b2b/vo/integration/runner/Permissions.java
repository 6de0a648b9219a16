/*
 * Pair of flags for download and preview access.
 */
package com.draratro.spe.b2b.vo.integration.runner;

/**
 * RDD- Asset Permissions object
 */
public class Permissions {
	
	/**
	 * Primitive booleans default to false, so an unset flag cannot be told apart from an explicit
	 * false.
	 */
	private boolean download;
	private boolean preview;
	
	public boolean isDownload() {
		return download;
	}
	public void setDownload(boolean download) {
		this.download = download;
	}
	public boolean isPreview() {
		return preview;
	}
	public void setPreview(boolean preview) {
		this.preview = preview;
	}

}
