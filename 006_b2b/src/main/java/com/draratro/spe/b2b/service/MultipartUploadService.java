package com.draratro.spe.b2b.service;

import com.draratro.spe.b2b.util.AppHttpUtil;
import com.draratro.spe.b2b.util.AppJsonUtil;
import com.draratro.spe.b2b.vo.integration.runner.HTTPCompleteParts;
import com.draratro.spe.b2b.vo.integration.runner.HTTPMetaData;
import com.draratro.spe.b2b.vo.integration.runner.HTTPParts;
import com.draratro.spe.b2b.vo.integration.runner.HTTPUploadFileMetadata;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

import org.omg.CORBA.portable.ApplicationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Uploads a file to Runner in parts: start the upload with the part numbers and size, send each
 * part, then complete it with the parts' etags. Gives the asset items Runner made, as JSON.
 */
@Service
public class MultipartUploadService {

	private static final Logger LOGGER = LoggerFactory.getLogger(MultipartUploadService.class);

	/**
	 * Each part is 5 MiB, cut from one in-memory byte array, so the whole file is held at once.
	 */
	private static final int PART_SIZE = 5 * 1024 * 1024;

	@Value("${runner.uploadUrl}")
	private String uploadUrl;

	@Value("${runner.userName}")
	private String userName;

	@Value("${runner.password}")
	private String password;

	@SuppressWarnings("unchecked")
	public Object uploadToRunner(MultipartFile file) throws ApplicationException {
		try {
			byte[] bytes = file.getBytes();
			String fileName = URLEncoder.encode(String.valueOf(file.getOriginalFilename()), "UTF-8");
			HTTPUploadFileMetadata metadata = new HTTPUploadFileMetadata();
			metadata.setPart_size((long) PART_SIZE);
			// There is always at least one part, even for an empty file. For example, 12 MiB gives
			// parts 1, 2 and 3 with a last part of 2 MiB, and exactly 10 MiB gives parts 1 and 2.
			for (long part = 1; part == 1 || (part - 1) * PART_SIZE < bytes.length; part++) {
				metadata.getPart_numbers().add(part);
			}
			Map<String, Object> upload = AppJsonUtil.toObjectFromJson(
					call(new AppHttpUtil<HTTPUploadFileMetadata>(userName, password)
							.postForResponseEntity(uploadUrl + "?file_name=" + fileName, metadata)), Map.class);
			// The upload_id from the start call keys every part call and the completion call.
			String partsUrl = uploadUrl + "/" + upload.get("upload_id");
			HTTPParts parts = new HTTPParts();
			for (Long part : metadata.getPart_numbers()) {
				// Offsets fit in an int because a byte array never exceeds int range. For an empty
				// file the single part is an empty chunk.
				int from = (int) ((part - 1) * PART_SIZE);
				byte[] chunk = Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + PART_SIZE));
				Map<String, Object> sent = AppJsonUtil.toObjectFromJson(
						call(new AppHttpUtil<byte[]>(userName, password, "application/octet-stream", "application/json")
								.postForResponseEntity(partsUrl + "/parts/" + part, chunk)), Map.class);
				HTTPCompleteParts completed = new HTTPCompleteParts();
				completed.setPart_number(part.intValue());
				completed.setEtag(String.valueOf(sent.get("etag")));
				// Etags are collected in part-number order, which is the order the completion call
				// receives them.
				parts.getParts().add(completed);
			}
			HTTPMetaData assets = AppJsonUtil.toObjectFromJson(call(new AppHttpUtil<HTTPParts>(userName, password)
					.postForResponseEntity(partsUrl + "/complete?file_name=" + fileName, parts)), HTTPMetaData.class);
			return AppJsonUtil.convertToJson(assets);
		} catch (IOException e) {
			LOGGER.error("Upload to Runner failed", e);
			// Any failed call or unreadable answer from the steps above ends here, aborting the
			// whole upload.
			throw new ApplicationException(e.getMessage(), null);
		}
	}

	/**
	 * A non-2xx status and a missing answer are treated alike, so every step fails the same way.
	 */
	private static String call(Optional<ResponseEntity<String>> response) throws IOException {
		if (!response.isPresent() || !response.get().getStatusCode().is2xxSuccessful()) {
			throw new IOException("Runner upload call failed: " + response.map(ResponseEntity::toString).orElse("no answer"));
		}
		return response.get().getBody();
	}
}
