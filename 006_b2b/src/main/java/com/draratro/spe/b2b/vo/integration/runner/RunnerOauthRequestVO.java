package com.draratro.spe.b2b.vo.integration.runner;

/**
 * Body of the Runner token request (password grant).
 */
public class RunnerOauthRequestVO {

	/**
	 * The underscore is kept so Jackson writes grant_type; for this request it holds the password
	 * grant.
	 */
	private String grant_type;
	private String username;
	private String password;

	public String getGrant_type() {
		return grant_type;
	}

	public void setGrant_type(String grant_type) {
		this.grant_type = grant_type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
