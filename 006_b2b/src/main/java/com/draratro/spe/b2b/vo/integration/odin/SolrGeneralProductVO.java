package com.draratro.spe.b2b.vo.integration.odin;

import org.apache.solr.client.solrj.beans.Field;
import java.util.List;

/**
 * A title of the product core (fields of SOLR_FL_FOR_SEARCH_GENERAL_INFO) with its alternate titles.
 */
public class SolrGeneralProductVO {

	@Field
	private String gpmsId;
	@Field
	private String eidrId;
	@Field
	private String walkerId;
	@Field
	private String type;
	@Field
	private String level;
	@Field
	private String fulltitle;
	@Field
	private String releaseyear;
	@Field
	private String initialReleaseDate;
	@Field
	private String runtmeMins;
	@Field
	private String seasonNumber;
	@Field
	private String madeForMediaDesc;
	@Field
	private String boxOfficeGross;
	@Field
	private String totalSeasons;
	@Field
	private String totalEpisodes;
	@Field
	private String displayTitle;
	@Field
	private String aspectRatio;
	private List<AlternateTitleBasicDocument> alternateTitles;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getFulltitle() {
		return fulltitle;
	}

	public void setFulltitle(String fulltitle) {
		this.fulltitle = fulltitle;
	}

	public String getReleaseyear() {
		return releaseyear;
	}

	public void setReleaseyear(String releaseyear) {
		this.releaseyear = releaseyear;
	}

	public String getInitialReleaseDate() {
		return initialReleaseDate;
	}

	public void setInitialReleaseDate(String initialReleaseDate) {
		this.initialReleaseDate = initialReleaseDate;
	}

	public String getRuntmeMins() {
		return runtmeMins;
	}

	public void setRuntmeMins(String runtmeMins) {
		this.runtmeMins = runtmeMins;
	}

	public String getSeasonNumber() {
		return seasonNumber;
	}

	public void setSeasonNumber(String seasonNumber) {
		this.seasonNumber = seasonNumber;
	}

	public String getMadeForMediaDesc() {
		return madeForMediaDesc;
	}

	public void setMadeForMediaDesc(String madeForMediaDesc) {
		this.madeForMediaDesc = madeForMediaDesc;
	}

	public String getBoxOfficeGross() {
		return boxOfficeGross;
	}

	public void setBoxOfficeGross(String boxOfficeGross) {
		this.boxOfficeGross = boxOfficeGross;
	}

	public String getTotalSeasons() {
		return totalSeasons;
	}

	public void setTotalSeasons(String totalSeasons) {
		this.totalSeasons = totalSeasons;
	}

	public String getTotalEpisodes() {
		return totalEpisodes;
	}

	public void setTotalEpisodes(String totalEpisodes) {
		this.totalEpisodes = totalEpisodes;
	}

	public String getDisplayTitle() {
		return displayTitle;
	}

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	public String getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(String aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public List<AlternateTitleBasicDocument> getAlternateTitles() {
		return alternateTitles;
	}

	public void setAlternateTitles(List<AlternateTitleBasicDocument> alternateTitles) {
		this.alternateTitles = alternateTitles;
	}

	@Override
	public String toString() {
		return "SolrGeneralProductVO [gpmsId=" + gpmsId + ", eidrId=" + eidrId + ", walkerId=" + walkerId + ", type=" + type + ", level=" + level + ", fulltitle=" + fulltitle + ", releaseyear=" + releaseyear + ", initialReleaseDate=" + initialReleaseDate + ", runtmeMins=" + runtmeMins + ", seasonNumber=" + seasonNumber + ", madeForMediaDesc=" + madeForMediaDesc + ", boxOfficeGross=" + boxOfficeGross + ", totalSeasons=" + totalSeasons + ", totalEpisodes=" + totalEpisodes + ", displayTitle=" + displayTitle + ", aspectRatio=" + aspectRatio + ", alternateTitles=" + alternateTitles + "]";
	}
}
