/*
 * Serializable holder of a list of HTTPAssetItem entries.
 */
package com.draratro.spe.b2b.vo.integration.runner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HTTPMetaData implements Serializable {
	
	private static final long serialVersionUID = -4493354428748196746L;

	/**
	 * Starts as an empty list, so a fresh object never returns null here, but the setter stores
	 * whatever list it is given, null included.
	 */
	private List<HTTPAssetItem> asset_items = new ArrayList<HTTPAssetItem>();


	public List<HTTPAssetItem> getAsset_items() {
		return asset_items;
	}

	public void setAsset_items(List<HTTPAssetItem> asset_items) {
		this.asset_items = asset_items;
	}
	

}
