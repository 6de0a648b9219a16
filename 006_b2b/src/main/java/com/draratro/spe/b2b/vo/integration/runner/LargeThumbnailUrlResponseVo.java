package com.draratro.spe.b2b.vo.integration.runner;

/**
 * Answer of /runner/getLargeThumbnailUrl and /runner/getVideoUrl.
 */
public class LargeThumbnailUrlResponseVo {

	/**
	 * The only field, so the JSON answer has just a url.
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
