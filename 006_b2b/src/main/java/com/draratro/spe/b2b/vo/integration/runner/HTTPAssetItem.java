package com.draratro.spe.b2b.vo.integration.runner;

import java.io.Serializable;

/**
 * An asset item Runner made of an upload.
 */
public class HTTPAssetItem implements Serializable {

	private Long id;
	private String name;
	/**
	 * Size in bytes; an upload of 3000 bytes comes back with 3000 here.
	 */
	private Long size;

	private static final long serialVersionUID = 1L;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}
}
