package com.draratro.spe.b2b.vo.integration.odin;

import java.util.List;

/**
 * Answer of /odin/productsgeneralinfo.
 */
public class ProductGeneralInfoResponse extends AbstractReply {

	private List<SolrGeneralProductVO> searchResult;

	public List<SolrGeneralProductVO> getSearchResult() {
		return searchResult;
	}

	public void setSearchResult(List<SolrGeneralProductVO> searchResult) {
		this.searchResult = searchResult;
	}
}
