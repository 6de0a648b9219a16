/*
 * Forwards search requests under /odin to OdinApiService and wraps each reply in a 200 response.
 * Every endpoint passes the injected SystemDetailsVO together with the posted request body, and
 * logs the request's toString before the call. The product general info and title search endpoints
 * also log each result item afterwards. No endpoint inspects the reply for errors, so a failure
 * that the service reports inside its reply still goes back with status 200. The shared
 * SystemDetailsVO is only read here, never modified.
 */
package com.draratro.spe.b2b.controller;

import com.draratro.spe.b2b.service.OdinApiService;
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
import com.draratro.spe.b2b.vo.integration.odin.SystemDetailsVO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * OdinApi Controller which redirects the requests to services
 * 
 */
@RestController
@RequestMapping("/odin")
public class OdinApiController {

	private static final Logger logger = LoggerFactory.getLogger(OdinApiController.class);

	/**
	 * Package-private and field-injected; setOdinApiService below lets a caller replace it without
	 * Spring.
	 */
	@Autowired
    OdinApiService odinApiService;
	
	/**
	 * A single injected bean, so every request hands the same SystemDetailsVO instance to the
	 * service.
	 */
	@Autowired
	private SystemDetailsVO systemDetailsVO;
	
	public void setOdinApiService(OdinApiService odinApiService) {
		this.odinApiService = odinApiService;
	}

	public void setSystemDetailsVO(SystemDetailsVO systemDetailsVO) {
		this.systemDetailsVO = systemDetailsVO;
	}

	@RequestMapping(value = "/productsgeneralinfo", method = RequestMethod.POST)
	public ResponseEntity<ProductGeneralInfoResponse> getGeneralProductInfo(
			@RequestBody ProductGeneralInfoRequest presenterProductGeneralInfoRequest) {
		logger.info("-------getGeneralProductInfoForPresenter Started---------");
		// The null check only guards the log line; the request goes to the service either way.
		if (null != presenterProductGeneralInfoRequest) {
			logger.info("Search Criteria:" + presenterProductGeneralInfoRequest.toString());
		}
		ProductGeneralInfoResponse reply = odinApiService.getProductsGeneralInfo(systemDetailsVO,
				presenterProductGeneralInfoRequest);
		logger.info("--getGeneralProductInfoForPresenter End-- with Response - ");
		// When the reply has no search result list, the loop is skipped. Otherwise each product is
		// logged through its toString at info level, so log volume grows with the number of
		// results.
		if (null != reply.getSearchResult()) {
			for (SolrGeneralProductVO genProd : reply.getSearchResult()) {
				logger.info("SolrGeneralProductVO -  " + genProd.toString());

			}
		}
		return new ResponseEntity<ProductGeneralInfoResponse>(reply, HttpStatus.OK);
	}

	@RequestMapping(value = "/searchtitlesforpresenter", method = RequestMethod.POST)
	public ResponseEntity<ProductSearchResultsResponse> searchProductsFromSolr(
			@RequestBody ProductSearchRequest presenterProductSearchRequest) {

		logger.info("Search Criteria:" + presenterProductSearchRequest.toString());

		ProductSearchResultsResponse productSearchResultsReply = new ProductSearchResultsResponse();

		productSearchResultsReply = odinApiService.searchProductsByTitle(systemDetailsVO,
				presenterProductSearchRequest);

		// An error reply (invalid startsWith, Solr failure) has no results list; nothing is logged
		// for it and the reply goes back with its error details.
		List<ProductSearchResponse> resp = null != productSearchResultsReply.getSearchResults()
				? productSearchResultsReply.getSearchResults() : java.util.Collections.<ProductSearchResponse>emptyList();
		// Only a fixed set of fields is logged for each result: id, full title, release year,
		// type, level and display title.
		for (ProductSearchResponse res : resp) {
			logger.info("gpmsId=" + res.getGpmsId() + ", fullTitle=" + res.getFulltitle() + ", usRelYear="
					+ res.getReleaseyear() + ", type=" + res.getType() + ", level=" + res.getLevel() + ", displayTitle="
					+ res.getDisplayTitle());
		}
		logger.info("--searchProductsFromSolrForPresenter End--");
		// The status is 200 whether the reply holds results or error details.
		return new ResponseEntity<ProductSearchResultsResponse>(productSearchResultsReply, HttpStatus.OK);
	}

