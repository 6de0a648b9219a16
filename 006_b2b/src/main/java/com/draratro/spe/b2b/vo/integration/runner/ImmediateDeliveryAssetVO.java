/*
 * Carries the inputs of one immediate delivery request, mapped field by field to snake_case JSON
 * names through @JsonProperty. The object only stores what callers set and checks none of it;
 * unlike the list holders in this package, its lists start null, so an unset list reaches the
 * getters as null.
 */
package com.draratro.spe.b2b.vo.integration.runner;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * RDD- Immediate Delivery Asset representation object 
 * provide all the required fields to call Immediate delivery API.
 */
public class ImmediateDeliveryAssetVO {

	@JsonProperty("user")
	private String user;
	@JsonProperty("password")
	private String password;
	/**
	 * From here the JSON names differ from the Java names, e.g. destinationIp is read and written
	 * as destination_ip, so renaming a Java field leaves the JSON unchanged while editing an
	 * annotation value changes it.
	 */
	@JsonProperty("destination_ip")
	private String destinationIp;
	@JsonProperty("destination_file_path")
	private String destinationFilePath;
	@JsonProperty("asset_item_ids")
	private List<String> assetItemIds;
	/**
	 * Boxed Integer, so an unset rate stays null rather than becoming zero.
	 */
	@JsonProperty("transfer_rate_kbps")
	private Integer transferRateKbps;
	/**
	 * Both ports are held as strings, so no numeric range check happens here.
	 */
	@JsonProperty("ssh_port")
	private String sshPort;
	@JsonProperty("fasp_port")
	private String faspPort;
	/**
	 * notifyOnSuccess and notifyOnFailure are separate lists; the setters store the caller's list
	 * itself, so later changes to it show through this object.
	 */
	@JsonProperty("notify_on_success")
	private List<String> notifyOnSuccess;
	@JsonProperty("notify_on_failure")
	private List<String> notifyOnFailure;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDestinationIp() {
		return destinationIp;
	}

	public void setDestinationIp(String destinationIp) {
		this.destinationIp = destinationIp;
	}

	public String getDestinationFilePath() {
		return destinationFilePath;
	}

	public void setDestinationFilePath(String destinationFilePath) {
		this.destinationFilePath = destinationFilePath;
	}

	public List<String> getAssetItemIds() {
		return assetItemIds;
	}

	public void setAssetItemIds(List<String> assetItemIds) {
		this.assetItemIds = assetItemIds;
	}

	public Integer getTransferRateKbps() {
		return transferRateKbps;
	}

	public void setTransferRateKbps(Integer transferRateKbps) {
		this.transferRateKbps = transferRateKbps;
	}

	public String getSshPort() {
		return sshPort;
	}

	public void setSshPort(String sshPort) {
		this.sshPort = sshPort;
	}

	public String getFaspPort() {
		return faspPort;
	}

	public void setFaspPort(String faspPort) {
		this.faspPort = faspPort;
	}

	public List<String> getNotifyOnSuccess() {
		return notifyOnSuccess;
	}

	public void setNotifyOnSuccess(List<String> notifyOnSuccess) {
		this.notifyOnSuccess = notifyOnSuccess;
	}

	public void setNotifyOnFailure(List<String> notifyOnFailure) {
		this.notifyOnFailure = notifyOnFailure;
	}

	public List<String> getNotifyOnFailure() {
		return notifyOnFailure;
	}



}
