/*
 * Wraps HTTP calls to the Runner endpoints configured under runner.* properties: an OAuth token,
 * image and video previews, download details, sharing, thumbnail upload and deliveries. Six of the
 * call methods start with getRunnerAuthToken. It posts a password-grant request with the
 * configured credentials and takes access_token from the JSON reply. The method then builds an
 * AppHttpUtil with that token to call one endpoint. getVideoUrl and updateThumbnail build the
 * client from the user name and password instead. A new token is requested on every such call, and
 * nothing is shared between calls beyond the injected configuration. Failures are logged and
 * swallowed: String methods return an empty string and response methods return null.
 */
package com.draratro.spe.b2b.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.draratro.spe.b2b.vo.integration.runner.ImmediateDeliveryAssetVO;
import com.draratro.spe.b2b.vo.integration.runner.RunnerOauthRequestVO;
import com.draratro.spe.b2b.vo.integration.runner.ShareVO;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;

@Service
public class RunnerUtil {

	/**
	 * Each endpoint URL is injected from its runner.* property and is only read. Methods that
	 * insert an id work on a local string, so the field keeps its template.
	 */
	@Value("${runner.oauthTokenUrl}")
	private String oauthTokenUrl;

	@Value("${runner.imagePreviewUrl}")
	private String imagePreviewUrl;

	@Value("${runner.bulkImagePreviewUrl}")
	private String bulkImagePreviewUrl;

	@Value("${runner.immediateDeliveryUrl}")
	private String immediateDeliveryUrl;

	@Value("${runner.thumbnailReplacementUrl}")
	private String thumbnailReplacementUrl;

	@Value("${runner.adaptiveStreamingUrl}")
	private String adaptiveStreamingUrl;
	
	@Value("${runner.httpDownloadUrl}")
	private String httpDownloadUrl;
	
	@Value("${runner.asperaDownloadUrl}")
	private String asperaDownloadUrl;
	
	@Value("${runner.shareUrl}")
	private String shareUrl;



	/**
	 * These credentials serve as the password-grant user in getRunnerAuthToken, and getVideoUrl
	 * and updateThumbnail pass them straight to the HTTP client.
	 */
	@Value("${runner.userName}")
	private String userName;

	@Value("${runner.password}")
	private String password;


	/**
	 * Sent as grant_type, which selects the OAuth2 resource-owner password grant.
	 */
	private static final String GRANT_TYPE_PASSWORD="password";


    private static final Logger log = LoggerFactory.getLogger(RunnerUtil.class);

	/**
	 * Posts the grant request to oauthTokenUrl, parses the reply body into a map and returns its
	 * access_token. It returns an empty string when no response arrives or any step throws, and
	 * callers then send their request with that empty token.
	 */
	@SuppressWarnings("unchecked")
	public String getRunnerAuthToken(){

		String accessToken = "";
		String jsonResponseString = "";
		log.debug("RunnerUtil:getRunnerAuthToken(): Start");
		try {
			
			// Parameter map creation for Oauth token
			RunnerOauthRequestVO vo = new RunnerOauthRequestVO();
			vo.setGrant_type(GRANT_TYPE_PASSWORD);
			vo.setUsername(userName);
			vo.setPassword(password);
			
			AppHttpUtil<RunnerOauthRequestVO> httpClient = new AppHttpUtil <RunnerOauthRequestVO>();

			//Call runner oauth service to get access token.
			Optional<ResponseEntity<String>> postForObject = httpClient.postForResponseEntity(oauthTokenUrl, vo);	
			if(postForObject.isPresent()){
				ResponseEntity<String> responseVo = postForObject.get();
				jsonResponseString = responseVo.getBody();
				Map<String, Object> objectFromJSON = new HashMap<>();
				//create object mapper instance
				ObjectMapper mapper = new ObjectMapper();
				//convert JSON string to Map
				objectFromJSON = mapper.readValue(jsonResponseString, new TypeReference<Map<String, Object>>(){});  
				// If the reply has no access_token key, get returns null and toString throws. The
				// catch below turns that into the empty result.
				accessToken = objectFromJSON.get("access_token").toString();
				log.info("Access token received from Runner");
				return accessToken;
			}
			
		} catch (Exception e) {
			log.error("Error occured while calling getRunnerAuthToken method.",e);
		}
		// Only failure paths reach this line, because a successful call returns inside the try.
		log.debug("RunnerUtil:getRunnerAuthToken(): End");

		return "";
	}

