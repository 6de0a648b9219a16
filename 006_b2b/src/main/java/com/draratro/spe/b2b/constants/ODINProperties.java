package com.draratro.spe.b2b.constants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Odin Solr settings; the values are copied in from the odin.solr.* properties at startup.
 */
public enum ODINProperties {

	SOLR_SYSTEM_URL,
	SOLR_USERNAME,
	SOLR_PASSWORD;

	/**
	 * Stays unset until Spring constructs Loader during startup.
	 */
	private String value = "";

	public String getValue() {
		return value;
	}

	/**
	 * Enum constants cannot take injected values, so this bean's constructor writes the properties
	 * into them.
	 */
	@Component
	static class Loader {

		@Autowired
		Loader(@Value("${odin.solr.url}") String url, @Value("${odin.solr.username}") String userName,
				@Value("${odin.solr.password}") String password) {
			SOLR_SYSTEM_URL.value = url;
			SOLR_USERNAME.value = userName;
			SOLR_PASSWORD.value = password;
		}
	}
}
