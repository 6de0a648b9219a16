/*
 * Looks up title data in several Solr collections over HTTP: products, alternate titles, synopses,
 * talents and genres. Each lookup opens its own authenticated SolrServer through createSolrServer
 * and builds a quoted id filter with getCommaSeperatedIds from the first non-empty id list,
 * checked in the order gpms, eidr, walker. It then adds filters, field lists and sort order for
 * that collection, maps the hits to beans and shuts the server down in a finally block. Public
 * searches log failures and report them as error codes on the reply; getGenreSearchResults
 * rethrows instead, and the alternate-title helper returns null. Several searches keep only the
 * first row per gpmsId, so the Solr sort order decides which row survives.
 */
package com.draratro.spe.b2b.service;

import com.draratro.spe.b2b.constants.ODINProperties;
import com.draratro.spe.b2b.constants.OdinConstants;
import com.draratro.spe.b2b.vo.integration.odin.AbstractReply;
import com.draratro.spe.b2b.vo.integration.odin.AlternateTitleBasicDocument;
import com.draratro.spe.b2b.vo.integration.odin.AlternateTitleDocument;
import com.draratro.spe.b2b.vo.integration.odin.GenreDetails;
import com.draratro.spe.b2b.vo.integration.odin.GenreDocument;
import com.draratro.spe.b2b.vo.integration.odin.GenreListForTitle;
import com.draratro.spe.b2b.vo.integration.odin.ProductGeneralInfoRequest;
import com.draratro.spe.b2b.vo.integration.odin.ProductGeneralInfoResponse;
import com.draratro.spe.b2b.vo.integration.odin.ProductSearchRequest;
import com.draratro.spe.b2b.vo.integration.odin.ProductSearchResponse;
import com.draratro.spe.b2b.vo.integration.odin.ProductSearchResultsResponse;
import com.draratro.spe.b2b.vo.integration.odin.SearchAltTitleRequest;
import com.draratro.spe.b2b.vo.integration.odin.SearchAltTitleResponse;
import com.draratro.spe.b2b.vo.integration.odin.SearchGenreRequest;
import com.draratro.spe.b2b.vo.integration.odin.SearchGenreResponse;
import com.draratro.spe.b2b.vo.integration.odin.SearchGenreResponseV2;
import com.draratro.spe.b2b.vo.integration.odin.SearchSynopsisRequest;
import com.draratro.spe.b2b.vo.integration.odin.SearchSynopsisResponse;
import com.draratro.spe.b2b.vo.integration.odin.SearchTalentRequest;
import com.draratro.spe.b2b.vo.integration.odin.SearchTalentResponse;
import com.draratro.spe.b2b.vo.integration.odin.SolrGeneralProductVO;
import com.draratro.spe.b2b.vo.integration.odin.SynopsisDocument;
import com.draratro.spe.b2b.vo.integration.odin.SystemDetailsVO;
import com.draratro.spe.b2b.vo.integration.odin.TalentDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * The only field is the static logger, so calls share no state; each call builds and closes its
 * own SolrServer and HttpClient.
 */
@Service
public class OdinApiService {

	private final static Logger logger = LoggerFactory.getLogger(OdinApiService.class);
	
