package com.draratro.spe.b2b.service;

import com.draratro.spe.b2b.constants.GigyaConstants;
import com.draratro.spe.b2b.exception.ApplicationException;
import com.draratro.spe.b2b.util.RunnerUtil;
import com.draratro.spe.b2b.vo.integration.runner.BulkUrlsRequestVo;
import com.draratro.spe.b2b.vo.integration.runner.ImmediateDeliveryAssetVO;
import com.draratro.spe.b2b.vo.integration.runner.LargeThumbnailUrlResponseVo;
import com.draratro.spe.b2b.vo.integration.runner.ShareVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

/**
 * The Runner calls of /runner: ids are read as numbers (else 400), Runner's answer is passed on
 * with its status and body, and no answer at all becomes 502.
 */
@Service
public class RunnerApiService {

	@Autowired
	private RunnerUtil runnerUtil;

	/**
	 * This answers with a plain body holding only the URL, unlike the relayed calls below.
	 */
	public LargeThumbnailUrlResponseVo getLargeThumbnailUrl(String id) {
		LargeThumbnailUrlResponseVo response = new LargeThumbnailUrlResponseVo();
		response.setUrl(runnerUtil.getLargeThumbnailUrl(toRunnerId(id)));
		return response;
	}

	public LargeThumbnailUrlResponseVo getVideoUrl(String id) {
		LargeThumbnailUrlResponseVo response = new LargeThumbnailUrlResponseVo();
		response.setUrl(runnerUtil.getVideoUrl(toRunnerId(id)));
		return response;
	}

	public ResponseEntity<String> getLargeThumbnailUrlsForBulk(BulkUrlsRequestVo bulkUrlsRequestVo) {
		// The ids are passed on as given, without the numeric check applied to single ids.
		return relay(runnerUtil.getLargeThumbnailUrlsForBulk(bulkUrlsRequestVo.getIds()));
	}

	public ResponseEntity<String> getHttpUrlForDownload(String id) {
		return relay(runnerUtil.getHttpUrlForDownload(toRunnerId(id)));
	}

	public ResponseEntity<String> getAsperaDetailsForDownload(String id) {
		return relay(runnerUtil.getAsperaDetailsForDownload(toRunnerId(id)));
	}

	public ResponseEntity<String> shareAssetsByEmail(ShareVO shareVO) {
		return relay(runnerUtil.shareAssetsByEmail(shareVO));
	}

	public ResponseEntity<String> transferAssetsByAspera(ImmediateDeliveryAssetVO immediateDeliveryAssetVO) {
		return relay(runnerUtil.transferAssetsByAspera(immediateDeliveryAssetVO));
	}

	private static Integer toRunnerId(String id) {
		try {
			// Surrounding blanks are trimmed, so " 42 " reads as 42. Values beyond int range also
			// give 400.
			return Integer.valueOf(id.trim());
		} catch (NumberFormatException e) {
			throw new ApplicationException(GigyaConstants.INVALID_REQUEST, "id must be a number", HttpStatus.BAD_REQUEST);
		}
	}

	private static ResponseEntity<String> relay(ResponseEntity<String> runnerResponse) {
		// Only a missing answer becomes 502, while an error status from Runner is relayed below as
		// it stands.
		if (runnerResponse == null) {
			throw new ApplicationException(GigyaConstants.UNABLE_TO_PROCESS_YOUR_REQUEST, "Runner did not answer",
					HttpStatus.BAD_GATEWAY);
		}
		// Runner's status is kept even when it is an error, but its headers are not, and the body
		// is always labelled JSON.
		return ResponseEntity.status(runnerResponse.getStatusCodeValue()).contentType(MediaType.APPLICATION_JSON)
				.body(runnerResponse.getBody());
	}
}
