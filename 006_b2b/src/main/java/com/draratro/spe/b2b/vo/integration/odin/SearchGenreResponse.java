package com.draratro.spe.b2b.vo.integration.odin;

import java.util.List;

/**
 * Answer of /odin/searchgenre.
 */
public class SearchGenreResponse extends AbstractReply {

	private List<GenreDocument> genres;

	public List<GenreDocument> getGenres() {
		return genres;
	}

	public void setGenres(List<GenreDocument> genres) {
		this.genres = genres;
	}
}
