/*
 * Holds one synopsis record as a flat bean that SolrJ binds to and from Solr documents through the
 * @Field annotations, and that Jackson writes as JSON with null properties left out. No @Field
 * gives an explicit name, so every property maps to a Solr field with exactly its Java name, and
 * renaming a field changes which Solr field it reads and writes. The class has no logic of its
 * own: callers fill it through the setters, and the getters return the stored values, including
 * the same Date and wrapper objects, unchanged.
 */
package com.draratro.spe.b2b.vo.integration.odin;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

import org.apache.solr.client.solrj.beans.Field;

/**
 * Solr SynopsisDocument object to store Synopsis of odin in solr.
 */
@JsonSerialize
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class SynopsisDocument {
    
    /**
     * Nothing in the class fills this value or derives it from odsTitleSynopsisId or odsId;
     * callers set each identifier separately, and any of them may stay null.
     */
    @Field
    private String solrSynopsisId;
    
    @Field
    private String odsTitleSynopsisId;
    
    @Field
    private String createdBy;
    
    /**
     * createdDt and updatedDt are mutable java.util.Date objects shared by reference: the getter
     * hands back the stored instance, so changing a returned Date changes this document too.
     */
    @Field
    private Date createdDt;
    
    @Field
    private Date updatedDt;
    
    /**
     * languageLkpId, typeLkpId and territoryLkpId each travel with their own code and text fields
     * below; the setters are independent and nothing checks that an id matches its code or
     * description.
     */
    @Field
    private Long languageLkpId;
    
    @Field
    private Long typeLkpId;
    
    @Field
    private Long territoryLkpId;
    
    @Field
    private Long odsId;
    
    /**
     * gpmsId, eidrId and walkerId are free strings with no format check; any of them may stay null
     * and is then left out of the JSON.
     */
    @Field
    private String gpmsId;
    
    
    @Field
    private String eidrId;
    
    @Field
    private String walkerId;
    
    
    /**
     * Holds the synopsis text itself, stored without trimming, length limit or escaping.
     */
    @Field
    private String synopsis;
    
    @Field
    private String updatedBy;
    
    @Field
    private String typeCode;
    
    @Field
    private String typeDescription;
    
    @Field
    private String languageCode;
    
    @Field
    private String languageDesc;
    
    @Field
    private String territoryCode;
    
    @Field
    private String territoryName;
    
    @Field
    private String sourceCode;
    
    /**
     * Paired with informationSourceLkpName and, separately, with sourceCode; the three are set
     * independently.
     */
    @Field
    private Long informationSourceLkpId;
    
    @Field
    private String informationSourceLkpName;
    
    /**
     * sourcePriority and languageTerritoryPriority are boxed Integer, so an unset value stays null
     * instead of defaulting to zero; this class does no sorting or comparison on them.
     */
    @Field
    private Integer sourcePriority;
    
    @Field
    private Integer languageTerritoryPriority;

	public String getSolrSynopsisId() {
		return solrSynopsisId;
	}

	public void setSolrSynopsisId(String solrSynopsisId) {
		this.solrSynopsisId = solrSynopsisId;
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

	public String getOdsTitleSynopsisId() {
		return odsTitleSynopsisId;
	}

	public void setOdsTitleSynopsisId(String odsTitleSynopsisId) {
		this.odsTitleSynopsisId = odsTitleSynopsisId;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedDt() {
		return createdDt;
	}

	public void setCreatedDt(Date createdDt) {
		this.createdDt = createdDt;
	}

	public Long getLanguageLkpId() {
		return languageLkpId;
	}

	public void setLanguageLkpId(Long languageLkpId) {
		this.languageLkpId = languageLkpId;
	}

	public Long getTypeLkpId() {
		return typeLkpId;
	}

	public void setTypeLkpId(Long typeLkpId) {
		this.typeLkpId = typeLkpId;
	}

	public Long getTerritoryLkpId() {
		return territoryLkpId;
	}

	public void setTerritoryLkpId(Long territoryLkpId) {
		this.territoryLkpId = territoryLkpId;
	}

	public Long getOdsId() {
		return odsId;
	}

	public void setOdsId(Long odsId) {
		this.odsId = odsId;
	}

	public String getGpmsId() {
		return gpmsId;
	}

	public void setGpmsId(String gpmsId) {
		this.gpmsId = gpmsId;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	public void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getLanguageDesc() {
		return languageDesc;
	}

	public void setLanguageDesc(String languageDesc) {
		this.languageDesc = languageDesc;
	}

	public String getTerritoryCode() {
		return territoryCode;
	}

	public void setTerritoryCode(String territoryCode) {
		this.territoryCode = territoryCode;
	}

	public String getTerritoryName() {
		return territoryName;
	}

	public void setTerritoryName(String territoryName) {
		this.territoryName = territoryName;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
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

	public Date getUpdatedDt() {
		return updatedDt;
	}

	public void setUpdatedDt(Date updatedDt) {
		this.updatedDt = updatedDt;
	}

	@Override
	public String toString() {
		// Lists most fields in a fixed order but leaves out solrSynopsisId, eidrId, walkerId,
		// sourcePriority and languageTerritoryPriority, so log lines built from it do not show
		// those values; the full synopsis text is printed inline.
		return "SynopsisDocument [odsTitleSynopsisId=" + odsTitleSynopsisId + ", createdBy=" + createdBy
				+ ", createdDt=" + createdDt + ", updatedDt=" + updatedDt + ", languageLkpId=" + languageLkpId
				+ ", typeLkpId=" + typeLkpId + ", territoryLkpId=" + territoryLkpId + ", odsId=" + odsId + ", gpmsId="
				+ gpmsId + ", synopsis=" + synopsis + ", updatedBy=" + updatedBy + ", typeCode=" + typeCode
				+ ", typeDescription=" + typeDescription + ", languageCode=" + languageCode + ", languageDesc="
				+ languageDesc + ", territoryCode=" + territoryCode + ", territoryName=" + territoryName
				+ ", sourceCode=" + sourceCode + ", informationSourceLkpId=" + informationSourceLkpId
				+ ", informationSourceLkpName=" + informationSourceLkpName + "]";
	}

	
	
}
