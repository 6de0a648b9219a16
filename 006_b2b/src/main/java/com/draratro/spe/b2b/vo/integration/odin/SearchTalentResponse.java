package com.draratro.spe.b2b.vo.integration.odin;

import java.util.List;

/**
 * Answer of /odin/searchtalent.
 */
public class SearchTalentResponse extends AbstractReply {

	private List<TalentDocument> talents;

	public List<TalentDocument> getTalents() {
		return talents;
	}

	public void setTalents(List<TalentDocument> talents) {
		this.talents = talents;
	}
}
