package com.draratro.spe.b2b.vo.integration.odin;

import java.util.List;

/**
 * Answer of /odin/searchgenre/v2.
 */
public class SearchGenreResponseV2 extends AbstractReply {

	private List<GenreListForTitle> genres;

	public List<GenreListForTitle> getGenres() {
		return genres;
	}

	public void setGenres(List<GenreListForTitle> genres) {
		this.genres = genres;
	}
}
