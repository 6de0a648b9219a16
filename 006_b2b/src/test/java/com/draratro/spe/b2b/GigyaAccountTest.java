package com.draratro.spe.b2b;

import static com.draratro.spe.b2b.Client.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.draratro.spe.b2b.Client.Answer;

import org.junit.Test;

/** Account jobs of /gigya: create, search, account info, password reset, unlock, update, sites. */
public class GigyaAccountTest {

	/**
	 * The nanosecond clock gives each test its own address, so creates do not hit the
	 * duplicate-email failure.
	 */
	private static String uniqueEmail(String name) {
		return name + "." + System.nanoTime() + "@example.com";
	}

	private static String create(String email, String password) throws Exception {
		Answer a = post("/gigya/createExternalUser", "{'email':'" + email + "','password':'" + password
				+ "','siteId':'101','firstName':'Pat','lastName':'Quill','mobile':'+15550100'}");
		assertEquals(a.toString(), 201, a.status);
		// The uid of the created account, used by later calls; "" if the answer lacks it.
		return a.at("userDetails.0.uid");
	}

	@Test
	public void createdUserCanBeReadAndLogsIn() throws Exception {
		String email = uniqueEmail("pat");
		String uid = create(email, "Pat-Pass1");
		Answer info = post("/gigya/getAccountInfo", "{'uid':'" + uid + "','siteId':'101'}");
		assertEquals(info.toString(), 200, info.status);
		assertEquals(email, info.at("userDetails.0.loginID"));
		assertEquals("+15550100", info.at("userDetails.0.mobile"));
		// Creating an account must also stamp a password expiry time.
		assertFalse(info.at("userDetails.0.passwordExpirationTimeStamp").isEmpty());
		assertEquals(200, post("/gigya/login", "{'loginID':'" + email + "','password':'Pat-Pass1','siteId':'101'}").status);
	}

	@Test
	public void existingUsersStopTheCreate() throws Exception {
		// With checkIfInGigya, a match on first name, last name and email gives 201 and
		// EXACTLY_ONE_USER_EXISTS_IN_GIGYA. A different first name alone gives 400.
		Answer exact = post("/gigya/createExternalUser", "{'email':'jane.roe@example.com','siteId':'101','firstName':'Jane',"
				+ "'lastName':'Roe','checkIfInGigya':true}");
		assertEquals(201, exact.status);
		assertEquals("EXACTLY_ONE_USER_EXISTS_IN_GIGYA", exact.at("message"));
		Answer partial = post("/gigya/createExternalUser", "{'email':'jane.roe@example.com','siteId':'101',"
				+ "'firstName':'Janet','lastName':'Roe','checkIfInGigya':true}");
		assertEquals(400, partial.status);
		assertEquals("PARTIAL_MATCH_WITH_FN_OR_LN_OR_EMAIL", partial.at("errorMessage"));
		// checkIfInIdm looks in the directory; a match there gives 400 and carries the directory
		// user's login ID.
		Answer idm = post("/gigya/createExternalUser", "{'email':'john.doe@example.com','siteId':'101','firstName':'John',"
				+ "'lastName':'Doe','checkIfInIdm':true}");
		assertEquals(400, idm.status);
		assertEquals("jdoe", idm.at("idmUserDetails.0.loginID"));
	}

	@Test
	public void duplicateEmailFailsWith422() throws Exception {
		// This email belongs to an account added at the loopback start, so the create must fail.
		Answer a = post("/gigya/createExternalUser", "{'email':'jane.roe@example.com','password':'X-Pass1','siteId':'101'}");
		assertEquals(422, a.status);
		assertEquals("CREATE_USER_FAILED", a.at("errorMessage"));
	}

	@Test
	public void searchFindsUsersOr404() throws Exception {
		Answer found = post("/gigya/searchUser", "{'firstName':'Jane','lastName':'Roe','email':'jane.roe@example.com','siteId':'101'}");
		assertEquals(200, found.status);
		assertEquals("EXACTLY_ONE_USER_EXISTS_IN_GIGYA", found.at("message"));
		Answer none = post("/gigya/searchUser", "{'firstName':'Nobody','lastName':'Here','email':'nobody@example.com','siteId':'101'}");
		assertEquals(404, none.status);
		assertEquals("NO_USER_FOUND_IN_GIGYA", none.at("errorMessage"));
	}

