package com.draratro.spe.b2b.vo.integration.odin;

import org.apache.solr.client.solrj.beans.Field;

/**
 * An alternate title as listed with a title (fields of SOLR_FL_FOR_ALT_TITLE_INFO).
 */
public class AlternateTitleBasicDocument {

	@Field
	private String gpmsId;
	@Field
	private String name;
	@Field
	private Long typeLkpId;
	@Field
	private String typeDesc;
	@Field
	private String source;
	@Field
	private String language;
	@Field
	private String languageCode;
	@Field
	private Long languageLkpId;
	@Field
	private String territoryName;
	@Field
	private String territoryCode;
	@Field
	private Long territoryLkpId;

	public String getGpmsId() {
		return gpmsId;
	}

	public void setGpmsId(String gpmsId) {
		this.gpmsId = gpmsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getTypeLkpId() {
		return typeLkpId;
	}

	public void setTypeLkpId(Long typeLkpId) {
		this.typeLkpId = typeLkpId;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public Long getLanguageLkpId() {
		return languageLkpId;
	}

	public void setLanguageLkpId(Long languageLkpId) {
		this.languageLkpId = languageLkpId;
	}

	public String getTerritoryName() {
		return territoryName;
	}

	public void setTerritoryName(String territoryName) {
		this.territoryName = territoryName;
	}

	public String getTerritoryCode() {
		return territoryCode;
	}

	public void setTerritoryCode(String territoryCode) {
		this.territoryCode = territoryCode;
	}

	public Long getTerritoryLkpId() {
		return territoryLkpId;
	}

	public void setTerritoryLkpId(Long territoryLkpId) {
		this.territoryLkpId = territoryLkpId;
	}
}
