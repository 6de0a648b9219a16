/*
 * Serializable holder of a list of HTTPCompleteParts entries.
 */
package com.draratro.spe.b2b.vo.integration.runner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HTTPParts implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Initialised empty so getParts returns no null until setParts is handed one; the setter keeps
	 * the caller's list itself.
	 */
	private List<HTTPCompleteParts> parts = new ArrayList<HTTPCompleteParts>();

	public List<HTTPCompleteParts> getParts() {
		return parts;
	}

	public void setParts(List<HTTPCompleteParts> parts) {
		this.parts = parts;
	}

}
