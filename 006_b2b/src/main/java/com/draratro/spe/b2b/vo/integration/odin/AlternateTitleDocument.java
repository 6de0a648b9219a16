/*
 * Holds one alternate-title record. SolrJ's binder fills it from a Solr document, or writes it to
 * one, matching each @Field field by its Java name. Jackson writes the same object as JSON. The
 * record carries several ids, the title name, language and territory names and codes, type and
 * information-source lookups, and two Integer priorities. Every property is a plain get/set pair
 * with no checks, and toString prints all of them for logging.
 */
package com.draratro.spe.b2b.vo.integration.odin;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.apache.solr.client.solrj.beans.Field;

/**
 * The inclusion rule applies to the bean's own properties, so null properties of this bean are
 * left out of the JSON written for it.
 */
@JsonSerialize
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class AlternateTitleDocument {

	@Field
	private String solrAltNameId;
	@Field
	private String eidrId;
	@Field
	private String walkerId;	
	@Field
	private String pkId;
	@Field
	private String gpmsId;	
	@Field
	private String language;
	@Field
	private String name;
	@Field
	private String typeCode;	
	@Field
	private String typeDesc;
	@Field
	private String territoryName;
	@Field
	private String source;
	/**
	 * Numeric ids and priorities use wrapper types. If a Solr document lacks one, it stays null
	 * rather than becoming 0, and the NON_NULL rule then leaves it out of the JSON.
	 */
	@Field
	private Long odsId;
	@Field
	private String languageCode;
	@Field
	private String territoryCode;
	@Field
	private Long typeLkpId;
	@Field
	private Long informationSourceLkpId;
	@Field
	private String informationSourceLkpName;	
	/**
	 * sourcePriority and languageTerritoryPriority are only stored here. Nothing in this class
	 * compares or orders records by them.
	 */
	@Field
	private Integer sourcePriority;	
	@Field
	private Integer languageTerritoryPriority;	
	@Field
	private Long territoryLkpId;	
	@Field
	private Long languageLkpId;
	

	/**
	 * The setters store the given reference as is, null included. No field is checked or derived
	 * from another, so callers must keep the ids and codes consistent themselves.
	 */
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

	public String getSolrAltNameId() {
		return solrAltNameId;
	}

	public void setSolrAltNameId(String solrAltNameId) {
		this.solrAltNameId = solrAltNameId;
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

	public Integer getSourcePriority() {
		return sourcePriority;
	}

	public void setSourcePriority(Integer sourcePriority) {
		this.sourcePriority = sourcePriority;
	}

	public Integer getLanguageTerritoryPriority() {
		return languageTerritoryPriority;
	}

	public void setLanguageTerritoryPriority(Integer languageTerritoryPriority) {
		this.languageTerritoryPriority = languageTerritoryPriority;
	}

	public String getPkId() {
		return pkId;
	}

	public void setPkId(String pkId) {
		this.pkId = pkId;
	}

	public String getGpmsId() {
		return gpmsId;
	}

	public void setGpmsId(String gpmsId) {
		this.gpmsId = gpmsId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	public String getTerritoryName() {
		return territoryName;
	}

	public void setTerritoryName(String territoryName) {
		this.territoryName = territoryName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Long getOdsId() {
		return odsId;
	}

	public void setOdsId(Long odsId) {
		this.odsId = odsId;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getTerritoryCode() {
		return territoryCode;
	}

	public void setTerritoryCode(String territoryCode) {
		this.territoryCode = territoryCode;
	}

	public Long getTypeLkpId() {
		return typeLkpId;
	}

	public void setTypeLkpId(Long typeLkpId) {
		this.typeLkpId = typeLkpId;
	}

	public Long getInformationSourceLkpId() {
		return informationSourceLkpId;
	}

	public void setInformationSourceLkpId(Long informationSourceLkpId) {
		this.informationSourceLkpId = informationSourceLkpId;
	}

	public String getInformationSourceLkpName() {
		return informationSourceLkpName;
	}

	public void setInformationSourceLkpName(String informationSourceLkpName) {
		this.informationSourceLkpName = informationSourceLkpName;
	}

	/**
	 * Concatenation prints a null field as the text "null". The labels for languageCode and
	 * territoryCode are spelled in lower case, "languagecode" and "territorycode", so log searches
	 * must use those spellings.
	 */
	@Override
	public String toString() {
		return "AlternateTitleDocument [solrAltNameId=" + solrAltNameId + ", eidrId=" + eidrId + ", walkerId=" + walkerId
				+ ", pkId=" + pkId + ", gpmsId=" + gpmsId + ", language=" + language + ", name=" + name + ", typeCode="
				+ typeCode + ", typeDesc=" + typeDesc + ", territoryName=" + territoryName + ", source=" + source
				+ ", odsId=" + odsId + ", languagecode=" + languageCode + ", territorycode="
				+ territoryCode + ", typeLkpId=" + typeLkpId + ", informationSourceLkpId=" + informationSourceLkpId
				+ ", informationSourceLkpName=" + informationSourceLkpName + ", sourcePriority=" + sourcePriority
				+ ", languageTerritoryPriority=" + languageTerritoryPriority + ", territoryLkpId=" + territoryLkpId
				+ ", languageLkpId=" + languageLkpId + "]";
	}
	
	

}
