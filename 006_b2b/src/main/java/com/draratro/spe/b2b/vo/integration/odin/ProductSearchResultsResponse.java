package com.draratro.spe.b2b.vo.integration.odin;

import java.util.List;

/**
 * Answer of /odin/searchtitlesforpresenter: one page of titles and the count of all matches.
 */
public class ProductSearchResultsResponse extends AbstractReply {

	private List<ProductSearchResponse> searchResults;
	private int totalcount;

	public List<ProductSearchResponse> getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(List<ProductSearchResponse> searchResults) {
		this.searchResults = searchResults;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}
}
