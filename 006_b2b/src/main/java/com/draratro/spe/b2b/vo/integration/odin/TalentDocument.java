/*
 * Holds one talent credit, a person named by first, middle and last name and suffix together with
 * the capacity they served in, as a flat bean for SolrJ binding through @Field and for JSON output
 * with null properties omitted. Every @Field takes its Solr field name from the Java field name,
 * so renaming one moves the data to a different Solr field. Callers fill it through the setters;
 * the class itself joins, orders or ranks nothing.
 */
package com.draratro.spe.b2b.vo.integration.odin;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.apache.solr.client.solrj.beans.Field;

/**
 * Solr talent document provide information about lead or supporting talent, Actor ,director, producer, writer, editor etc.
 */
@JsonSerialize
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class TalentDocument {
    
    /**
     * Nothing here derives this value from pkId, odsId or the other identifiers; each one is set
     * on its own and may be null.
     */
    @Field
    private String solrTalentId;
    
    @Field
    private String walkerId;
    
    @Field
    private String eidrId;
    
    /**
     * pkId is a String while odsId is a Long, so the two cannot be compared without a conversion.
     */
    @Field
    private String pkId;
    
    @Field
    private String gpmsId;
    
    @Field
    private Long odsId;
    
    /**
     * The name parts are stored separately and untrimmed; the class never joins them, so a missing
     * middleName or suffix is simply null.
     */
    @Field
    private String firstName;
    
    @Field
    private String middleName;
    
    @Field
    private String lastName;
    
    @Field
    private String suffix;
    
    /**
     * capacityCode, capacityDesc and capacityRank describe one capacity but are set independently,
     * and nothing checks that they agree.
     */
    @Field
    private String capacityCode;
    
    @Field
    private String capacityDesc;
    
    /**
     * Boxed, so an unranked talent keeps null rather than zero; no comparison on it happens in
     * this class.
     */
    @Field
    private Integer capacityRank;
    
    @Field
    private String abbreviation;
    
    /**
     * Set independently of the person's name fields and may be null.
     */
    @Field
    private String characterName;

    @Field
    private String sourceCode;
    
    @Field
    private Long informationSourceLkpId;
    
    @Field
    private String informationSourceLkpName;

    /**
     * Boxed Integer, null when unset; unlike SynopsisDocument there is no
     * languageTerritoryPriority beside it.
     */
    @Field
    private Integer sourcePriority;




	public String getWalkerId() {
		return walkerId;
	}

	public void setWalkerId(String walkerId) {
		this.walkerId = walkerId;
	}

	public String getEidrId() {
		return eidrId;
	}

	public void setEidrId(String eidrId) {
		this.eidrId = eidrId;
	}

	

	public Integer getSourcePriority() {
		return sourcePriority;
	}

	public void setSourcePriority(Integer sourcePriority) {
		this.sourcePriority = sourcePriority;
	}

	public String getSolrTalentId() {
		return solrTalentId;
	}

	public void setSolrTalentId(String solrTalentId) {
		this.solrTalentId = solrTalentId;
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

	public Long getOdsId() {
		return odsId;
	}

	public void setOdsId(Long odsId) {
		this.odsId = odsId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getCapacityCode() {
		return capacityCode;
	}

	public void setCapacityCode(String capacityCode) {
		this.capacityCode = capacityCode;
	}

	public String getCapacityDesc() {
		return capacityDesc;
	}

	public void setCapacityDesc(String capacityDesc) {
		this.capacityDesc = capacityDesc;
	}

	public Integer getCapacityRank() {
		return capacityRank;
	}

	public void setCapacityRank(Integer capacityRank) {
		this.capacityRank = capacityRank;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public String getCharacterName() {
		return characterName;
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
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

	@Override
	public String toString() {
		// Unlike SynopsisDocument.toString, this prints every field, including all identifiers and
		// sourcePriority.
		return "TalentDocument [solrTalentId=" + solrTalentId + ", walkerId=" + walkerId + ", eidrId=" + eidrId
				+ ", pkId=" + pkId + ", gpmsId=" + gpmsId + ", odsId=" + odsId + ", firstName=" + firstName
				+ ", middleName=" + middleName + ", lastName=" + lastName + ", suffix=" + suffix + ", capacityCode="
				+ capacityCode + ", capacityDesc=" + capacityDesc + ", capacityRank=" + capacityRank + ", abbreviation="
				+ abbreviation + ", characterName=" + characterName + ", sourceCode=" + sourceCode
				+ ", informationSourceLkpId=" + informationSourceLkpId + ", informationSourceLkpName="
				+ informationSourceLkpName + ", sourcePriority=" + sourcePriority + "]";
	}

	

	
	
    
}
