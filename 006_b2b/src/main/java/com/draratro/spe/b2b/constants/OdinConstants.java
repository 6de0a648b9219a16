/*
 * Holds Solr query pieces and response texts as enum constants: fl field lists, sort clauses,
 * collection and field names, operators and brackets, and status codes with messages. Each
 * constant keeps one string that toString returns, so constants concatenate straight into query
 * text. For example, SOLR_GPMS_ID_FIELD_NAME, SOLR_COLON and SOLR_OR can build gpmsId:1 OR
 * gpmsId:2.
 */
package com.draratro.spe.b2b.constants;

public enum OdinConstants {

	/**
	 * Field lists are comma-separated; some put spaces after commas and some do not, so code
	 * splitting them must trim each name.
	 */
	SOLR_SEARCH_TITLES_FOR_PRESENTER_FL("gpmsId, fulltitle, level, type, releaseyear, displayTitle"),
	SOLR_SORT_FOR_PRESENTER_ON_FULL_TITLE("fulltitle ASC"),
	SOLR_SEARCH_TITLES_FOR_B2B_FL("gpmsId,name,type,level,releaseyear,genres,altname,altnametypecodes"),
	SOLR_SORT_FOR_B2B("name ASC"),


	STRING_NULL("null"),
	ERROR_DESC("Unexpected Error occurred,please contact Application support"),
	ERROR_INVALID_INPUT("Input request \"startsWith\" will have characters 0-9 and A-Z only"),
	/**
	 * Status codes are strings, not numbers: 1 when no record is found, 2 for an exception, 7 for
	 * invalid input and 8 when no IDs are given.
	 */
	INVALID_INPUT("7"),
	EXCEPTION_CODE("2"),
	RECORD_NOT_FOUND_CODE("1"),
	NORECORD_ERROR_MESSAGE("Records Not found for the given Search Criteria."),
	PRODUCT_COLLECTION("collection1"),
	SYNOPSIS_COLLECTION("Synopsis"),
	ALTERNATE_TITLES_COLLECTION("AlternateTitles"),
	TITLE_TALENTS_COLLECTION("TitleTalents"),
	TITLE_GENRES_COLLECTION("TitleGenres"),
	TALENT_MASTER_COLLECTION("talentcollection"),
	TAG_MASTER_COLLECTION("tagcollection"),
	CONTAINER_COLLECTION("containercollection"),
	RELEASE_DATES_COLLECTION("ReleaseDates"),
	SOLR_GPMS_ID_FIELD_NAME("gpmsId"),
	SOLR_DOC_ALT_NAME("altname"),
	SOLR_DOC_ALT_TYPE_CODES("altnametypecodes"),
	SOLR_DOC_ALT_LIST_TYPE("altlisttype"),
	SOLR_DOC_ALT_LIST_IDS("altlistids"),
	SOLR_DOC_GENRES("genres"),
	/**
	 * ALT_NAME_SOURCE and GENRE_SOURCE hold the same text, source, so either gives the same field
	 * name.
	 */
	ALT_NAME_SOURCE("source"),
	GENRE_SOURCE("source"),
	GPMS_SOURCE("GPMS"),
	SOLR_FL("fl"),
	SOLR_SORT("sort"),
	/**
	 * The AND and OR operators carry their own surrounding spaces, so terms can be joined without
	 * extra padding, and the filter brackets wrap a group of such terms.
	 */
	SOLR_AND(" AND "),
	SOLR_OR(" OR "),
	SOLR_COLON(":"),
	SOLR_FILTER_START("("),
	SOLR_FILTER_END(")"),
	/**
	 * *:* is Solr's match-all query, matching every document in the collection.
	 */
	SOLR_DEFAULT_QUERY("*:*"),
	RANGE_END("]"),
	ID_TYPE_GPMS("gpmsId"),
	ID_TYPE_EIDR("eidrId"),
	ID_TYPE_WALKER("walkerId"),
	NO_IDS_AVAILABLE_FORSEARCH("8"),
	ERROR_NO_IDS_AVAILABLE_FORSEARCH("Please provide IDs (GPMS, Walker or EIDR) to search."),
	ALT_NAME_SPTB2B_SOURCE("SPTB2B"),