	/**
	 * Returns thumbnail_url from the preview of one asset. It returns an empty string when the id
	 * is below 1, no response arrives or anything throws. A null runnerId also ends here, because
	 * unboxing it in the comparison throws.
	 */
	@SuppressWarnings("unchecked")
	public String getLargeThumbnailUrl(Integer runnerId) {

		log.debug("RunnerUtil:getLargeThumbnailUrl(): Start");

		String largeThumbnailUrl = "";

		try {
			// Generate acccess token first.
			String accessToken = getRunnerAuthToken();
			// Ids of 0 and below count as missing. By this point the token has already been
			// requested.
			boolean isRunnerIdAvailable = runnerId >= 1 ? true : false;

			log.info("Runner Image Preview URL :- " + imagePreviewUrl);
			String imagePreviewUrlLocal = imagePreviewUrl;
			if (isRunnerIdAvailable) {
				// The id is appended as-is to the configured prefix, e.g. a prefix ending in '?'
				// with id 7 gives '...?id=7'.
				imagePreviewUrlLocal += "id=" + runnerId;
			} else {
				log.info("No runner Id for this asset");
			}

			if (isRunnerIdAvailable) {
				AppHttpUtil<RunnerOauthRequestVO> httpClient = new AppHttpUtil <RunnerOauthRequestVO>(accessToken);
				Optional<ResponseEntity<String>> responseEntityOptional = httpClient.getForResponseEntity(imagePreviewUrlLocal);
				String jsonResponseString = "";
				if(responseEntityOptional.isPresent()){
					ResponseEntity<String> responseVo = responseEntityOptional.get();
					jsonResponseString = responseVo.getBody();
					Map<String, Object> objectFromJSON = new HashMap<>();

					//create object mapper instance
					ObjectMapper mapper = new ObjectMapper();
					//convert JSON string to Map
					objectFromJSON = mapper.readValue(jsonResponseString, new TypeReference<Map<String, Object>>(){});  
					largeThumbnailUrl = objectFromJSON.get("thumbnail_url").toString();
					log.info("thumbnail_url : " + largeThumbnailUrl);
				}
			} else {
				log.error("Unable to find large thumbanil for the Runner Id : " + runnerId);
			}
		} catch (Exception e) {
			log.error("Error occured while calling getLargeThumbnailUrl method.", e);
		}
		log.debug("RunnerUtil:getLargeThumbnailUrl(): End");

		return largeThumbnailUrl;
	}

	/**
	 * Sends all ids in one POST and returns the raw response for the caller to parse. It returns
	 * null when no response arrives or a call throws.
	 */
	public ResponseEntity<String> getLargeThumbnailUrlsForBulk(Set<Integer> runerIdSet) {
		try {
			// Generate acccess token first.
			String accessToken = getRunnerAuthToken();
			// The body is a one-key map, so the ids travel under the key ids. An empty set is
			// still sent.
			Map<String,Set<Integer>> requestMap=new HashMap<>();
			requestMap.put("ids", runerIdSet);
			log.info("Runner Bulk image Preview URL :- "+bulkImagePreviewUrl);
			ResponseEntity<String> responseEntity=null;
			AppHttpUtil<Map<String,Set<Integer>>> httpClient = new AppHttpUtil<Map<String,Set<Integer>>>(accessToken);
			Optional<ResponseEntity<String>> responseEntityOptional=httpClient.postForResponseEntity(bulkImagePreviewUrl, requestMap);
			
			if(!responseEntityOptional.isPresent()){
				return null;
			}
			
			responseEntity = responseEntityOptional.get();
			
			return responseEntity;
		} catch (Exception e) {
			log.error("Error occured while calling getBulkImages method.", e);
		}
		return null;

	}

