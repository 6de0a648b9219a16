package com.draratro.spe.b2b;

import static com.draratro.spe.b2b.Client.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.spe.b2b.Client.Answer;

import org.junit.Test;

/** Directory searches of /gigya and the logins of /rest. */
public class IdmAndRestLoginTest {

	@Test
	public void userTypeIsInternalForDirectoryUsers() throws Exception {
		// The first email belongs to a seeded directory entry and the second to none, which
		// decides Internal versus External.
		assertEquals("{\"userType\":\"Internal\"}", post("/gigya/getUserType",
				"{'email':'john.doe@example.com','firstName':'John','lastName':'Doe'}").body);
		assertEquals("{\"userType\":\"External\"}", post("/gigya/getUserType",
				"{'email':'someone@example.org','firstName':'Some','lastName':'One'}").body);
	}

	@Test
	public void directorySearchClassifiesUsers() throws Exception {
		// M1001 is the speSystemID of the matching directory entry, so idmResponse carries data
		// from that entry.
		Answer active = post("/gigya/searchUserIDM", "{'email':'john.doe@example.com','firstName':'John','lastName':'Doe'}");
		assertEquals(200, active.status);
		assertEquals("SUCCESS", active.at("status"));
		assertEquals("USER_EXISTS_IN_IDM", active.at("message"));
		assertTrue(active.at("idmResponse").contains("M1001"));
		// This entry is the only one seeded with nsaccountlock, which gives the inactive message.
		Answer locked = post("/gigya/searchUserIDM", "{'email':'ann.lock@example.com','firstName':'Ann','lastName':'Lock'}");
		assertEquals("INACTIVE_USER_EXISTS_IN_IDM", locked.at("message"));
		// The email matches an entry, but the given name and surname do not.
		Answer otherName = post("/gigya/searchUserIDM", "{'email':'john.doe@example.com','firstName':'Jon','lastName':'Do'}");
		assertEquals("SAME_EMAIL_DIFFERENT_FN_LN", otherName.at("message"));
	}

	@Test
	public void directorySearchFindsTheNamedUserAmongEntriesSharingTheEmail() throws Exception {
		// Two directory entries share this mail and only one has these names, so the search must
		// pick that one and not stop at the shared email.
		Answer a = post("/gigya/searchUserIDM", "{'email':'team.box@example.com','firstName':'Pat','lastName':'Share'}");
		assertEquals(a.toString(), "SUCCESS", a.at("status"));
		assertEquals("USER_EXISTS_IN_IDM", a.at("message"));
	}

	@Test
	public void directorySearchWithoutEmailOrNameIs400() throws Exception {
		// A body with neither email nor first name is rejected before any search.
		Answer a = post("/gigya/searchUserIDM", "{'lastName':'Doe'}");
		assertEquals(400, a.status);
		assertEquals("INVALID_REQUEST", a.at("errorMessage"));
	}

	@Test
	public void restLoginSignsInAtTheParentSite() throws Exception {
		Answer ok = post("/rest/login", "{'userName':'jane.roe@example.com','password':'Jane-Pass1'}");
		assertEquals(ok.toString(), 200, ok.status);
		assertEquals("true", ok.at("validUser"));
		Answer refused = post("/rest/login", "{'userName':'jane.roe@example.com','password':'wrong'}");
		assertEquals(401, refused.status);
		assertEquals("false", refused.at("validUser"));
		// This sign-in account was created with -1 in its site data where the others have 90, and
		// that leads to the pending-password-change refusal.
		Answer expired = post("/rest/login", "{'userName':'old.timer@example.com','password':'Old-Pass1'}");
		assertEquals(expired.toString(), 401, expired.status);
		assertEquals("PENDING_PWD_CHANGE", expired.at("message"));
	}

	@Test
	public void clientLoginBindsTheServiceAccount() throws Exception {
		assertEquals(200, post("/rest/clientLogin", "{'userName':'svc-batch','password':'Svc-Pass1'}").status);
		assertEquals(401, post("/rest/clientLogin", "{'userName':'svc-batch','password':'wrong'}").status);
	}

	@Test
	public void restLoginWithoutPasswordIs400() throws Exception {
		Answer a = post("/rest/login", "{'userName':'jane.roe@example.com'}");
		assertEquals(400, a.status);
		assertEquals("password is required", a.at("description"));
	}
}