	@Test
	public void passwordResetStartsAndFinishes() throws Exception {
		String email = uniqueEmail("reset");
		create(email, "Old-Pass1");
		// Without a token, the call starts a reset and returns a token. With the token and a new
		// password, it finishes the reset.
		Answer started = post("/gigya/resetPassword", "{'loginID':'" + email + "','siteId':'101'}");
		assertEquals(started.toString(), 200, started.status);
		String token = started.at("passwordResetToken");
		Answer done = post("/gigya/resetPassword", "{'loginID':'" + email + "','siteId':'101','passwordResetToken':'" + token
				+ "','newPassword':'New-Pass1'}");
		assertEquals(done.toString(), 200, done.status);
		assertFalse(done.at("passwordSetTimeStamp").isEmpty());
		assertEquals(200, post("/gigya/login", "{'loginID':'" + email + "','password':'New-Pass1','siteId':'101'}").status);
	}

	@Test
	public void badResetTokenAndUnknownLoginAre422() throws Exception {
		// A token the reset never issued gives 422, and so does an email with no account.
		Answer bad = post("/gigya/resetPassword", "{'loginID':'jane.roe@example.com','siteId':'101','passwordResetToken':'x',"
				+ "'newPassword':'New-Pass1'}");
		assertEquals(422, bad.status);
		assertEquals("RESET_PWD_FAILED", bad.at("errorMessage"));
		assertEquals(422, post("/gigya/resetPassword", "{'loginID':'nobody@example.com','siteId':'101'}").status);
	}

	/** Three wrong passwords lock the account. */
	private static void lock(String email) throws Exception {
		for (int i = 0; i < 3; i++) {
			// Answers are not checked; only the failed attempts count.
			post("/gigya/login", "{'loginID':'" + email + "','password':'wrong','siteId':'101'}");
		}
	}

	@Test
	public void lockedAccountIsUnlocked() throws Exception {
		String email = uniqueEmail("locked");
		String uid = create(email, "Lock-Pass1");
		lock(email);
		String login = "{'loginID':'" + email + "','password':'Lock-Pass1','siteId':'101'}";
		// While the account is locked, even the right password gets 401.
		assertEquals(401, post("/gigya/login", login).status);
		Answer unlocked = post("/gigya/unlockAccount", "{'uid':'" + uid + "','siteId':'101'}");
		assertEquals(unlocked.toString(), 200, unlocked.status);
		assertEquals(200, post("/gigya/login", login).status);
		// The unlock must also write its time to the account.
		assertFalse(post("/gigya/getAccountInfo", "{'uid':'" + uid + "','siteId':'101'}").at("userDetails.0.unlockUserTimeStamp").isEmpty());
	}

	@Test
	public void unlockByLoginIdWritesTheUnlockTime() throws Exception {
		String email = uniqueEmail("lockedbyid");
		String uid = create(email, "Lock-Pass1");
		lock(email);
		// loginID serves in place of uid.
		Answer unlocked = post("/gigya/unlockAccount", "{'loginID':'" + email + "','siteId':'101'}");
		assertEquals(unlocked.toString(), 200, unlocked.status);
		assertFalse(post("/gigya/getAccountInfo", "{'uid':'" + uid + "','siteId':'101'}").at("userDetails.0.unlockUserTimeStamp").isEmpty());
	}

	@Test
	public void unlockWithoutIdIs400() throws Exception {
		Answer a = post("/gigya/unlockAccount", "{'siteId':'101'}");
		assertEquals(400, a.status);
		assertEquals("loginID or uid is required", a.at("description"));
	}

	@Test
	public void accountIsUpdatedAndSitesAddedAndRemoved() throws Exception {
		String uid = create(uniqueEmail("upd"), "Upd-Pass1");
		assertEquals(200, post("/gigya/updateAccountInfo", "{'uid':'" + uid + "','siteId':'101','lastName':'Quillon'}").status);
		assertEquals(200, post("/gigya/addSiteIDforUser", "{'uid':'" + uid + "','siteId':'102'}").status);
		Answer info = post("/gigya/getAccountInfo", "{'uid':'" + uid + "','siteId':'101'}");
		assertEquals("Quillon", info.at("userDetails.0.lastName"));
		// Sites are kept as one comma-joined string, in the order they were added.
		assertEquals("101,102", info.at("userDetails.0.siteID"));
		// After site 101 is removed, getAccountInfo under siteId 101 still reads the account.
		assertEquals(200, post("/gigya/removeSiteIDforUser", "{'uid':'" + uid + "','siteId':'101'}").status);
		assertEquals("102", post("/gigya/getAccountInfo", "{'uid':'" + uid + "','siteId':'101'}").at("userDetails.0.siteID"));
	}

	@Test
	public void unknownUidIs422() throws Exception {
		// An unknown uid gives 422 with FAILURE, not the 404 that search gives.
		Answer a = post("/gigya/getAccountInfo", "{'uid':'nope','siteId':'101'}");
		assertEquals(422, a.status);
		assertEquals("FAILURE", a.at("errorMessage"));
	}
}
