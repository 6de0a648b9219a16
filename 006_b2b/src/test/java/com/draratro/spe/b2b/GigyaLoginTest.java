package com.draratro.spe.b2b;

import static com.draratro.spe.b2b.Client.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.draratro.spe.b2b.Client.Answer;

import org.junit.Test;

/** /gigya/login: e-mail users sign in at the sign-in service, other IDs bind to the directory first. */
public class GigyaLoginTest {

	@Test
	public void emailUserLogsInWithSession() throws Exception {
		Answer a = post("/gigya/login", "{'loginID':'jane.roe@example.com','password':'Jane-Pass1','siteId':'101'}");
		assertEquals(a.toString(), 200, a.status);
		assertEquals("SUCCESS", a.at("message"));
		assertEquals("Jane", a.at("userDetail.firstName"));
		assertFalse(a.at("sessionInfo.cookieValue").isEmpty());
	}

	@Test
	public void expiredPasswordIsReportedAsPendingChange() throws Exception {
		// This account is set up at the start with an expired password. Login still answers 200,
		// but with PENDING_PWD_CHANGE.
		Answer a = post("/gigya/login", "{'loginID':'old.timer@example.com','password':'Old-Pass1','siteId':'102'}");
		assertEquals(a.toString(), 200, a.status);
		assertEquals("PENDING_PWD_CHANGE", a.at("message"));
	}

	@Test
	public void directoryUserLogsIn() throws Exception {
		// This ID is not an e-mail, so it is bound in the directory. The upper-case form logs in
		// although the entry is stored as jdoe.
		Answer a = post("/gigya/login", "{'loginID':'JDoe','password':'Dir-Pass1','siteId':'101'}");
		assertEquals(a.toString(), 200, a.status);
		assertEquals("true", a.at("validIDMUser"));
	}

	@Test
	public void wrongDirectoryPasswordIs401() throws Exception {
		Answer a = post("/gigya/login", "{'loginID':'jdoe','password':'nope','siteId':'101'}");
		assertEquals(401, a.status);
		assertEquals("FAILURE", a.at("errorMessage"));
	}

	@Test
	public void idTheDirectoryLacksLogsInAtTheSignInService() throws Exception {
		// rroe is not in the directory, so the login falls through to the sign-in service, where
		// the account was added.
		Answer a = post("/gigya/login", "{'loginID':'rroe','password':'Rick-Pass1','siteId':'101'}");
		assertEquals(a.toString(), 200, a.status);
		assertEquals("Rick", a.at("userDetail.firstName"));
	}

	@Test
	public void wrongEmailPasswordIs401() throws Exception {
		Answer a = post("/gigya/login", "{'loginID':'jane.roe@example.com','password':'nope','siteId':'101'}");
		assertEquals(401, a.status);
		assertEquals("FAILURE", a.at("errorMessage"));
	}

	@Test
	public void siteTheUserLacksIs401() throws Exception {
		// The password is right, but the account holds only site 101.
		Answer a = post("/gigya/login", "{'loginID':'jane.roe@example.com','password':'Jane-Pass1','siteId':'102'}");
		assertEquals(401, a.status);
		assertEquals("SITEID_NOT_FOUND", a.at("errorMessage"));
	}

	@Test
	public void unknownSiteIs400() throws Exception {
		// A site ID that is not known at all gives 400, while a known site the user lacks gives
		// 401.
		Answer a = post("/gigya/login", "{'loginID':'jane.roe@example.com','password':'Jane-Pass1','siteId':'999'}");
		assertEquals(400, a.status);
		assertEquals("SITEID_INCORRECT", a.at("errorMessage"));
	}

	@Test
	public void missingSiteIsAnInvalidRequest() throws Exception {
		Answer a = post("/gigya/login", "{'loginID':'jane.roe@example.com','password':'Jane-Pass1'}");
		assertEquals(400, a.status);
		assertEquals("INVALID_REQUEST", a.at("errorMessage"));
		assertEquals("siteId is required", a.at("description"));
	}
}