	/**
	 * Returns preview_url from the adaptive-streaming endpoint for one asset. It returns an empty
	 * string for a negative id, a missing response or any exception.
	 */
	@SuppressWarnings("unchecked")
	public String getVideoUrl(Integer runnerId) {

		String videoUrl = "";
		try {
			log.debug("RunnerUtil:getVideoUrl(): runnerId : " + runnerId);
			// Unlike getLargeThumbnailUrl, id 0 is accepted here. The URL is built and logged
			// before this check, so a negative id still shows up in the log.
			boolean isRunnerIdAvailable = runnerId >= 0 ? true : false;
			String getUrl = adaptiveStreamingUrl;
			getUrl += "id=" + runnerId;

			log.info("Runner Video Preview URL :- " + getUrl);

			if (isRunnerIdAvailable) {
				AppHttpUtil<RunnerOauthRequestVO> httpClient  = null;
				httpClient = new AppHttpUtil<RunnerOauthRequestVO>(userName, password);
				
				Optional<ResponseEntity<String>> responseEntityOptional = httpClient.getForResponseEntity(getUrl);
				String jsonResponseString = "";
				if(responseEntityOptional.isPresent()){
					ResponseEntity<String> responseVo = responseEntityOptional.get();
					jsonResponseString = responseVo.getBody();
					Map<String, Object> objectFromJSON = new HashMap<>();

					//create object mapper instance
					ObjectMapper mapper = new ObjectMapper();
					//convert JSON string to Map
					objectFromJSON = mapper.readValue(jsonResponseString, new TypeReference<Map<String, Object>>(){});  
					videoUrl = objectFromJSON.get("preview_url").toString();
					log.info("Video Url : " + videoUrl);
				}
			} else {
				log.error("Unable to find video url for the Runner Id : " + runnerId);
			}
		} catch (Exception e) {
			log.error("Error occured while calling getVideoUrl method.", e);
		}
		
		return videoUrl;
	}

	/**
	 * Returns the raw response of a GET on the HTTP download endpoint for one asset. It returns
	 * null when no response arrives or a call throws.
	 */
	public ResponseEntity<String> getHttpUrlForDownload(Integer runnerId) {
		try {
			// Generate acccess token first.
			String accessToken = getRunnerAuthToken();
			String runnerHTTPDownloadUrl=httpDownloadUrl;
			
			log.info("Runner HTTP Download URL :- " +runnerHTTPDownloadUrl);

			// Every occurrence of the text runnerId in the template becomes the id, e.g.
			// '.../runnerId/download' with 42 gives '.../42/download'. A null id is written as
			// 'null'.
			runnerHTTPDownloadUrl=runnerHTTPDownloadUrl.replaceAll("runnerId", ""+runnerId);
			ResponseEntity<String> responseEntity=null;
			AppHttpUtil<RunnerOauthRequestVO> httpClient = new AppHttpUtil<RunnerOauthRequestVO>(accessToken);
			Optional<ResponseEntity<String>> responseEntityOptional=httpClient.getForResponseEntity(runnerHTTPDownloadUrl);
			
			if(!responseEntityOptional.isPresent()){
				return null;
			}
			
			responseEntity = responseEntityOptional.get();
			return responseEntity;
		} catch (Exception e) {
			log.error("Error occured while calling getRunnerHttpUrl ", e);
		}
		return null;

	}

	/**
	 * Posts a hand-built JSON body naming one asset to asperaDownloadUrl and returns the raw
	 * response. It returns null when there is no response or an exception.
	 */
	public ResponseEntity<String> getAsperaDetailsForDownload(Integer runnerId) {
		try {
			// Generate acccess token first.
			String accessToken = getRunnerAuthToken();
			String runnerAsperaDownloadUrl=asperaDownloadUrl;
			
			log.info("Runner Aspera Download URL :- " +runnerAsperaDownloadUrl);		
			
			String jsonBody="{\"asset_item_ids\":[<runnerId>]}";
			// For id 42 the body becomes {"asset_item_ids":[42]}, and a null id yields [null].
			jsonBody=jsonBody.replaceAll("<runnerId>", ""+runnerId);
			ResponseEntity<String> responseEntity=null;
			AppHttpUtil<String> httpClient = new AppHttpUtil<String>(accessToken);
			Optional<ResponseEntity<String>> responseEntityOptional=httpClient.postForResponseEntity(runnerAsperaDownloadUrl, jsonBody);
			
			if(!responseEntityOptional.isPresent()){
				return null;
			}
			
			responseEntity = responseEntityOptional.get();
			return responseEntity;
		} catch (Exception e) {
			log.error("Error occured while calling getRunnerHttpUrl ", e);
		}
		return null;

	}


