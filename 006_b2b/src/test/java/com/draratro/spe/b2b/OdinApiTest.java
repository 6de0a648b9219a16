package com.draratro.spe.b2b;

import static com.draratro.spe.b2b.Client.post;
import static org.junit.Assert.assertEquals;

import com.draratro.spe.b2b.Client.Answer;

import org.junit.Test;

/** /odin searches against the Odin Solr cores. */
public class OdinApiTest {

	@Test
	public void generalInfoCarriesTheB2bAndGpmsAlternateTitles() throws Exception {
		Answer a = post("/odin/productsgeneralinfo", "{'walkerId':['W1001']}");
		assertEquals(200, a.status);
		assertEquals("GP1001", a.at("searchResult.0.gpmsId"));
		assertEquals("118", a.at("searchResult.0.runtmeMins"));
		// Two alternate titles, one from each source the test name gives.
		assertEquals(2, a.json.at("/searchResult/0/alternateTitles").size());
	}

	@Test
	public void generalInfoWithoutIdsGivesError8() throws Exception {
		// Without ids, the error comes back in errorDetails.errorCode.
		assertEquals("8", post("/odin/productsgeneralinfo", "{}").at("errorDetails.errorCode"));
	}

	@Test
	public void titleSearchByNameYearAndStartsWith() throws Exception {
		// A lower-case name still finds the title.
		Answer byName = post("/odin/searchtitlesforpresenter", "{'name':'northern star'}");
		assertEquals("GP1002", byName.at("searchResults.0.gpmsId"));
		Answer fromYear = post("/odin/searchtitlesforpresenter", "{'usRelYearFrom':2000}");
		assertEquals("2", fromYear.at("totalcount"));
		// startsWith matches the start of the title, and the title comes back in upper case.
		Answer startsWith = post("/odin/searchtitlesforpresenter", "{'startsWith':'har','rows':10}");
		assertEquals("HARBOR LIGHTS", startsWith.at("searchResults.0.fulltitle"));
		Answer series = post("/odin/searchtitlesforpresenter", "{'tvSeriesProductType':'Series','productLevel':'Season'}");
		assertEquals("GP2001", series.at("searchResults.0.gpmsId"));
	}

	@Test
	public void invalidStartsWithGivesError7() throws Exception {
		// A wildcard in startsWith is refused with status 200 and error 7 in the body.
		Answer a = post("/odin/searchtitlesforpresenter", "{'startsWith':'a*'}");
		assertEquals(200, a.status);
		assertEquals("7", a.at("errorDetails.errorCode"));
	}

	@Test
	public void synopsisKeepsTheBestPerTitle() throws Exception {
		// One result per title even when several synopses match; for these lookups the French one
		// is chosen.
		Answer a = post("/odin/searchsynopsis", "{'gpmsId':['GP1001','GP1002'],'territoryLkpId':33,'languageLkpId':3}");
		assertEquals(2, a.json.get("searchResults").size());
		assertEquals("fr", a.at("searchResults.0.languageCode"));
	}

	@Test
	public void alternateNamesKeepTheBestPerTitle() throws Exception {
		Answer a = post("/odin/searchalternatename", "{'gpmsId':['GP1001'],'territoryLkpId':49,'languageLkpId':4}");
		assertEquals(1, a.json.get("searchResults").size());
		assertEquals("DIE LANGE NACHT", a.at("searchResults.0.name"));
	}

	@Test
	public void talentsByCapacityAndRank() throws Exception {
		Answer a = post("/odin/searchtalent", "{'gpmsId':['GP1001'],'capacityDesc':'Actor','capacityRankUpto':2}");
		// Only actors ranked 1 to 2 come back.
		assertEquals(2, a.json.get("talents").size());
	}

	@Test
	public void genresPerTitleInBothVersions() throws Exception {
		Answer v1 = post("/odin/searchgenre", "{'gpmsId':['GP1001','GP1002']}");
		assertEquals(2, v1.json.get("genres").size());
		Answer v2 = post("/odin/searchgenre/v2", "{'gpmsId':['GP1001']}");
		assertEquals(2, v2.json.at("/genres/0/titleGenres").size());
		// An unknown title gives error 1 rather than an empty list.
		assertEquals("1", post("/odin/searchgenre/v2", "{'gpmsId':['GP9999']}").at("errorDetails.errorCode"));
	}
}