	/**
	 * Queries the product collection with the chosen id list, then queries the alternate-title
	 * collection with the same id choice and attaches those titles to the matching products. If no
	 * id list is usable, the reply gets the no-ids error and null results.
	 */
	public ProductGeneralInfoResponse getProductsGeneralInfo(SystemDetailsVO systemDetailsVO,ProductGeneralInfoRequest presenterProductGeneralInfoRequest){
		logger.info("-------------Start getProductsGeneralInfoForPresenter-------------");
		ProductGeneralInfoResponse reply = null;
		List<SolrGeneralProductVO> searchResults = null;
		List<String> ids = null;
		SolrServer server = null;
		// Created before the try and attached at the end on every path, so a successful reply
		// still carries an ErrorDetails object, with nothing set on it by this method.
		AbstractReply.ErrorDetails errorDetails = new AbstractReply.ErrorDetails();
		SolrQuery solrQuery = null;
		QueryResponse solrResponse = null;
		try{
			reply = new ProductGeneralInfoResponse();
			server = createSolrServer(systemDetailsVO, OdinConstants.PRODUCT_COLLECTION.toString());
			// Only the first non-empty list is used. A request with gpms ids ["A"] and eidr ids
			// ["E"] filters on gpms only, and the eidr list is ignored.
			if (null != presenterProductGeneralInfoRequest.getGpmsId() && !presenterProductGeneralInfoRequest.getGpmsId().isEmpty()) {
				ids = presenterProductGeneralInfoRequest.getGpmsId();
				solrQuery = new SolrQuery();
				solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
				solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_GPMS.toString()));
			}else if (null != presenterProductGeneralInfoRequest.getEidrId() && !presenterProductGeneralInfoRequest.getEidrId().isEmpty()) {
				ids = presenterProductGeneralInfoRequest.getEidrId();
				solrQuery = new SolrQuery();
				solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
				solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_EIDR.toString()));
			}else if (null != presenterProductGeneralInfoRequest.getWalkerId() && !presenterProductGeneralInfoRequest.getWalkerId().isEmpty()) {
				ids = presenterProductGeneralInfoRequest.getWalkerId();
				solrQuery = new SolrQuery();
				solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
				solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_WALKER.toString()));
			}
			// solrQuery is still null only when all three id lists are null or empty, which leads
			// to the no-ids error branch below.
			if(null != solrQuery){
				solrQuery.set(OdinConstants.SOLR_FL.toString(),new String[]{OdinConstants.SOLR_FL_FOR_SEARCH_GENERAL_INFO.toString()});
				logger.info("getProductsGeneralInfoForPresenter solrQuery = "+solrQuery);
				searchResults = getSolrGeneralProductVOList(server, solrQuery);
				for(SolrGeneralProductVO vo : searchResults){
				}
				if(null != searchResults){
					logger.info("searchResults size = "+searchResults.size());
					// Runs a second query on its own connection. Its failures are logged inside
					// the helper and come back as null, so the products are still returned, just
					// without alternate titles.
					List<AlternateTitleBasicDocument> altTitleBasicDocList = getAlternateTitlesForInputIds(systemDetailsVO, presenterProductGeneralInfoRequest);
					if(null != altTitleBasicDocList && altTitleBasicDocList.size() > 0){
						// The merge runs only when at least one alternate title came back.
						// Otherwise the products keep whatever alternate titles the bean mapping
						// gave them.
						searchResults = mergeProductInfoWithAltTitles(searchResults,altTitleBasicDocList);
					}
					reply.setSearchResult(searchResults);
				}
			}else{
				errorDetails.setErrorCode(Integer.parseInt(OdinConstants.NO_IDS_AVAILABLE_FORSEARCH.toString()));
				errorDetails.setErrorDescription(OdinConstants.ERROR_NO_IDS_AVAILABLE_FORSEARCH.toString());
			}
		}catch(Exception e){
			logger.error("Exception in ProductSolrUtil::getProductsGeneralInfoForPresenter, full stack trace follows:",e);
			errorDetails.setErrorCode(Integer.parseInt(OdinConstants.EXCEPTION_CODE.toString()));
			errorDetails.setErrorDescription(OdinConstants.ERROR_DESC.toString());
			reply.setErrorDetails(errorDetails);
			
		}finally{
			// shutdown also closes the per-call HttpClient's connection manager, through the
			// override in createSolrServer. Errors here are only logged, so they do not replace
			// the reply built above.
			try {
				if (null != server) {
					server.shutdown();
				}
			} catch (Exception solre) {
				logger.error("Exception in ProductSolrUtil::getProductsGeneralInfoForPresenter, full stack trace follows:",solre);
			}
		}
		// Set again after the try so the reply reflects the final state on every path. After an
		// exception, searchResults holds whatever was assigned before the failure.
		reply.setErrorDetails(errorDetails);
		reply.setSearchResult(searchResults);
		return reply;
	}

	/**
	 * Runs the query with SolrJ's default method and maps each returned document to
	 * SolrGeneralProductVO with SolrJ's document binder. SolrServerException goes to the caller,
	 * which also owns the server and must close it.
	 */
	public List<SolrGeneralProductVO> getSolrGeneralProductVOList(SolrServer server, SolrQuery solrQuery) throws SolrServerException {
		QueryResponse solrResponse = server.query(solrQuery);
		List<SolrGeneralProductVO> searchResults = solrResponse.getBeans(SolrGeneralProductVO.class);
		return searchResults;
	}

	/**
	 * Builds a new HttpClient for each call. Credentials from the properties apply to any host and
	 * realm (AuthScope.ANY), and a PreemptiveAuthInterceptor goes first in the request interceptor
	 * chain (index 0). The server URL is the configured base URL, a slash and the core name.
	 * Callers must call shutdown on the result.
	 */
	public SolrServer createSolrServer(SystemDetailsVO solrSystemDetailsVO, String solrCoreName) {
		logger.info("-----createSolrServer start solrCoreName = "+solrCoreName);
		final DefaultHttpClient httpClient =new DefaultHttpClient();   
		httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY,new UsernamePasswordCredentials(ODINProperties.SOLR_USERNAME.getValue(), ODINProperties.SOLR_PASSWORD.getValue()));
		httpClient.addRequestInterceptor(new PreemptiveAuthInterceptor(), 0);
		HttpParams params = httpClient.getParams();
		// 120000 ms is two minutes, used both for opening the connection and for waiting on socket
		// reads.
		HttpConnectionParams.setConnectionTimeout(params, 120000);
		HttpConnectionParams.setSoTimeout(params, 120000);
		httpClient.setParams(params);
		// Overriding shutdown makes closing the server also close this call's HttpClient
		// connection manager. Every caller relies on this in its finally block to release the
		// connections it opened.
		SolrServer server = new HttpSolrServer(ODINProperties.SOLR_SYSTEM_URL.getValue() + "/" + solrCoreName, httpClient) {
			@Override
			public void shutdown() {
				super.shutdown();
				httpClient.getConnectionManager().shutdown();
			}
		};
		logger.info("-----createSolrServer end");
		return server;
	}

	// Escapes backslashes and double quotes so a value stays inside a quoted Solr phrase
	private static String escapeQuoted(String value){
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again: a"b\ becomes a\"b\\. A null value stays null.
		return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Builds field:("X1","X2"): each id is escaped and quoted, ids are separated by commas, and
	 * the last one closes the parenthesis. A single id gives field:("X1"). The list must be
	 * non-empty, and every caller checks this first. A null element comes out as the text null
	 * inside the quotes.
	 */
	private static String getCommaSeperatedIds(List<String> ids,String id){
		StringBuilder  commaSeperated = new StringBuilder();
		commaSeperated.append(id);
		commaSeperated.append(":(");
		int i = 0;
		// The loop stops before the last index and leaves i at size minus one, so the last id is
		// appended after it without a trailing comma.
		for ( ; i < ids.size() - 1; i++) {
			commaSeperated.append("\"").append(escapeQuoted(ids.get(i))).append("\"").append(",");
		}
		commaSeperated.append("\"").append(escapeQuoted(ids.get(i))).append("\"").append(")");
		return commaSeperated.toString();
	}
	
	// Gets all the ALT titles that are in ALT_TITLES Solr Collection and have source as either GPMS or 'SPT-B2B'
	private  List<AlternateTitleBasicDocument> getAlternateTitlesForInputIds(SystemDetailsVO systemDetailsVO,ProductGeneralInfoRequest presenterProductGeneralInfoRequest) {
		// Uses the same id precedence as getProductsGeneralInfo, so the alternate titles belong to
		// the products that were fetched. Returns null when no id list is usable or when anything
		// fails; failures are logged and not rethrown.
		logger.info("getAlternateTitlesForInputIds start");
		List<AlternateTitleBasicDocument> altTitleBasicDocList = null;
		List<String> ids = null;
		SolrServer server = null;
		AbstractReply.ErrorDetails errorDetails = new AbstractReply.ErrorDetails();
		SolrQuery solrQuery = null;
		QueryResponse solrResponse = null;
		try{
			server = createSolrServer(systemDetailsVO,OdinConstants.ALTERNATE_TITLES_COLLECTION.toString());
			if (null != presenterProductGeneralInfoRequest.getGpmsId() && !presenterProductGeneralInfoRequest.getGpmsId().isEmpty()) {
				ids = presenterProductGeneralInfoRequest.getGpmsId();
				solrQuery = new SolrQuery();
				solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
				solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_GPMS.toString()));
			}else if (null != presenterProductGeneralInfoRequest.getEidrId() && !presenterProductGeneralInfoRequest.getEidrId().isEmpty()) {
				ids = presenterProductGeneralInfoRequest.getEidrId();
				solrQuery = new SolrQuery();
				solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
				solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_EIDR.toString()));
			}else if (null != presenterProductGeneralInfoRequest.getWalkerId() && !presenterProductGeneralInfoRequest.getWalkerId().isEmpty()) {
				ids = presenterProductGeneralInfoRequest.getWalkerId();
				solrQuery = new SolrQuery();
				solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
				solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_WALKER.toString()));
			}
			if(null != solrQuery){
				// Restricts hits to the two source constants, written space-separated between the
				// filter start and end constants on the source field.
				solrQuery.addFilterQuery(OdinConstants.ALT_NAME_SOURCE.toString() + OdinConstants.SOLR_COLON.toString() + OdinConstants.SOLR_FILTER_START.toString() +	OdinConstants.ALT_NAME_SPTB2B_SOURCE.toString() + " " +	
						OdinConstants.GPMS_SOURCE.toString() + OdinConstants.SOLR_FILTER_END.toString());	
				solrQuery.set(OdinConstants.SOLR_FL.toString(), new String[]{OdinConstants.SOLR_FL_FOR_ALT_TITLE_INFO.toString()});
				// Sorting by source descending sets the order of titles within each gpmsId. The
				// merge keeps that order, because it appends in the order the rows arrive.
				solrQuery.set(OdinConstants.SOLR_SORT.toString(), new String[]{OdinConstants.ALT_NAME_SOURCE.toString() + " DESC"});
				logger.info("getAlternateTitlesForInputIds solrQuery is = "+solrQuery);
				altTitleBasicDocList = this.getAltTitleBasicDocList(server, solrQuery);
				logger.info("getAlternateTitlesForInputIds altTitleBasicDocList size = "+altTitleBasicDocList.size());
			}
		}catch(Exception e){
			logger.error("Exception in ProductSolrUtil::getAlternateTitlesForTitleWithIds, full stack trace follows:",e);
		}finally{
			try {
				if (null != server) {
					server.shutdown();
				}
			} catch (Exception solre) {
				logger.error("Exception in ProductSolrUtil::getAlternateTitlesForTitleWithIds, full stack trace follows:",solre);
			}
		}
		return altTitleBasicDocList;
	}
	
	/**
	 * Same as getSolrGeneralProductVOList, but maps the hits to AlternateTitleBasicDocument. The
	 * caller owns the server and closes it.
	 */
	public List<AlternateTitleBasicDocument> getAltTitleBasicDocList(SolrServer server, SolrQuery solrQuery) throws SolrServerException  {
		QueryResponse solrResponse = server.query(solrQuery);
		List<AlternateTitleBasicDocument> altTitleBasicDocList = solrResponse.getBeans(AlternateTitleBasicDocument.class);
		return altTitleBasicDocList;
	}
	
	// Match gpmsId from the AlternateTitleBasicDoc and embed these Alternate Titles inside the 
	// matching SolrGeneralProductVO objects.
	private static List<SolrGeneralProductVO> mergeProductInfoWithAltTitles(List<SolrGeneralProductVO> solrGenProdVOList, 
			List<AlternateTitleBasicDocument> altTitleBasicDocList) {
		logger.info("................mergeProductInfoWithAltTitles start.....................");
		// Groups alternate titles by gpmsId and keeps the Solr order inside each group. Rows
		// (G1,a), (G2,b), (G1,c) give G1:[a,c] and G2:[b]. HashMap accepts a null key, so rows
		// without a gpmsId are grouped together under null.
		Map<String, List<AlternateTitleBasicDocument>> gpmsIdAndAltTitleBasicDocMap = new HashMap<String, List<AlternateTitleBasicDocument>>();
		for (AlternateTitleBasicDocument alternateTitleBasicDoc : altTitleBasicDocList) {
			List<AlternateTitleBasicDocument>  alternateTitleBasicDocListForOneTitle = gpmsIdAndAltTitleBasicDocMap.get(alternateTitleBasicDoc.getGpmsId());
			if (null == alternateTitleBasicDocListForOneTitle) {
				alternateTitleBasicDocListForOneTitle = new ArrayList<AlternateTitleBasicDocument>();
			}
			alternateTitleBasicDocListForOneTitle.add(alternateTitleBasicDoc);
			gpmsIdAndAltTitleBasicDocMap.put(alternateTitleBasicDoc.getGpmsId(), alternateTitleBasicDocListForOneTitle);
		}
		logger.info("mergeProductInfoWithAltTitles gpmsIdAndAltTitleBasicDocMap size = "+gpmsIdAndAltTitleBasicDocMap.size());
		// Changes the products in place and returns the same list. A product with no matching
		// group gets null alternate titles, and products that share a gpmsId share one list
		// instance.
		for (SolrGeneralProductVO solrGenProdVO : solrGenProdVOList) {
			solrGenProdVO.setAlternateTitles(gpmsIdAndAltTitleBasicDocMap.get(solrGenProdVO.getGpmsId()));
		}
		logger.info("mergeProductInfoWithAltTitles solrGenProdVOList size = "+gpmsIdAndAltTitleBasicDocMap.size());
		return solrGenProdVOList;
	}
	
		/**
		 * Free-text search on the product collection. It matches an exact id against three id
		 * fields, or all documents, then narrows with filters for name, release year, product type
		 * and level, and title prefix. It pages when rows is positive and reports the total match
		 * count with the page of results.
		 */
		public ProductSearchResultsResponse searchProductsByTitle(SystemDetailsVO systemDetailsVO, ProductSearchRequest request) {
			logger.debug("----Start searchProductsByTitleForPresenter...");
			SolrServer server = null;
			AbstractReply.ErrorDetails errorDetails = new AbstractReply.ErrorDetails();
			SolrQuery solrQuery = null;
			QueryResponse solrResponse = null;
			List<ProductSearchResponse> searchResults = null;
			ProductSearchResultsResponse presenterProductSearchResultsReply = null;
			try {
				presenterProductSearchResultsReply = new ProductSearchResultsResponse();
				server = createSolrServer(systemDetailsVO, OdinConstants.PRODUCT_COLLECTION.toString());
				if (null != request.getId() && !request.getId().isEmpty()) {
					// The id goes inside quoted phrases, so it is escaped: the id 12"3 becomes
					// gpmsId:"12\"3" OR walkerId:"12\"3" OR eidrId:"12\"3".
					String id = escapeQuoted(request.getId());
					solrQuery = new SolrQuery();
					solrQuery.setQuery("gpmsId:\"" + id
							+ "\" OR walkerId:\"" + id
							+ "\" OR eidrId:\"" + id + "\"");
				} else {
					solrQuery = new SolrQuery();
					// *:* matches every document, so without an id only the filter queries narrow
					// the results.
					solrQuery.setQuery("*:*");
				}
				logger.debug("Before Filter:" + solrQuery.toString());
				if (null != request.getName()
						&& !request.getName().isEmpty()) {
					// The name is uppercased, then escapeQueryChars escapes Solr special
					// characters and whitespace, so star wars becomes STAR\ WARS, one term
					// searched in each of the three fields.
					String name = ClientUtils.escapeQueryChars(request.getName().toUpperCase());
					solrQuery.addFilterQuery("doc_name:" + name + " OR altname:" + name + " OR fulltitle:" + name);
				}

				logger.debug("After Filter;" + solrQuery.toString());

				// The year range is skipped only when From is 0 and To is 9999 or 0. Example: 0
				// and 9999 adds nothing; 1990 and 2000 adds releaseyear:[1990 TO 2000]; 1990 and 0
				// adds releaseyear:[1990 TO *].
				if ((0 != request.getUsRelYearFrom() || 9999 != request
						.getUsRelYearTo())
						&& (0 != request.getUsRelYearFrom() || 0 != request
								.getUsRelYearTo())) {
					solrQuery.addFilterQuery("releaseyear:["
							+ request.getUsRelYearFrom() + " TO "
							+ (0 != request.getUsRelYearTo() ? request.getUsRelYearTo() : "*") + "]");
				}
				logger.debug("Adding product level criteria");
				// The helper returns an empty string when all three inputs are blank, and that
				// string is still added as a filter query.
				solrQuery.addFilterQuery(getProductTypeLevelQuery(
						request.getTvSeriesProductType(),
						request.getProductLevel(),
						request.getFeatureProductType()));
				logger.debug("After Product Level Criteria;"
						+ solrQuery.toString());

				if (null != request.getStartsWith()
						&& !request.getStartsWith().isEmpty()) {
					logger.debug("Adding Starts with");
					// Only ASCII letters, digits and $ pass the check. On failure the method
					// returns at once with the invalid-input error; the finally block still shuts
					// the server down.
					if (!validateStartsWithString(request.getStartsWith())) {
						errorDetails.setErrorCode(Integer.parseInt(OdinConstants.INVALID_INPUT.toString()));
						errorDetails.setErrorDescription(OdinConstants.ERROR_INVALID_INPUT.toString());
						presenterProductSearchResultsReply
								.setErrorDetails(errorDetails);
						return presenterProductSearchResultsReply;
					}
					// The prefix is uppercased and a wildcard is added after it, so ab becomes
					// doc_name:AB*.
					String startsWith = request.getStartsWith().toUpperCase().replace(" ", "\\ ").replace("(", "\\(").
							replace(")", "\\)").replace(":", "\\:");
					solrQuery.addFilterQuery("doc_name:" + startsWith + "*");
					logger.debug("Starts with Added:" + solrQuery.toString());
				}
				// Start and rows are set only when rows is positive. Otherwise the request start
				// is ignored and Solr's default row count applies.
				if (request.getRows() > 0) {
					solrQuery.setStart(request.getStart());
					solrQuery.setRows(request.getRows());
				}

				solrQuery.set(OdinConstants.SOLR_FL.toString(),
						new String[] { OdinConstants.SOLR_SEARCH_TITLES_FOR_PRESENTER_FL
								.toString() });
				solrQuery.set(OdinConstants.SOLR_SORT.toString(),
						new String[] { OdinConstants.SOLR_SORT_FOR_PRESENTER_ON_FULL_TITLE
								.toString() });
				logger.debug("Final Query before calling Solr======:" + solrQuery);
				solrResponse = server.query(solrQuery);
				searchResults = solrResponse
						.getBeans(ProductSearchResponse.class);
				if (null != searchResults) {
					// numFound counts every match, not just the returned page, so it serves as the
					// total for paging. It is narrowed to int.
					presenterProductSearchResultsReply.setTotalcount((int) solrResponse.getResults().getNumFound());
					presenterProductSearchResultsReply
							.setSearchResults(searchResults);
				}
			} catch (Exception e) {
				logger.error("Exception in ProductSolrUtil::searchProductsByTitleForPresenter, full stack trace follows:",e);
				errorDetails.setErrorCode(Integer.parseInt(OdinConstants.EXCEPTION_CODE.toString()));
				errorDetails.setErrorDescription(OdinConstants.ERROR_DESC.toString());
				presenterProductSearchResultsReply.setErrorDetails(errorDetails);
			}finally{
				try {
					if (null != server) {
						server.shutdown();
					}
				} catch (Exception solre) {
					logger.error("Exception in ProductSolrUtil::searchProductsByTitleForPresenter, full stack trace follows:",solre);
				}
			}
			// Attached on every path that reaches here. The early return for invalid input
			// attaches it separately above.
			presenterProductSearchResultsReply.setErrorDetails(errorDetails);
			return presenterProductSearchResultsReply;
		}
		/**
		 * Combines up to three clauses. With tv S, level L and feature F it gives (type:"S" AND
		 * level:"L") OR type:"F". With tv only: (type:"S"). With level only: (level:"L"). With
		 * feature only: type:"F". With tv and feature: (type:"S") OR type:"F". With all three
		 * blank it gives an empty string.
		 */
		private static String getProductTypeLevelQuery(
				String tvSeriesProductTypes, String productLevels,
				String featureProductTypes) {
			logger.debug("========Inside getProductTypeLevelQuery========");
			StringBuilder query = new StringBuilder();
			String tvSeriesTypeQuery = createSolrInQuery(tvSeriesProductTypes,
					"type");
			String productLevelQuery = createSolrInQuery(productLevels, "level");
			String featureQuery = createSolrInQuery(featureProductTypes, "type");
			if (StringUtils.isNotBlank(tvSeriesProductTypes)
					&& StringUtils.isNotBlank(productLevels)) {
				query.append("(" + tvSeriesTypeQuery + " AND "
						+ productLevelQuery + ")");
			} else if (StringUtils.isNotBlank(tvSeriesProductTypes)
					&& StringUtils.isBlank(productLevels)) {
				query.append("(" + tvSeriesTypeQuery + ")");
			} else if (StringUtils.isNotBlank(productLevels)) {
				query.append("(" + productLevelQuery + ")");
			}
			if (StringUtils.isNotBlank(featureProductTypes)
					&& StringUtils.isNotBlank(query)) {
				query.append(" OR " + featureQuery);
			} else if (StringUtils.isNotBlank(featureProductTypes)) {
				query.append(featureQuery);
			}
			logger.debug("========Done getProductTypeLevelQuery========"
					+ query.toString());
			return query.toString();
		}

		/**
		 * A comma-separated input becomes field:("A"  "B"), with tokens trimmed, escaped, quoted
		 * and separated by two spaces; "A, B" gives type:("A"  "B"). Input without a comma becomes
		 * field:"A", escaped but not trimmed. A null input throws inside the try, is logged, and
		 * yields an empty string.
		 */
		private static String createSolrInQuery(String inpuString,
				String searchFieldName) {
			logger.debug("Input String:" + inpuString);
			logger.debug("Input String:" + searchFieldName);
			// 34 is the double-quote character. Because each concatenation also has a String
			// operand, it is added as a character, not as a number.
			char quotes = 34;
			StringBuilder outputSting = new StringBuilder();
			try {
				if (inpuString.contains(",")) {
					String tokens[] = inpuString.split(",");
					// split drops trailing empty strings, so "A," gives type:("A") and an input
					// made only of commas gives an empty array, which leaves the output empty.
					if (tokens.length > 0) {
						outputSting = new StringBuilder(searchFieldName + ":(");
						for (int i = 0; i < tokens.length; i++) {
							outputSting.append(quotes + escapeQuoted(tokens[i].trim())
									+ quotes);
							if (i < tokens.length - 1) {
								outputSting.append("  ");
							}
						}
						outputSting.append(")");
					}
				} else {
					outputSting.append(searchFieldName + ":" + quotes
							+ escapeQuoted(inpuString) + quotes);
				}

			} catch (Exception e) {
				logger.error("Exception in ProductSolrUtil::createSolrInQuery, full stack trace follows:",e);
			}
			return outputSting.toString();
		}

		/**
		 * matches requires the whole string to fit, and * also accepts an empty string; callers
		 * only pass non-empty values. "Ab1" passes and "A b" fails.
		 */
		private static boolean validateStartsWithString(String startsWith) {
			return startsWith.matches("^[a-zA-Z0-9$]*$");
		}
	
		/**
		 * Searches the synopsis collection with the chosen id list and fetches up to 99999 rows.
		 * It adds an optional type filter and a territory-and-language filter, then keeps only the
		 * first synopsis per gpmsId.
		 */
		public SearchSynopsisResponse searchSynopsis(SystemDetailsVO solrSystemDetailsVO,
				SearchSynopsisRequest request) {
			SearchSynopsisResponse reply = null;
			List<SynopsisDocument> searchResults = null;
			SolrServer server = null;
			AbstractReply.ErrorDetails errorDetails = new AbstractReply.ErrorDetails();
			SolrQuery solrQuery = null;
			QueryResponse solrResponse = null;
			List<String> ids = null;
			Set<String> gpmsSynopsisSet = null;
			SynopsisDocument synopsisDoc = null;
			try {
				reply = new SearchSynopsisResponse();
				server = createSolrServer(solrSystemDetailsVO, OdinConstants.SYNOPSIS_COLLECTION.toString());
				if (null != request.getGpmsId()&& !request.getGpmsId().isEmpty()) {
					ids = request.getGpmsId();
					solrQuery = new SolrQuery();
					solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
					solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_GPMS.toString()));
				}else if (null != request.getEidrId() && !request.getEidrId().isEmpty()) {
					ids = request.getEidrId();
					solrQuery = new SolrQuery();
					solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
					solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_EIDR.toString()));
				}else if (null != request.getWalkerId() && !request.getWalkerId().isEmpty()) {
					ids = request.getWalkerId();
					solrQuery = new SolrQuery();
					solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
					solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_WALKER.toString()));
				}
				if(null != solrQuery){
					// 99999 rows lets one request return nearly all matches, so no paging is
					// needed for the deduplication below.
					solrQuery.setRows(99999);
					solrQuery.set(OdinConstants.SOLR_SORT.toString(), new String[]{OdinConstants.SOLR_SORT_FOR_PRESENTER_METADATA_SEARCH.toString()});
					// A typeLkpId of 0 means no type filter.
					if(0!=request.getTypeLkpId()){
						solrQuery.addFilterQuery(OdinConstants.TYPE_LKP_ID.toString()+OdinConstants.SOLR_COLON.toString()+request.getTypeLkpId());
					}
					// The filter is the start constant, territory field:T, AND, language field:L,
					// the end constant, then OR and the priority field with the English-US
					// priority constant. Rows in the requested territory and language, or rows
					// marked with that priority, pass. Territory and language are added even when
					// they are 0.
					solrQuery.addFilterQuery(OdinConstants.SOLR_FILTER_START.toString()+OdinConstants.TERRITORY_LKP_ID.toString()+ 
								OdinConstants.SOLR_COLON.toString()+request.getTerritoryLkpId() + OdinConstants.SOLR_AND.toString() +
								OdinConstants.LANGUAGE_LKP_ID.toString()+OdinConstants.SOLR_COLON.toString()+request.getLanguageLkpId() +
								OdinConstants.SOLR_FILTER_END.toString() + OdinConstants.SOLR_OR.toString() + OdinConstants.LANG_TER_PRIORITY.toString() +	
								OdinConstants.SOLR_COLON.toString() + OdinConstants.ENG_US_LANGUAGE_TERRITORY_PRIORITY.toString());
						solrQuery.set(OdinConstants.SOLR_FL.toString(), new String[]{OdinConstants.SOLR_FL_FOR_SEARCH_SYNOPSIS.toString()});
						// POST sends the parameters in the request body, which keeps long id
						// filters out of the URL.
						solrResponse = server.query(solrQuery,SolrRequest.METHOD.POST);
						searchResults = solrResponse.getBeans(SynopsisDocument.class);
						if(null != searchResults && !searchResults.isEmpty()){
							gpmsSynopsisSet = new HashSet<String>();
							ListIterator<SynopsisDocument> iterator= searchResults.listIterator();
							// Keeps the first row for each gpmsId and removes later ones, so rows
							// G1a, G1b, G2 become G1a, G2. The loop runs only while the list holds
							// at most MAX_SEARCH_RESULT_COUNT entries, so a result that starts
							// above that limit is returned without removals.
							while( iterator.hasNext() && searchResults.size() <= Integer.parseInt(OdinConstants.MAX_SEARCH_RESULT_COUNT.toString())){
								synopsisDoc = iterator.next();
								if(gpmsSynopsisSet.contains(synopsisDoc.getGpmsId())){
									//Remove the duplicate record for the same gpmsId
									iterator.remove();
									continue;
								}
								gpmsSynopsisSet.add(synopsisDoc.getGpmsId());
							}	
						}
				}else{
					errorDetails.setErrorCode(Integer.parseInt(OdinConstants.NO_IDS_AVAILABLE_FORSEARCH.toString()));
					errorDetails.setErrorDescription(OdinConstants.ERROR_NO_IDS_AVAILABLE_FORSEARCH.toString());
				}
			}catch(Exception e){
				logger.error("Exception in ProductSolrUtil::searchSynopsisForPresenter, full stack trace follows:",e);
				errorDetails.setErrorCode(Integer.parseInt(OdinConstants.EXCEPTION_CODE.toString()));
				errorDetails.setErrorDescription(OdinConstants.ERROR_DESC.toString());
				reply.setErrorDetails(errorDetails);
				
			}finally{
				try {
					if (null != server) {
						server.shutdown();
					}
				} catch (Exception solre) {
					logger.error("Exception in ProductSolrUtil::searchSynopsisForPresenter, full stack trace follows:",solre);
				}
			}
			reply.setErrorDetails(errorDetails);
			reply.setSearchResults(searchResults);
			return reply;
		}
		
		/**
		 * Mirrors searchSynopsis on the alternate-title collection, with its own field list. It
		 * applies the same type, territory and language filters, requests up to 99999 rows by
		 * POST, and keeps the first title per gpmsId.
		 */
		public SearchAltTitleResponse searchAlternateNames(SystemDetailsVO solrSystemDetailsVO,
				SearchAltTitleRequest request) {
			SearchAltTitleResponse reply = null;
			List<AlternateTitleDocument> searchResults = null;
			SolrServer server = null;
			AbstractReply.ErrorDetails errorDetails = new AbstractReply.ErrorDetails();
			SolrQuery solrQuery = null;
			QueryResponse solrResponse = null;
			List<String> ids = null;
			Set<String> gpmsSynopsisSet = null;
			AlternateTitleDocument alternateTitleDoc = null;
			try {
				reply = new SearchAltTitleResponse();
				server = createSolrServer(solrSystemDetailsVO, OdinConstants.ALTERNATE_TITLES_COLLECTION.toString());
				if (null != request.getGpmsId() && !request.getGpmsId().isEmpty()) {
					ids = request.getGpmsId();
					solrQuery = new SolrQuery();
					solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
					solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_GPMS.toString()));
				}else if (null != request.getEidrId() && !request.getEidrId().isEmpty()) {
					ids = request.getEidrId();
					solrQuery = new SolrQuery();
					solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
					solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_EIDR.toString()));
				}else if (null != request.getWalkerId() && !request.getWalkerId().isEmpty()) {
					ids = request.getWalkerId();
					solrQuery = new SolrQuery();
					solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
					solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_WALKER.toString()));
				}
				if(null != solrQuery){
					solrQuery.setRows(99999);
					solrQuery.set(OdinConstants.SOLR_SORT.toString(), new String[]{OdinConstants.SOLR_SORT_FOR_PRESENTER_METADATA_SEARCH.toString()});
					if(0 != request.getTypeLkpId()){
						solrQuery.addFilterQuery(OdinConstants.TYPE_LKP_ID.toString()+OdinConstants.SOLR_COLON.toString()+request.getTypeLkpId());
					}
					solrQuery.addFilterQuery(OdinConstants.SOLR_FILTER_START.toString()+OdinConstants.TERRITORY_LKP_ID.toString()+ 
							OdinConstants.SOLR_COLON.toString()+request.getTerritoryLkpId() + OdinConstants.SOLR_AND.toString() +
							OdinConstants.LANGUAGE_LKP_ID.toString()+OdinConstants.SOLR_COLON.toString()+request.getLanguageLkpId() +
							OdinConstants.SOLR_FILTER_END.toString() + OdinConstants.SOLR_OR.toString() + OdinConstants.LANG_TER_PRIORITY.toString() +	
							OdinConstants.SOLR_COLON.toString() + OdinConstants.ENG_US_LANGUAGE_TERRITORY_PRIORITY.toString());
					solrQuery.set(OdinConstants.SOLR_FL.toString(), new String[]{OdinConstants.FL_FOR_SEARCH_ALT_TITLES.toString()});
					solrResponse = server.query(solrQuery,SolrRequest.METHOD.POST);
					searchResults = solrResponse.getBeans(AlternateTitleDocument.class);
					if(null != searchResults && !searchResults.isEmpty()){
						gpmsSynopsisSet = new HashSet<String>();
						ListIterator<AlternateTitleDocument> iterator= searchResults.listIterator();
						// Same rule as in the synopsis search: the first row per gpmsId survives,
						// and removals happen only while the list is within
						// MAX_SEARCH_RESULT_COUNT.
						while( iterator.hasNext() && searchResults.size() <= Integer.parseInt(OdinConstants.MAX_SEARCH_RESULT_COUNT.toString())){
							alternateTitleDoc = iterator.next();
							if(gpmsSynopsisSet.contains(alternateTitleDoc.getGpmsId())){
								//Remove the duplicate record for the same gpmsId
								iterator.remove();
								continue;
							}
							gpmsSynopsisSet.add(alternateTitleDoc.getGpmsId());
						}	
					}
				}else{
					errorDetails.setErrorCode(Integer.parseInt(OdinConstants.NO_IDS_AVAILABLE_FORSEARCH.toString()));
					errorDetails.setErrorDescription(OdinConstants.ERROR_NO_IDS_AVAILABLE_FORSEARCH.toString());
				}
				
			}catch(Exception e){
				logger.error("Exception in ProductSolrUtil::searchAlternateNamesForPresenter, full stack trace follows:",e);
				errorDetails.setErrorCode(Integer.parseInt(OdinConstants.EXCEPTION_CODE.toString()));
				errorDetails.setErrorDescription(OdinConstants.ERROR_DESC.toString());
				reply.setErrorDetails(errorDetails);
			}finally{
				try {
					if (null != server) {
						server.shutdown();
					}
				} catch (Exception solre) {
					logger.error("Exception in ProductSolrUtil::searchAlternateNamesForPresenter, full stack trace follows:",solre);
				}
			}
			reply.setErrorDetails(errorDetails);
			reply.setSearchResults(searchResults);
			return reply;
		}
		
		/**
		 * Searches the title-talent collection with the chosen id list, limited to rows whose
		 * sourceCode is GPMS. It adds optional capacity description and rank filters, sorts with
		 * the talent sort constant, and returns every row without deduplication.
		 */
		public SearchTalentResponse searchTitleTalents(SystemDetailsVO solrSystemDetailsVO,
				SearchTalentRequest request) {
			SearchTalentResponse reply = null;
			List<TalentDocument> searchResults = null;
			SolrServer server = null;
			AbstractReply.ErrorDetails errorDetails = new AbstractReply.ErrorDetails();
			SolrQuery solrQuery = null;
			QueryResponse solrResponse = null;
			List<String> ids = null;
			try {
				reply = new SearchTalentResponse();
				server = createSolrServer(solrSystemDetailsVO, OdinConstants.TITLE_TALENTS_COLLECTION.toString());
				if (null != request.getGpmsId() && !request.getGpmsId().isEmpty()) {
					ids = request.getGpmsId();
					solrQuery = new SolrQuery();
					solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
					solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_GPMS.toString()));
				}else if (null != request.getEidrId() && !request.getEidrId().isEmpty()) {
					ids = request.getEidrId();
					solrQuery = new SolrQuery();
					solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
					solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_EIDR.toString()));
				}else if (null != request.getWalkerId() && !request.getWalkerId().isEmpty()) {
					ids = request.getWalkerId();
					solrQuery = new SolrQuery();
					solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
					solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_WALKER.toString()));
				}
				if(null != solrQuery){
					solrQuery.addFilterQuery("sourceCode:GPMS");
					//Add capacity description filter
					if(null != request.getCapacityDesc() && !request.getCapacityDesc().trim().isEmpty()){
						// A whitespace-only description adds no filter. Otherwise the untrimmed
						// value is escaped with escapeQueryChars, so spaces and special characters
						// are matched as part of one term.
						solrQuery.addFilterQuery(OdinConstants.CAPACITY_DESC_FILTER_QUERY.toString()+ClientUtils.escapeQueryChars(request.getCapacityDesc()));
					}
					//Add capacity rank range filter
					if(null != request.getCapacityRankUpto()){
						// The rank is a boxed value, checked for null, and is placed between the
						// range-start and range-end constants to form an upper-bounded range
						// filter.
						solrQuery.addFilterQuery(OdinConstants.CAPACITY_RANK_RANGE_FROM.toString()+request.getCapacityRankUpto()+OdinConstants.RANGE_END.toString());
					}
					solrQuery.setRows(99999);
					solrQuery.set(OdinConstants.SOLR_SORT.toString(), new String[]{OdinConstants.SOLR_SORT_FOR_PRESENTER_TAlENT_SEARCH.toString()});
					solrQuery.set(OdinConstants.SOLR_FL.toString(),new String[]{OdinConstants.FL_FOR_SEARCH_TALENT.toString()});
					solrResponse = server.query(solrQuery, SolrRequest.METHOD.POST);
					searchResults = solrResponse.getBeans(TalentDocument.class);
				}else{
					errorDetails.setErrorCode(Integer.parseInt(OdinConstants.NO_IDS_AVAILABLE_FORSEARCH.toString()));
					errorDetails.setErrorDescription(OdinConstants.ERROR_NO_IDS_AVAILABLE_FORSEARCH.toString());
				}
				
			}catch(Exception e){
				logger.error("Exception in ProductSolrUtil::talentSearchForPreseneter, full stack trace follows:",e);
				errorDetails.setErrorCode(Integer.parseInt(OdinConstants.EXCEPTION_CODE.toString()));
				errorDetails.setErrorDescription(OdinConstants.ERROR_DESC.toString());
				reply.setErrorDetails(errorDetails);
				
			}finally{
				try {
					if (null != server) {
						server.shutdown();
					}
				} catch (Exception solre) {
					logger.error("Exception in ProductSolrUtil::talentSearchForPreseneter;, full stack trace follows:",solre);
				}
			}
			reply.setErrorDetails(errorDetails);
			reply.setTalents(searchResults);
			return reply;
		}
		
		/**
		 * Returns the first genre per gpmsId. A missing id list yields null genres with an empty
		 * error; a failed query is reported through the exception error details.
		 */
		public SearchGenreResponse searchTitleGenres(SystemDetailsVO solrSystemDetailsVO,
				SearchGenreRequest request) {
			// No Solr connection is opened here; getGenreSearchResults opens and closes it. Its
			// IllegalStateException lands in the catch below as the generic exception code.
			SearchGenreResponse reply = new SearchGenreResponse();
			List<GenreDocument> searchResults = null;
			AbstractReply.ErrorDetails errorDetails = new AbstractReply.ErrorDetails();
			Set<String> gpmsSynopsisSet = null;
			GenreDocument genreDoc = null;
			try {
				searchResults = getGenreSearchResults(solrSystemDetailsVO, request);
				if(null != searchResults && !searchResults.isEmpty()){
					gpmsSynopsisSet = new HashSet<String>();
					ListIterator<GenreDocument> iterator= searchResults.listIterator();
					// Keeps the first genre row per gpmsId, following the metadata sort. Removals
					// happen only while the list is within MAX_SEARCH_RESULT_COUNT.
					while( iterator.hasNext() && searchResults.size() <= Integer.parseInt(OdinConstants.MAX_SEARCH_RESULT_COUNT.toString())){
						genreDoc = iterator.next();
						if(gpmsSynopsisSet.contains(genreDoc.getGpmsId())){
							//Remove the duplicate record for the same gpmsId
							iterator.remove();
							continue;
						}
						gpmsSynopsisSet.add(genreDoc.getGpmsId());
					}	
				}
				
			}catch(Exception e){
				logger.error("Exception in ProductSolrUtil::searhcTitleGenresForPreseneter, full stack trace follows:",e);
				errorDetails.setErrorCode(Integer.parseInt(OdinConstants.EXCEPTION_CODE.toString()));
				errorDetails.setErrorDescription(OdinConstants.ERROR_DESC.toString());
				reply.setErrorDetails(errorDetails);
			}
			reply.setErrorDetails(errorDetails);
			reply.setGenres(searchResults);
			return reply;
		}
		/*Search genre call returning a list with all genres of one title inside each listing*/
		public SearchGenreResponseV2 searchTitleGenresV2(SystemDetailsVO solrSystemDetailsVO,
				SearchGenreRequest request) {
			// Groups genre rows into one listing per title. The first row of a gpmsId starts a
			// GenreListForTitle. A later row with the same gpmsId is added to the most recently
			// started listing when its gpmsId, language-territory priority and source priority
			// equal that first row's, and is removed from searchResults otherwise. Rows
			// (G1,p1,Drama), (G1,p1,Comedy), (G1,p2,Action), (G2,p1,War) give G1:[Drama, Comedy]
			// and G2:[War].
			SearchGenreResponseV2 reply = new SearchGenreResponseV2();
			List<GenreDocument> searchResults = null;
			GenreDocument previousGenreDocument = null;
			GenreDocument currentGenreDoc = null ;
			Set<String> gpmsSet = null;
			List<GenreListForTitle> genreListForTitles = null;
			AbstractReply.ErrorDetails errorDetails = new AbstractReply.ErrorDetails();
			try {
				searchResults = getGenreSearchResults(solrSystemDetailsVO, request);
				if(null != searchResults && !searchResults.isEmpty()){
					// One GenreDocument instance is reused. It is overwritten with each title's
					// first row and serves as the reference for that title's later rows.
					previousGenreDocument = new GenreDocument();
					gpmsSet = new HashSet<String>();
					genreListForTitles = new ArrayList<GenreListForTitle>();
					GenreListForTitle genreListForTitle =  null;
					ListIterator<GenreDocument> iterator= searchResults.listIterator();
					while( iterator.hasNext() && searchResults.size() <= Integer.parseInt(OdinConstants.MAX_SEARCH_RESULT_COUNT.toString())){
						currentGenreDoc = iterator.next();
						if(gpmsSet.contains(currentGenreDoc.getGpmsId())){
							//If same title has more than one genre keep those genre in the same list
							//unless gpmsId, priority or source differ from the first record of the title
							if(null != previousGenreDocument.getGpmsId() && null != currentGenreDoc.getGpmsId()
									&& null != previousGenreDocument.getLanguageTerritoryPriority() && null != currentGenreDoc.getLanguageTerritoryPriority() &&
									null != previousGenreDocument.getSourcePriority() && null != currentGenreDoc.getSourcePriority()){

								if(previousGenreDocument.getGpmsId().equals(currentGenreDoc.getGpmsId()) 
										&& previousGenreDocument.getLanguageTerritoryPriority().equals(
												currentGenreDoc.getLanguageTerritoryPriority()) 
										&& previousGenreDocument.getSourcePriority().equals(currentGenreDoc.getSourcePriority())){
									GenreDetails titleGenre = new GenreDetails();
									// Later rows copy every matching property into their
									// GenreDetails, while the first row's entry below is filled
									// with three fields only.
									BeanUtils.copyProperties(currentGenreDoc, titleGenre);
									genreListForTitle.getTitleGenres().add(titleGenre);
								}else{
									iterator.remove();
								}
							}else{
								GenreDetails titleGenre = new GenreDetails();
								BeanUtils.copyProperties(currentGenreDoc, titleGenre);
								genreListForTitle.getTitleGenres().add(titleGenre);
							}
							continue;

						}
						gpmsSet.add(currentGenreDoc.getGpmsId());
						// The first row is copied before its source is normalised, so the
						// reference keeps the source as Solr returned it.
						BeanUtils.copyProperties(currentGenreDoc, previousGenreDocument);

						//each iteration will be a new GenreListForTitle
						genreListForTitle =  new GenreListForTitle();
						// A missing source, or the string-null constant in any letter case,
						// becomes GPMS before the row is copied into the listing.
						if(null == currentGenreDoc.getSource() || OdinConstants.STRING_NULL.toString().equalsIgnoreCase(currentGenreDoc.getSource())){
							currentGenreDoc.setSource("GPMS");
						}
						//Copy matching properties to GenreListForTitle
						BeanUtils.copyProperties(currentGenreDoc, genreListForTitle);
						GenreDetails titleGenre = new GenreDetails();
						titleGenre.setPkId(currentGenreDoc.getPkId());
						titleGenre.setGenreLkpId(currentGenreDoc.getGenreLkpId());
						titleGenre.setGenreDesc(currentGenreDoc.getGenreDesc());
						List<GenreDetails> titleGenres = new ArrayList<GenreDetails>();
						titleGenres.add(titleGenre);
						genreListForTitle.setTitleGenres(titleGenres);
						genreListForTitles.add(genreListForTitle);
					}	
				}else{
					//Ids were given but nothing was found: record-not-found error, otherwise no-ids error
					if((null != request.getGpmsId() && !request.getGpmsId().isEmpty()) 
							|| (null != request.getEidrId() && !request.getEidrId().isEmpty()) 
							|| (null != request.getWalkerId() && !request.getWalkerId().isEmpty())){
						// Ids were supplied, so an empty result is reported as record-not-found
						// instead of the no-ids error.
						errorDetails.setErrorCode(Integer.parseInt(OdinConstants.RECORD_NOT_FOUND_CODE.toString()));
						errorDetails.setErrorDescription(OdinConstants.NORECORD_ERROR_MESSAGE.toString());
					}else{
						errorDetails.setErrorCode(Integer.parseInt(OdinConstants.NO_IDS_AVAILABLE_FORSEARCH.toString()));
						errorDetails.setErrorDescription(OdinConstants.ERROR_NO_IDS_AVAILABLE_FORSEARCH.toString());
					}
					
				}
				
			}catch(Exception e){
				logger.error("Exception in ProductSolrUtil::searchTitleGenresForPreseneterV2, full stack trace follows:",e);
				errorDetails.setErrorCode(Integer.parseInt(OdinConstants.EXCEPTION_CODE.toString()));
				errorDetails.setErrorDescription(OdinConstants.ERROR_DESC.toString());
				reply.setErrorDetails(errorDetails);
			}
			reply.setErrorDetails(errorDetails);
			// Genres stay null when nothing was found or the search failed, and the error details
			// explain which case occurred.
			reply.setGenres(genreListForTitles);
			return reply;
		}
		
		/**
		 * Returns null when no id list is usable; a failed query is logged and rethrown.
		 */
		private List<GenreDocument> getGenreSearchResults(SystemDetailsVO solrSystemDetailsVO,
				SearchGenreRequest request) {
			SolrServer server = null;
			SolrQuery solrQuery = null;
			QueryResponse solrResponse = null;
			List<GenreDocument> searchResults = null;
			List<String> ids = null;
			try {
				server = createSolrServer(solrSystemDetailsVO, OdinConstants.TITLE_GENRES_COLLECTION.toString());
				// Uses the same gpms, eidr, walker precedence as the other searches. If all three
				// lists are empty, solrQuery stays null and the method returns null without
				// querying.
				if (null != request.getGpmsId() && !request.getGpmsId().isEmpty()) {
					ids = request.getGpmsId();
					solrQuery = new SolrQuery();
					solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
					solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_GPMS.toString()));
				}else if (null != request.getEidrId() && !request.getEidrId().isEmpty()) {
					ids = request.getEidrId();
					solrQuery = new SolrQuery();
					solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
					solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_EIDR.toString()));
				}else if (null != request.getWalkerId() && !request.getWalkerId().isEmpty()) {
					ids = request.getWalkerId();
					solrQuery = new SolrQuery();
					solrQuery.setQuery(OdinConstants.SOLR_DEFAULT_QUERY.toString());
					solrQuery.addFilterQuery(getCommaSeperatedIds(ids, OdinConstants.ID_TYPE_WALKER.toString()));
				}
				if(null != solrQuery){
					String filterQuery = "";

					// With territory 5 and language 7 the filter is the start constant, territory
					// field:5, AND, language field:7 and the end constant. With only territory 5
					// it is territory field:5, without the start and end constants. A value counts
					// only when above 0.
					if(request.getTerritoryLkpId()>0&& request.getLanguageLkpId()>0){
						filterQuery = OdinConstants.SOLR_FILTER_START.toString()+
								OdinConstants.TERRITORY_LKP_ID.toString()+ 
								OdinConstants.SOLR_COLON.toString()+request.getTerritoryLkpId()
								+ OdinConstants.SOLR_AND.toString() +
								OdinConstants.LANGUAGE_LKP_ID.toString()+OdinConstants.SOLR_COLON.toString()+request.getLanguageLkpId() 
								+OdinConstants.SOLR_FILTER_END.toString();
					}else if(request.getTerritoryLkpId()>0){
						filterQuery =  OdinConstants.TERRITORY_LKP_ID.toString()+ OdinConstants.SOLR_COLON.toString()+
								request.getTerritoryLkpId();

					}else if(request.getLanguageLkpId()>0){
						filterQuery =  OdinConstants.LANGUAGE_LKP_ID.toString()+OdinConstants.SOLR_COLON.toString()+
								request.getLanguageLkpId();
					}


					// When neither id is positive, the filter is only the priority clause.
					// Otherwise the priority clause is appended with OR, so territory 5 alone
					// gives territory field:5 OR the priority field with the English-US priority
					// constant.
					if(filterQuery.equals("")){
						filterQuery = OdinConstants.LANG_TER_PRIORITY.toString() +	
								OdinConstants.SOLR_COLON.toString() + 
								OdinConstants.ENG_US_LANGUAGE_TERRITORY_PRIORITY.toString();
					}else{
						filterQuery = filterQuery
								+ OdinConstants.SOLR_OR.toString() +
								OdinConstants.LANG_TER_PRIORITY.toString()    +
								OdinConstants.SOLR_COLON.toString()  + 
								OdinConstants.ENG_US_LANGUAGE_TERRITORY_PRIORITY.toString();

					}


					solrQuery.addFilterQuery(filterQuery);
					
					// Added only when non-null; the value's string form is appended unquoted after
					// the colon.
					if(request.getPrimaryGenre() != null){
						solrQuery.addFilterQuery(OdinConstants.PRIMARY_GENRE.toString() +
								OdinConstants.SOLR_COLON.toString() + request.getPrimaryGenre()); 
					}
					
					if(request.getSource() != null && !request.getSource().isEmpty()){
						// Sources use the same quoted list format as ids, so sources ["A","B"]
						// give the genre-source field with ("A","B").
						solrQuery.addFilterQuery(getCommaSeperatedIds(request.getSource(), OdinConstants.GENRE_SOURCE.toString()));
					}

					solrQuery.set(OdinConstants.SOLR_SORT.toString(), new String[]{OdinConstants.SOLR_SORT_FOR_PRESENTER_METADATA_SEARCH.toString()});
					solrQuery.setRows(99999);
					solrQuery.set(OdinConstants.SOLR_FL.toString(), new String[]{OdinConstants.FL_FOR_SEARCH_GENRE.toString()});
					// POST keeps long id filters out of the URL, as in the other searches.
					solrResponse = server.query(solrQuery,SolrRequest.METHOD.POST);
					searchResults = solrResponse.getBeans(GenreDocument.class);
				}
			}catch(Exception e){
				logger.error("Exception in ProductSolrUtil::getGenreSearchResults, full stack trace follows:",e);
				// The failure is wrapped and rethrown so each caller can set its own error code;
				// the finally block still shuts the server down first.
				throw new IllegalStateException("Genre search failed", e);
			}finally{
				try {
					if (null != server) {
						server.shutdown();
					}
				} catch (Exception solre) {
					logger.error("Exception in ProductSolrUtil::getGenreSearchResults;, full stack trace follows:",solre);
				}
			}
			return searchResults;
		}
		
}