	//solr response fields 
	SOLR_FL_FOR_SEARCH_GENERAL_INFO("gpmsId, eidrId,walkerId, type,level, fulltitle, releaseyear, initialReleaseDate , runtmeMins, seasonNumber, madeForMediaDesc, boxOfficeGross, totalSeasons, "
			+ "totalEpisodes, displayTitle, aspectRatio"),
	SOLR_FL_FOR_ALT_TITLE_INFO("gpmsId,name,typeLkpId,typeDesc,source,language,languageCode,languageLkpId,territoryName,territoryCode,territoryLkpId"),
	FL_FOR_SEARCH_GENRE("pkId,genreDesc, gpmsId, odsId, type, source, genreLkpId, informationSourceLkpId, informationSourceLkpName, territory,"
			+ " releaseLanguage, languageLkpId, territoryLkpId, languageTerritoryPriority,sourcePriority,genreType,primaryGenre"),
	SOLR_FL_FOR_SEARCH_SYNOPSIS("odsTitleSynopsisId,createdBy,createdDt,languageLkpId,odsId,synopsis,territoryLkpId,typeLkpId,updatedBy,updatedDt,"
			+ "gpmsId,typeCode,typeDescription,languageCode,languageDesc,territoryCode,territoryName,odsChannelId,sourceCode,informationSourceLkpId,"
			+ "informationSourceLkpName"),

	/**
	 * Fields are listed in order of precedence: results order by gpmsId ascending, then within
	 * each id by highest languageTerritoryPriority and then highest sourcePriority.
	 */
	SOLR_SORT_FOR_PRESENTER_METADATA_SEARCH("gpmsId ASC, languageTerritoryPriority DESC, sourcePriority DESC"),
	SOLR_SORT_FOR_PRESENTER_PRIMARY_GERNE_SEARCH("source DESC"),
	TYPE_LKP_ID("typeLkpId"),
	LANGUAGE_LKP_ID("languageLkpId"),
	PRIMARY_GENRE("primaryGenre"),
	TERRITORY_LKP_ID("territoryLkpId"),
	LANG_TER_PRIORITY("languageTerritoryPriority"),
	LANGUAGE_DESC_ENGLISH("English"),
	TERRITORY_NAME_USA("U.S."),
	DEFAULT("DEFAULT"),
	EMPTY_STRING(""),
	MAX_SEARCH_RESULT_COUNT("1000"),
	ENG_US_LANGUAGE_TERRITORY_PRIORITY("0"),

	FL_FOR_SEARCH_ALT_TITLES("pkId, gpmsId, language, name ,typeCode, typeDesc, territoryName, source, odsId, languageCode, territoryCode, typeLkpId, "
			+ "informationSourceLkpId, informationSourceLkpName, territoryLkpId, languageLkpId"),
	SOLR_SORT_FOR_PRESENTER_TAlENT_SEARCH("gpmsId ASC, sourcePriority DESC"),
	CAPACITY_DESC_FILTER_QUERY("capacityDesc:"),
	/**
	 * Opens an inclusive range with no lower bound; adding 5 and RANGE_END gives capacityRank:[*
	 * TO 5], matching ranks from the lowest up to 5.
	 */
	CAPACITY_RANK_RANGE_FROM("capacityRank:[* TO "),
	FL_FOR_SEARCH_TALENT("pkId,gpmsId,odsId,firstName,middleName,lastName,suffix,capacityCode,capacityDesc,capacityRank,abbreviation,"
			+ "characterName,sourceCode,informationSourceLkpId,informationSourceLkpName");

	private final String value;

	private OdinConstants(final String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
