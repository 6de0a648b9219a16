/*
 * Holds a genre's pkId, lookup id and description as a plain bean with no JSON or Solr
 * annotations. Its toString labels the output "GenresDetails".
 */
package com.draratro.spe.b2b.vo.integration.odin;

public class GenreDetails {
	
	private String pkId;
	private Long genreLkpId;
	private String genreDesc;
	
	public String getPkId() {
		return pkId;
	}
	public void setPkId(String pkId) {
		this.pkId = pkId;
	}
	public Long getGenreLkpId() {
		return genreLkpId;
	}
	public void setGenreLkpId(Long genreLkpId) {
		this.genreLkpId = genreLkpId;
	}
	public String getGenreDesc() {
		return genreDesc;
	}
	public void setGenreDesc(String genreDesc) {
		this.genreDesc = genreDesc;
	}
	@Override
	public String toString() {
		return "GenresDetails [pkId = " + pkId + ", genreLkpId = " + genreLkpId + ", genreDesc = "
				+ genreDesc + "]";
	}
	

}
