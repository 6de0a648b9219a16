/*
 * Wraps a single ShareDetailsVO under the share property; it is null until setShare is called.
 */
package com.draratro.spe.b2b.vo.integration.runner;

public class ShareVO {
	
	private ShareDetailsVO share;

	public ShareDetailsVO getShare() {
		return share;
	}

	public void setShare(ShareDetailsVO share) {
		this.share = share;
	}

	
	
}
