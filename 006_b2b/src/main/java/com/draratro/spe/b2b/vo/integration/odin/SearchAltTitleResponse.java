package com.draratro.spe.b2b.vo.integration.odin;

import java.util.List;

/**
 * Answer of /odin/searchalternatename.
 */
public class SearchAltTitleResponse extends AbstractReply {

	private List<AlternateTitleDocument> searchResults;

	public List<AlternateTitleDocument> getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(List<AlternateTitleDocument> searchResults) {
		this.searchResults = searchResults;
	}
}
