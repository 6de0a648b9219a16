package com.draratro.spe.b2b.vo.integration.runner;

import java.util.Set;

/**
 * Body of /runner/getLargeThumbnailUrlsForBulk: the Runner asset ids.
 */
public class BulkUrlsRequestVo {

	/**
	 * Duplicate ids in the body collapse into one entry because this is a Set.
	 */
	private Set<Integer> ids;

	public Set<Integer> getIds() {
		return ids;
	}

	public void setIds(Set<Integer> ids) {
		this.ids = ids;
	}
}
