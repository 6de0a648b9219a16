package com.draratro.spe.b2b.vo.integration.odin;

import java.util.List;

/**
 * Body of /odin/searchtalent.
 */
public class SearchTalentRequest {

	private List<String> gpmsId;
	private List<String> eidrId;
	private List<String> walkerId;
	private String capacityDesc;
	private Integer capacityRankUpto;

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

	public String getCapacityDesc() {
		return capacityDesc;
	}

	public void setCapacityDesc(String capacityDesc) {
		this.capacityDesc = capacityDesc;
	}

	public Integer getCapacityRankUpto() {
		return capacityRankUpto;
	}

	public void setCapacityRankUpto(Integer capacityRankUpto) {
		this.capacityRankUpto = capacityRankUpto;
	}

	@Override
	public String toString() {
		return "SearchTalentRequest [gpmsId=" + gpmsId + ", eidrId=" + eidrId + ", walkerId=" + walkerId + ", capacityDesc=" + capacityDesc + ", capacityRankUpto=" + capacityRankUpto + "]";
	}
}
