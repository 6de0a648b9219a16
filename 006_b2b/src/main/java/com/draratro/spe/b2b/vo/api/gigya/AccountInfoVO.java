package com.draratro.spe.b2b.vo.api.gigya;

import javax.validation.constraints.NotBlank;

/**
 * Body of /gigya/getAccountInfo, /gigya/addSiteIDforUser and /gigya/removeSiteIDforUser.
 */
public class AccountInfoVO {

	/**
	 * The uid is not constrained, so only siteId is validated for these requests.
	 */
	private String uid;
	@NotBlank(message = "siteId is required")
	private String siteId;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
}
