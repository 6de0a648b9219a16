/*
 * Looks up users in an LDAP directory and reshapes each entry's attributes for callers. Both
 * search methods follow the same path: open a fresh context through getConnection, build an AND
 * filter from one or two attribute/value pairs with escaped values, run a subtree search and close
 * the context in finally. searchUser returns a map of renamed attributes keyed by uid.
 * searchUserAndReturnIDMUserList also fills one IDMUserDetail per entry and returns those instead.
 * getConnectionProperties is separate and only returns a fixed three-entry map.
 */
package com.draratro.spe.b2b.service;

import com.draratro.spe.b2b.constants.LoadProperties;
import com.draratro.spe.b2b.vo.integration.gigya.IDMUserDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class IDMService {
	private static final String CLASS_NAME = "IDMService";
	private static final Logger LOGGER = LoggerFactory.getLogger(IDMService.class);

	/**
	 * Search User
	 * 
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> searchUser(String[] uidatt, String[] uidattValues, String[] attrslist) throws NamingException {
		// Returns a map from each entry's uid to a map of that entry's attributes. Object class,
		// search base and bind settings come from LoadProperties, and only the attributes named in
		// attrslist are requested.
		String method = "searchUser";
		LOGGER.info("IDMService [searchUser] ");
		LdapContext VDSctxGC = null;
		// The context opened here is closed in the finally block, also when the search or
		// reading results throws.
		VDSctxGC = getConnection(); // VDS connection
		Map<String, Object> Finalamap = new HashMap<String, Object>();
		String OBJclass = LoadProperties.getOBJclass();
		String searchBase = LoadProperties.getSearchBase();
		String[] returnedAtts = attrslist;

		// --search filter
		String searchFilter = "";
		// Only lengths 1 and 2 build a filter; any other length leaves it empty. uidattValues must
		// hold at least as many entries as uidatt. Only values are escaped; attribute names go in
		// as given. Example: uidatt {"mail"} and value "a*b" give (&(objectClass=X)(mail=a\2ab)),
		// where X is the configured object class.
		if (uidatt.length == 2) {
			searchFilter = "(&(objectClass=" + OBJclass + ")(" + uidatt[0] + "=" + escapeFilterValue(uidattValues[0]) + ")(" + uidatt[1] + "=" + escapeFilterValue(uidattValues[1]) + "))";
		}
		if (uidatt.length == 1) {
			searchFilter = "(&(objectClass=" + OBJclass + ")(" + uidatt[0] + "=" + escapeFilterValue(uidattValues[0]) + "))";
		}

		SearchControls searchCtls = new SearchControls();
		searchCtls.setReturningAttributes(returnedAtts);
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		try {
			NamingEnumeration<SearchResult> answer = VDSctxGC.search(searchBase, searchFilter, searchCtls);

			while (answer.hasMoreElements()) {
				Map<String, Object> amap = new HashMap<String, Object>();
				SearchResult sr = (SearchResult) answer.next();
				Attributes attrs = sr.getAttributes();
				LOGGER.info("SearchResult :" + attrs);
				if (attrs != null) {
					attrs.get("speidmusertype");

					NamingEnumeration<?> ne = attrs.getAll();
					while (ne.hasMore()) {
						Attribute attr = (Attribute) ne.next();
						// Single-valued attributes with one of the eight known IDs are stored
						// under fixed keys (uid becomes SPEUserId, sn becomes LName, and so on),
						// matched without regard to case. Other single-valued attributes are
						// dropped.
						if (attr.size() == 1) {
							if ("uid".equalsIgnoreCase(attr.getID())) {
								amap.put("SPEUserId", attr.get());
							} else if ("sn".equalsIgnoreCase(attr.getID())) {
								amap.put("LName", attr.get());
							} else if ("givenName".equalsIgnoreCase(attr.getID())) {
								amap.put("FName", attr.get());
							} else if ("speSystemID".equalsIgnoreCase(attr.getID())) {
								amap.put("MIISID", attr.get());

							} else if ("cn".equalsIgnoreCase(attr.getID())) {
								amap.put("FullName", attr.get());

							} else if ("mail".equalsIgnoreCase(attr.getID())) {
								amap.put("Email", attr.get());

							} else if ("nsaccountlock".equalsIgnoreCase(attr.getID())) {
								amap.put("Status", attr.get());
							} else if ("pwdAccountLockedTime".equalsIgnoreCase(attr.getID())) {
								amap.put("LockedStatus", attr.get());
							}
						} else {
							// Multi-valued attributes keep their raw ID as key and become a set of
							// strings, so repeated values collapse into one. Each value is cast to
							// String.
							HashSet<String> s = new HashSet<String>();
							NamingEnumeration n = attr.getAll();
							while (n.hasMoreElements()) {
								s.add((String) n.nextElement());
							}
							amap.put(attr.getID(), s);

						}
					}
					ne.close();

					// The outer map is keyed by SPEUserId, so two entries with the same uid keep
					// only the later one. An entry without a single-valued uid is stored under a
					// null key, which HashMap accepts.
					String val = (String) amap.get("SPEUserId");
					Finalamap.put(val, amap);
				}
			}

		} catch (NamingException nex) {
			nex.printStackTrace();
			// Both handlers print the trace and rethrow the same exception. Rethrowing the general
			// Exception compiles with only NamingException declared because the precise-rethrow
			// rule lets the runtime exceptions through.
			throw nex;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			// The context from getConnection is opened per call, so this close is what releases
			// it.
			VDSctxGC.close();
		}
		return Finalamap;
	}
	
	
	/**
	 * Search User
	 * 
	 */
	@SuppressWarnings("unchecked")
	public List<IDMUserDetail> searchUserAndReturnIDMUserList(String[] uidatt, String[] uidattValues, String[] attrslist) throws NamingException {
		// Runs the same query and attribute loop as searchUser. The difference is the return
		// value: a list of IDMUserDetail in result order, one per entry with attributes. The
		// per-uid map is still built but is not returned.
		String method = "searchUser";
		LOGGER.info("IDMService [searchUser] ");
		List<IDMUserDetail> userList = new ArrayList<>();
		
		LdapContext VDSctxGC = null;
		VDSctxGC = getConnection(); // VDS connection
		Map<String, Object> Finalamap = new HashMap<String, Object>();
		String OBJclass = LoadProperties.getOBJclass();
		String searchBase = LoadProperties.getSearchBase();
		String[] returnedAtts = attrslist;

		// --search filter
		String searchFilter = "";
		if (uidatt.length == 2) {
			searchFilter = "(&(objectClass=" + OBJclass + ")(" + uidatt[0] + "=" + escapeFilterValue(uidattValues[0]) + ")(" + uidatt[1] + "=" + escapeFilterValue(uidattValues[1]) + "))";
		}
		if (uidatt.length == 1) {
			searchFilter = "(&(objectClass=" + OBJclass + ")(" + uidatt[0] + "=" + escapeFilterValue(uidattValues[0]) + "))";
		}

		SearchControls searchCtls = new SearchControls();
		searchCtls.setReturningAttributes(returnedAtts);
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		try {
			NamingEnumeration<SearchResult> answer = VDSctxGC.search(searchBase, searchFilter, searchCtls);

			while (answer.hasMoreElements()) {
				Map<String, Object> amap = new HashMap<String, Object>();
				SearchResult sr = (SearchResult) answer.next();
				Attributes attrs = sr.getAttributes();
				LOGGER.info("SearchResult :" + attrs);
				if (attrs != null) {
					attrs.get("speidmusertype");

					NamingEnumeration<?> ne = attrs.getAll();
					// A new detail object is made for each entry and only gets fields from
					// single-valued attributes. cn is read into the map but never copied onto the
					// detail.
					IDMUserDetail idmUserDetail = new IDMUserDetail();
					while (ne.hasMore()) {
						Attribute attr = (Attribute) ne.next();
						if (attr.size() == 1) {
							if ("uid".equalsIgnoreCase(attr.getID())) {
								amap.put("SPEUserId", attr.get());
								// toString is used here, while the map keeps the raw attribute
								// value.
								idmUserDetail.setUserName(attr.get().toString());
							} else if ("sn".equalsIgnoreCase(attr.getID())) {
								amap.put("LName", attr.get());
								idmUserDetail.setLastName(attr.get().toString());
							} else if ("givenName".equalsIgnoreCase(attr.getID())) {
								amap.put("FName", attr.get());
								idmUserDetail.setFirstName(attr.get().toString());
							} else if ("speSystemID".equalsIgnoreCase(attr.getID())) {
								amap.put("MIISID", attr.get());
								idmUserDetail.setMiisId(attr.get().toString());
							} else if ("cn".equalsIgnoreCase(attr.getID())) {
								amap.put("FullName", attr.get());

							} else if ("mail".equalsIgnoreCase(attr.getID())) {
								amap.put("Email", attr.get());
								idmUserDetail.setEmail(attr.get().toString());
							} else if ("nsaccountlock".equalsIgnoreCase(attr.getID())) {
								amap.put("Status", attr.get());
								idmUserDetail.setAccountLockStatus(attr.get().toString());
							} else if ("pwdAccountLockedTime".equalsIgnoreCase(attr.getID())) {
								amap.put("LockedStatus", attr.get());
								idmUserDetail.setPasswordLockStatus(attr.get().toString());
							}
						} else {
							HashSet<String> s = new HashSet<String>();
							NamingEnumeration n = attr.getAll();
							while (n.hasMoreElements()) {
								s.add((String) n.nextElement());
							}
							amap.put(attr.getID(), s);

						}
					}
					ne.close();

					String val = (String) amap.get("SPEUserId");
					Finalamap.put(val, amap);
					userList.add(idmUserDetail);
				}
			}

		} catch (NamingException nex) {
			nex.printStackTrace();
			throw nex;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			VDSctxGC.close();
		}
		return userList;
	}

	/**
	 * Escapes the special characters of an LDAP search filter value (RFC 4515).
	 */
	private static String escapeFilterValue(String value) {
		// Null returns null, and the filter concatenation then writes it as the text null.
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			// Each special character becomes a backslash and two hex digits, and all other
			// characters pass through unchanged. For example a(b)\ becomes a\28b\29\5c.
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Get connection LDAP
	 *
	 */
	public static LdapContext getConnection() throws NamingException {
		// Makes a new context on every call with a simple bind using the URL, user and password
		// from LoadProperties. The caller owns the context and must close it, as both search
		// methods do in finally.
		LdapContext ctxGC = null;
		String Url = LoadProperties.getLDAPurl();
		String Uid = LoadProperties.getLDAPuser();
		String Pwd = LoadProperties.getLDAPpwd();

		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, Url);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, Uid);
		env.put(Context.SECURITY_CREDENTIALS, Pwd);
		ctxGC = new InitialLdapContext(env, null);

		return ctxGC;
	}
	
	public static Map<String,String> getConnectionProperties() {
		
		// Builds a new map on each call, so a caller that changes its copy does not affect others.
		// It holds the same three fixed entries every time and reads nothing from LoadProperties.
		Map<String,String> connectionProperties = new HashMap<>();
	    connectionProperties.put("iiqUrl", "http://iiq-host.example:6735/identityiq");
	    connectionProperties.put("svc_uid", "svc_account");
	    connectionProperties.put("svc_pwd", "<SVC_PASSWORD>");
		return connectionProperties;
	}
	
}
