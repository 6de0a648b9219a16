package com.draratro.spe.b2b.vo.integration.odin;

import java.util.List;

/**
 * Answer of /odin/searchsynopsis.
 */
public class SearchSynopsisResponse extends AbstractReply {

	private List<SynopsisDocument> searchResults;

	public List<SynopsisDocument> getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(List<SynopsisDocument> searchResults) {
		this.searchResults = searchResults;
	}
}
