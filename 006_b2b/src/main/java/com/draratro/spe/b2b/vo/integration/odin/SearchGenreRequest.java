package com.draratro.spe.b2b.vo.integration.odin;

import java.util.List;

/**
 * Body of /odin/searchgenre and /odin/searchgenre/v2.
 */
public class SearchGenreRequest {

	private List<String> gpmsId;
	private List<String> eidrId;
	private List<String> walkerId;
	private long territoryLkpId;
	private long languageLkpId;
	private String primaryGenre;
	private List<String> source;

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

	public String getPrimaryGenre() {
		return primaryGenre;
	}

	public void setPrimaryGenre(String primaryGenre) {
		this.primaryGenre = primaryGenre;
	}

	public List<String> getSource() {
		return source;
	}

	public void setSource(List<String> source) {
		this.source = source;
	}

	@Override
	public String toString() {
		return "SearchGenreRequest [gpmsId=" + gpmsId + ", eidrId=" + eidrId + ", walkerId=" + walkerId + ", territoryLkpId=" + territoryLkpId + ", languageLkpId=" + languageLkpId + ", primaryGenre=" + primaryGenre + ", source=" + source + "]";
	}
}