	/**
	 * The synopsis, alternate-name, talent and genre endpoints below share one shape. Each logs
	 * the criteria, calls the matching service method with the shared SystemDetailsVO and returns
	 * the reply unchanged with 200.
	 */
	@RequestMapping(value = "/searchsynopsis", method = RequestMethod.POST)
	public ResponseEntity<SearchSynopsisResponse> searchSynopsis(@RequestBody SearchSynopsisRequest request) {
		logger.info("--searchSynopsisForPreseneter Started--");
		logger.info("Search Criteria:" + request.toString());
		SearchSynopsisResponse reply = odinApiService.searchSynopsis(systemDetailsVO, request);
		logger.info("--searchSynopsisForPreseneter Done--");
		return new ResponseEntity<SearchSynopsisResponse>(reply, HttpStatus.OK);
	}

	@RequestMapping(value = "/searchalternatename", method = RequestMethod.POST)
	public ResponseEntity<SearchAltTitleResponse> searchAlternateNamesForPreseneter(
			@RequestBody SearchAltTitleRequest request) {
		logger.info("--searchAlternateNamesForPreseneter Started--");
		logger.info("Search Criteria:" + request.toString());
		SearchAltTitleResponse reply = odinApiService.searchAlternateNames(systemDetailsVO, request);
		logger.info("searchAlternateNamesForPreseneter Done");
		return new ResponseEntity<SearchAltTitleResponse>(reply, HttpStatus.OK);
	}

	@RequestMapping(value = "/searchtalent", method = RequestMethod.POST)
	public ResponseEntity<SearchTalentResponse> searchTalentsForPreseneter(@RequestBody SearchTalentRequest request) {
		logger.info("--searchTalentsForPreseneter Started--");
		logger.info("Search Criteria:" + request.toString());
		SearchTalentResponse reply = odinApiService.searchTitleTalents(systemDetailsVO, request);
		logger.info("--searchTalentsForPreseneter End--");
		return new ResponseEntity<SearchTalentResponse>(reply, HttpStatus.OK);
	}

	@RequestMapping(value = "/searchgenre", method = RequestMethod.POST)
	public ResponseEntity<SearchGenreResponse> searchGenresForPreseneter(@RequestBody SearchGenreRequest request) {
		logger.info("--searchGenresForPreseneter Started--");
		logger.info("Search Criteria:" + request.toString());
		SearchGenreResponse reply = odinApiService.searchTitleGenres(systemDetailsVO, request);
		logger.info("--searchGenresForPreseneter Done--");
		return new ResponseEntity<SearchGenreResponse>(reply, HttpStatus.OK);
	}
	
	/**
	 * Takes the same SearchGenreRequest as /searchgenre but calls searchTitleGenresV2 and returns
	 * SearchGenreResponseV2, so both response shapes are served from separate paths.
	 */
	@RequestMapping(value = "/searchgenre/v2", method = RequestMethod.POST)
	public ResponseEntity<SearchGenreResponseV2> searchGenresForPreseneterV2(@RequestBody SearchGenreRequest request) {
		logger.info("--searchGenresForPreseneterV2 Started--");
		logger.info("Search Criteria:" + request.toString());
		SearchGenreResponseV2 PresenterSearchGenreReplyV2 = odinApiService.searchTitleGenresV2(systemDetailsVO, request);
		logger.info("--searchGenresForPreseneterV2 Done--");
		return new ResponseEntity<SearchGenreResponseV2>(PresenterSearchGenreReplyV2, HttpStatus.OK);
	}

}
