package com.draratro.spe.b2b.vo.integration.runner;

import java.io.Serializable;

/**
 * One uploaded part, as listed when an upload is completed.
 */
public class HTTPCompleteParts implements Serializable {

	/**
	 * The underscore name gives the JSON property part_number through the getter and setter.
	 */
	private Integer part_number;
	private String etag;

	private static final long serialVersionUID = 1L;

	public Integer getPart_number() {
		return part_number;
	}

	public void setPart_number(Integer part_number) {
		this.part_number = part_number;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}
}
