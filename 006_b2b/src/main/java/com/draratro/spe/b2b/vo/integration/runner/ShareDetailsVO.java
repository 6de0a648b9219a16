/*
 * Gathers the message text, addressees, shared items and options of one share, with field names in
 * snake_case. It only stores the values and checks none of them.
 */
package com.draratro.spe.b2b.vo.integration.runner;

import java.util.ArrayList;
import java.util.List;

public class ShareDetailsVO {

	private String 		subject;
	private String 		message;
	/**
	 * recipients, external_assets and bcc start as empty lists, so they are not null until a
	 * setter replaces them; the setters keep the caller's list itself.
	 */
	private List<String>recipients= new ArrayList<String>();
	/**
	 * Unlike the lists, this long array starts null, and the getter returns the stored array, so
	 * edits to it change this object.
	 */
	private long[] 		asset_item_ids;
	private List<ExternalAssetVO> external_assets = new ArrayList<ExternalAssetVO>();
	private String share_type;
	/**
	 * Null until set; there is no default Permissions object, so the flags are only present when a
	 * caller supplies one.
	 */
	private Permissions permissions;
	private String share_template_name;
	/**
	 * Kept as a plain string; no date parsing or format check happens here.
	 */
	private String expiration;
	private String sender_email;
	private List<String> bcc = new ArrayList<String>();

	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<String> getRecipients() {
		return recipients;
	}
	public void setRecipients(List<String> recipients) {
		this.recipients = recipients;
	}
	public long[] getAsset_item_ids() {
		return asset_item_ids;
	}
	public void setAsset_item_ids(long[] asset_item_ids) {
		this.asset_item_ids = asset_item_ids;
	}


	public List<ExternalAssetVO> getExternal_assets() {
		return external_assets;
	}
	public void setExternal_assets(List<ExternalAssetVO> external_assets) {
		this.external_assets = external_assets;
	}
	public String getShare_type() {
		return share_type;
	}
	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}
	public Permissions getPermissions() {
		return permissions;
	}
	public void setPermissions(Permissions permissions) {
		this.permissions = permissions;
	}
	public String getShare_template_name() {
		return share_template_name;
	}
	public void setShare_template_name(String share_template_name) {
		this.share_template_name = share_template_name;
	}
	public String getExpiration() {
		return expiration;
	}
	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}
	public String getSender_email() {
		return sender_email;
	}
	public void setSender_email(String sender_email) {
		this.sender_email = sender_email;
	}
	public List<String> getBcc() {
		return bcc;
	}
	public void setBcc(List<String> bcc) {
		this.bcc = bcc;
	}
	
	
	
}
