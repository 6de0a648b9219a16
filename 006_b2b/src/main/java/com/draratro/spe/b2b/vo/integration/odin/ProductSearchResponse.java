package com.draratro.spe.b2b.vo.integration.odin;

import org.apache.solr.client.solrj.beans.Field;

/**
 * A title found by /odin/searchtitlesforpresenter.
 */
public class ProductSearchResponse {

	@Field
	private String gpmsId;
	@Field
	private String fulltitle;
	@Field
	private String level;
	@Field
	private String type;
	@Field
	private String releaseyear;
	@Field
	private String displayTitle;

	public String getGpmsId() {
		return gpmsId;
	}

	public void setGpmsId(String gpmsId) {
		this.gpmsId = gpmsId;
	}

	public String getFulltitle() {
		return fulltitle;
	}

	public void setFulltitle(String fulltitle) {
		this.fulltitle = fulltitle;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReleaseyear() {
		return releaseyear;
	}

	public void setReleaseyear(String releaseyear) {
		this.releaseyear = releaseyear;
	}

	public String getDisplayTitle() {
		return displayTitle;
	}

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}
}
