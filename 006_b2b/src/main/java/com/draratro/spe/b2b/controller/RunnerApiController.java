/*
 * Maps /runner endpoints onto RunnerApiService and MultipartUploadService. The thumbnail and video
 * lookups take an id query parameter and wrap the service's value object in a 200 response. The
 * bulk URL, download, share and transfer endpoints return the service's ResponseEntity<String> as
 * it is, so the service chooses both status and body. The file upload endpoint is the only one
 * that builds its own error response.
 */
package com.draratro.spe.b2b.controller;

import com.draratro.spe.b2b.service.MultipartUploadService;
import com.draratro.spe.b2b.service.RunnerApiService;
import com.draratro.spe.b2b.vo.integration.runner.BulkUrlsRequestVo;
import com.draratro.spe.b2b.vo.integration.runner.ImmediateDeliveryAssetVO;
import com.draratro.spe.b2b.vo.integration.runner.LargeThumbnailUrlResponseVo;
import com.draratro.spe.b2b.vo.integration.runner.ShareVO;

import org.omg.CORBA.portable.ApplicationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/runner")
public class RunnerApiController {

	@Autowired
	private RunnerApiService runnerApiService;
	
	
	@Autowired
	private MultipartUploadService multipartUploadService;

	@RequestMapping(value = "/getLargeThumbnailUrl", method = RequestMethod.GET)
	public ResponseEntity<LargeThumbnailUrlResponseVo> getLargeThumbnailUrl(@RequestParam("id") String id) {
		return new ResponseEntity<>(this.runnerApiService.getLargeThumbnailUrl(id), HttpStatus.OK);
	}

	/**
	 * The Java method name does not match the mapping; clients reach it through
	 * /getLargeThumbnailUrlsForBulk, and it returns bulk thumbnail URLs.
	 */
	@RequestMapping(value = "/getLargeThumbnailUrlsForBulk", method = RequestMethod.POST)
	public ResponseEntity<String> downloadAsperaFileFromRunner(@RequestBody BulkUrlsRequestVo bulkUrlsRequestVo) {
		// Status and body come entirely from the service, not from this controller.
		return runnerApiService.getLargeThumbnailUrlsForBulk(bulkUrlsRequestVo);
	}

	@RequestMapping(value = "/getVideoUrl", method = RequestMethod.GET)
	public ResponseEntity<LargeThumbnailUrlResponseVo> getVideoUrl(@RequestParam("id") String id) {
		return new ResponseEntity<>(this.runnerApiService.getVideoUrl(id), HttpStatus.OK);
	}

	@RequestMapping(value = "/getHttpUrlForDownload", method = RequestMethod.GET)
	public ResponseEntity<String> getHttpUrlForDownload(@RequestParam("id") String id) {
		return runnerApiService.getHttpUrlForDownload(id);
	}

	@RequestMapping(value = "/getAsperaDetailsForDownload", method = RequestMethod.GET)
	public ResponseEntity<String> getAsperaDetailsForDownload(@RequestParam("id") String id) {
		return runnerApiService.getAsperaDetailsForDownload(id);
	}

	@RequestMapping(value = "/shareAssetsByEmail", method = RequestMethod.POST)
	public ResponseEntity<String> shareAssetsByEmail(@RequestBody ShareVO shareVO) {
		return runnerApiService.shareAssetsByEmail(shareVO);
	}

	@RequestMapping(value = "/transferAssetsByAspera", method = RequestMethod.POST)
	public ResponseEntity<String> transferAssetsByAspera(@RequestBody ImmediateDeliveryAssetVO immediateDeliveryAssetVO) {
		return runnerApiService.transferAssetsByAspera(immediateDeliveryAssetVO);
	}
	
	/**
	 * This overloads the transferAssetsByAspera name with a MultipartFile parameter; Spring routes
	 * by the mapping, so the two share only a name. Because of consumes, only multipart form-data
	 * requests reach it.
	 */
	@RequestMapping(value = "/runnerFileUpload",method = RequestMethod.POST,consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
	public ResponseEntity<String> transferAssetsByAspera(@RequestParam("file") MultipartFile file){
		try {
			// The upload result is converted with toString, so the response body is whatever that
			// type's toString produces.
			return new ResponseEntity<>(multipartUploadService.uploadToRunner(file).toString(), HttpStatus.OK);
		} catch (ApplicationException e) {
			e.printStackTrace();
			return new ResponseEntity<String>("Failed to upload the file",HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

}
