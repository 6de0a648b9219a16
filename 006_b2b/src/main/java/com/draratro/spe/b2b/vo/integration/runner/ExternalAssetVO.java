package com.draratro.spe.b2b.vo.integration.runner;

/**
 * A file outside Runner added to a share by its link.
 */
public class ExternalAssetVO {

	private String name;
	/**
	 * The link the file is added by; the file is not a Runner asset.
	 */
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
