package com.draratro.spe.b2b.vo.integration.odin;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * The genres of one title (/odin/searchgenre/v2); the title fields are copied from its first GenreDocument.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GenreListForTitle {

	private String gpmsId;
	private String eidrId;
	private String walkerId;
	private Long odsId;
	private String type;
	private String source;
	private String territory;
	private String releaseLanguage;
	private Long territoryLkpId;
	private Long languageLkpId;
	private Integer languageTerritoryPriority;
	private Integer sourcePriority;
	private List<GenreDetails> titleGenres;

	public String getGpmsId() {
		return gpmsId;
	}

	public void setGpmsId(String gpmsId) {
		this.gpmsId = gpmsId;
	}

	public String getEidrId() {
		return eidrId;
	}

	public void setEidrId(String eidrId) {
		this.eidrId = eidrId;
	}

	public String getWalkerId() {
		return walkerId;
	}

	public void setWalkerId(String walkerId) {
		this.walkerId = walkerId;
	}

	public Long getOdsId() {
		return odsId;
	}

	public void setOdsId(Long odsId) {
		this.odsId = odsId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTerritory() {
		return territory;
	}

	public void setTerritory(String territory) {
		this.territory = territory;
	}

	public String getReleaseLanguage() {
		return releaseLanguage;
	}

	public void setReleaseLanguage(String releaseLanguage) {
		this.releaseLanguage = releaseLanguage;
	}

	public Long getTerritoryLkpId() {
		return territoryLkpId;
	}

	public void setTerritoryLkpId(Long territoryLkpId) {
		this.territoryLkpId = territoryLkpId;
	}

	public Long getLanguageLkpId() {
		return languageLkpId;
	}

	public void setLanguageLkpId(Long languageLkpId) {
		this.languageLkpId = languageLkpId;
	}

	public Integer getLanguageTerritoryPriority() {
		return languageTerritoryPriority;
	}

	public void setLanguageTerritoryPriority(Integer languageTerritoryPriority) {
		this.languageTerritoryPriority = languageTerritoryPriority;
	}

	public Integer getSourcePriority() {
		return sourcePriority;
	}

	public void setSourcePriority(Integer sourcePriority) {
		this.sourcePriority = sourcePriority;
	}

	public List<GenreDetails> getTitleGenres() {
		return titleGenres;
	}

	public void setTitleGenres(List<GenreDetails> titleGenres) {
		this.titleGenres = titleGenres;
	}
}
