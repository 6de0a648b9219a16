package com.draratro.spe.b2b.util;

import com.draratro.spe.b2b.vo.integration.idm.IdmUserDetail;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON reading and writing; unknown properties are ignored when reading.
 */
public final class AppJsonUtil {

	/**
	 * An ObjectMapper is thread-safe once configured, so one shared instance serves every caller.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private AppJsonUtil() {
	}

	public static <T> T toObjectFromJson(String json, Class<T> type) throws IOException {
		// Malformed JSON throws IOException rather than giving null.
		return MAPPER.readValue(json, type);
	}

	/**
	 * Writes the object as JSON; an object that cannot be written gives null.
	 */
	public static String convertToJson(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			return null;
		}
	}

	/**
	 * Reads the directory search map (uid to its attributes) as a list of users.
	 */
	public static List<IdmUserDetail> convertJsonToObject(String idmResponse) throws IOException {
		if (idmResponse == null) {
			return new ArrayList<>();
		}
		Map<String, IdmUserDetail> users = MAPPER.readValue(idmResponse, new TypeReference<Map<String, IdmUserDetail>>() {
		});
		// The uid keys are dropped, and the list keeps the document's order because Jackson reads
		// maps into a LinkedHashMap.
		return new ArrayList<>(users.values());
	}
}
