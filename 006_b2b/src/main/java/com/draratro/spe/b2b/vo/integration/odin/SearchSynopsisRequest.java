package com.draratro.spe.b2b.vo.integration.odin;

import java.util.List;

/**
 * Body of /odin/searchsynopsis.
 */
public class SearchSynopsisRequest {

	private List<String> gpmsId;
	private List<String> eidrId;
	private List<String> walkerId;
	private long typeLkpId;
	private long territoryLkpId;
	private long languageLkpId;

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

	public long getTypeLkpId() {
		return typeLkpId;
	}

	public void setTypeLkpId(long typeLkpId) {
		this.typeLkpId = typeLkpId;
	}

	public long getTerritoryLkpId() {
		return territoryLkpId;
	}

	public void setTerritoryLkpId(long territoryLkpId) {
		this.territoryLkpId = territoryLkpId;
	}

	public long getLanguageLkpId() {
		return languageLkpId;
	}

	public void setLanguageLkpId(long languageLkpId) {
		this.languageLkpId = languageLkpId;
	}

	@Override
	public String toString() {
		return "SearchSynopsisRequest [gpmsId=" + gpmsId + ", eidrId=" + eidrId + ", walkerId=" + walkerId + ", typeLkpId=" + typeLkpId + ", territoryLkpId=" + territoryLkpId + ", languageLkpId=" + languageLkpId + "]";
	}
}
