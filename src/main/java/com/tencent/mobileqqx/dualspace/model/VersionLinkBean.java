/*
 * Plain holder of three strings, time, action and version, with getters and setters.
 */
package com.tencent.mobileqqx.dualspace.model;

public class VersionLinkBean {
	private String time;
	private String action;
	private String version;
	
	public VersionLinkBean() {
		
	}
	
	public VersionLinkBean(String time,String action,String version) {
		this.time=time;
		this.action=action;
		this.version=version;
	}

	public String getAction() {
		return action;
	}

	public String getTime() {
		return time;
	}

	public String getVersion() {
		return version;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	@Override
	public String toString() {
		// Joins the three fields with single spaces; a null field prints as "null", for example
		// "t1 open null".
		return time+" "+action+" "+version;
	}
}
