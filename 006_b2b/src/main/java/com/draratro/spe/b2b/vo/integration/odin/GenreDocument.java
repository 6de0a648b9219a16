/*
 * Holds one genre record. SolrJ binds it to and from Solr documents by Java field name through
 * @Field, and Jackson writes it as JSON. The record carries the same kinds of ids and source
 * lookups as the alternate-title document, plus the genre description, genre lookup id, territory,
 * release language and two priorities. primaryGenre and genreType are also Solr-bound strings.
 * Accessors are plain get/set pairs with no checks.
 */
package com.draratro.spe.b2b.vo.integration.odin;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.apache.solr.client.solrj.beans.Field;

/**
 * As with AlternateTitleDocument, the NON_NULL setting drops null fields from the JSON written
 * for it.
 */
@JsonSerialize
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class GenreDocument {

	@Field
	private String solrGenreId;
	@Field
	private String walkerId;
	@Field
	private String eidrId;
	@Field
	private String pkId;
	@Field
	private String genreDesc;
	@Field
	private String gpmsId;
	/**
	 * Numeric values are wrapper types, so a Solr document without the field leaves them null
	 * rather than zero, and NON_NULL then omits them from the JSON.
	 */
	@Field
	private Long odsId;
	@Field
	private String type;
	@Field
	private String source;
	@Field
	private Long genreLkpId;
	@Field
	private Long informationSourceLkpId;
	@Field
	private String informationSourceLkpName;
	/**
	 * territory and releaseLanguage hold text values. Their numeric lookups are kept separately in
	 * territoryLkpId and languageLkpId, and nothing here keeps the two forms in step.
	 */
	@Field
	private String territory;
	@Field
	private String releaseLanguage;
	@Field
	private Integer sourcePriority;
	@Field
	private Integer languageTerritoryPriority;
	@Field
	private Long languageLkpId;
	@Field
	private Long territoryLkpId;
	/**
	 * primaryGenre is bound as a String, not a Boolean. Whatever text Solr holds is kept
	 * unchanged, and comparisons must be made on that string.
	 */
	@Field
	private String primaryGenre;
	@Field
	private String genreType;
	
	/**
	 * @return the primaryGenre
	 */
	public String getPrimaryGenre() {
		return primaryGenre;
	}

	/**
	 * @param primaryGenre the primaryGenre to set
	 */
	public void setPrimaryGenre(String primaryGenre) {
		this.primaryGenre = primaryGenre;
	}

	/**
	 * @return the genreType
	 */
	public String getGenreType() {
		return genreType;
	}

	/**
	 * @param genreType the genreType to set
	 */
	public void setGenreType(String genreType) {
		this.genreType = genreType;
	}

	public Long getLanguageLkpId() {
		return languageLkpId;
	}

	public void setLanguageLkpId(Long languageLkpId) {
		this.languageLkpId = languageLkpId;
	}

	public Long getTerritoryLkpId() {
		return territoryLkpId;
	}

	public void setTerritoryLkpId(Long territoryLkpId) {
		this.territoryLkpId = territoryLkpId;
	}

	public String getSolrGenreId() {
		return solrGenreId;
	}

	public void setSolrGenreId(String solrGenreId) {
		this.solrGenreId = solrGenreId;
	}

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

	public String getPkId() {
		return pkId;
	}

	public void setPkId(String pkId) {
		this.pkId = pkId;
	}

	public String getGenreDesc() {
		return genreDesc;
	}

	public void setGenreDesc(String genreDesc) {
		this.genreDesc = genreDesc;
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

	public Long getGenreLkpId() {
		return genreLkpId;
	}

	public void setGenreLkpId(Long genreLkpId) {
		this.genreLkpId = genreLkpId;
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

	/**
	 * Prints fields in declaration order from solrGenreId through territoryLkpId, and a null field
	 * shows as "null".
	 */
	@Override
	public String toString() {
		return "GenreDocument [solrGenreId=" + solrGenreId + ", walkerId=" + walkerId + ", eidrId=" + eidrId
				+ ", pkId=" + pkId + ", genreDesc=" + genreDesc + ", gpmsId=" + gpmsId + ", odsId=" + odsId + ", type="
				+ type + ", source=" + source + ", genreLkpId=" + genreLkpId + ", informationSourceLkpId="
				+ informationSourceLkpId + ", informationSourceLkpName=" + informationSourceLkpName + ", territory="
				+ territory + ", releaseLanguage=" + releaseLanguage + ", sourcePriority=" + sourcePriority
				+ ", languageTerritoryPriority=" + languageTerritoryPriority + ", languageLkpId=" + languageLkpId
				+ ", territoryLkpId=" + territoryLkpId + "]";
	}
}
