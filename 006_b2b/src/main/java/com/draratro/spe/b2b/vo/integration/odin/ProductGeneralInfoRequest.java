package com.draratro.spe.b2b.vo.integration.odin;

import java.util.List;

/**
 * Body of /odin/productsgeneralinfo: the first non-empty id list is used.
 */
public class ProductGeneralInfoRequest {

	private List<String> gpmsId;
	private List<String> eidrId;
	private List<String> walkerId;

	public List<String> getGpmsId() {
		return gpmsId;
	}

	public void setGpmsId(List<String> gpmsId) {
		this.gpmsId = gpmsId;
	}

	public List<String> getEidrId() {
		return eidrId;
	}

	public void setEidrId(List<String> eidrId) {
		this.eidrId = eidrId;
	}

	public List<String> getWalkerId() {
		return walkerId;
	}

	public void setWalkerId(List<String> walkerId) {
		this.walkerId = walkerId;
	}

	@Override
	public String toString() {
		return "ProductGeneralInfoRequest [gpmsId=" + gpmsId + ", eidrId=" + eidrId + ", walkerId=" + walkerId + "]";
	}
}