	/**
	 * Posts the ShareVO as the request body to shareUrl and returns the raw response. It returns
	 * null when there is no response or an exception.
	 */
	public ResponseEntity<String> shareAssetsByEmail(ShareVO share) {
		try {
			log.info("Runner Media Kit URL :- " +shareUrl);
			String accessToken = getRunnerAuthToken();
			ResponseEntity<String> responseEntity=null;
			AppHttpUtil<ShareVO> httpClient = new AppHttpUtil<ShareVO>(accessToken);
			Optional<ResponseEntity<String>> responseEntityOptional=httpClient.postForResponseEntity(shareUrl, share);
			
			if(!responseEntityOptional.isPresent()){
				return null;
			}
			
			 responseEntity =responseEntityOptional.get();
			return responseEntity;
		} catch (Exception e) {
			log.error("Error occured while calling invokeRunnerShareService ", e);
		}
		return null;

	}

	/**
	 * Uploads the file as a multipart form to replace one asset's thumbnail and returns the raw
	 * response. It returns null when there is no response or an exception, which includes a null
	 * runnerId failing on toString.
	 */
	public ResponseEntity<String> updateThumbnail(Integer runnerId, File file) {
		try {
			log.info("Update Thumbnail For Runner Asset ");
			

			// Local copy so the configured URL template keeps its placeholder for later calls
			String thumbnailReplaceUrl=thumbnailReplacementUrl;

			// replace matches the literal text, so the braces need no escaping, e.g.
			// '/assets/{assetId}/thumbnail' with 42 gives '/assets/42/thumbnail'.
			thumbnailReplaceUrl=thumbnailReplaceUrl.replace("{assetId}",runnerId.toString());

			log.info("updateThumbnailRunnerService after asset id replacement:: " +thumbnailReplaceUrl);

			ResponseEntity<String> responseEntity=null;

			LinkedMultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();

			// The upload is sent under the form field name file. FileSystemResource only wraps the
			// path, so the file must still exist when the request is sent.
			map.add("file", new FileSystemResource(file));

			// This client is built from the configured credentials with multipart/form-data passed
			// twice, not from an access token.
			AppHttpUtil<LinkedMultiValueMap<String, Object>> httpClient = new AppHttpUtil<>(userName,password,"multipart/form-data","multipart/form-data");
			Optional<ResponseEntity<String>> responseEntityOptional=httpClient.postForResponseEntity(thumbnailReplaceUrl, map);
			
			if(!responseEntityOptional.isPresent()){
				return null;
			}
			
			responseEntity =responseEntityOptional.get();
			return responseEntity;
		} catch (Exception e) {
			log.error("Error occured while calling updateThumbnail ", e);
		}
		return null;

	}
	
	/**
	 * Posts the delivery request to immediateDeliveryUrl with a new token and returns the raw
	 * response. It returns null when there is no response or an exception.
	 */
	public ResponseEntity<String> transferAssetsByAspera(ImmediateDeliveryAssetVO requestEntity) {
		try {
			
			String accessToken = getRunnerAuthToken();
			log.info("Runner URL hitting for deliveries : "+immediateDeliveryUrl);
			
			ResponseEntity<String> responseEntity=null;
			AppHttpUtil<ImmediateDeliveryAssetVO> httpClient = new AppHttpUtil<ImmediateDeliveryAssetVO>(accessToken);
			
			Optional<ResponseEntity<String>> responseEntityOptional=httpClient.postForResponseEntity(immediateDeliveryUrl, requestEntity);
			
			if(!responseEntityOptional.isPresent()){
				return null;
			}
			
			responseEntity = responseEntityOptional.get();
			
			return responseEntity;
		} catch (Exception e) {
			log.error("Error occured while calling runnerPushDelivery ", e);
		}
		return null;

	}


}
