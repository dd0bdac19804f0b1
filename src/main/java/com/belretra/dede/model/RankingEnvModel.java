/*
 * Holds one ranking entry in four String fields, each with a getter and setter and no checks, so
 * any value, null included, is stored and returned unchanged.
 */
package com.belretra.dede.model;

public class RankingEnvModel {
	private String forder;
	private String username;
	private String userdistance;
	private String userctotal;
	public String getForder() {
		return forder;
	}
	public void setForder(String forder) {
		this.forder = forder;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserdistance() {
		return userdistance;
	}
	public void setUserdistance(String userdistance) {
		this.userdistance = userdistance;
	}
	public String getUserctotal() {
		return userctotal;
	}
	public void setUserctotal(String userctotal) {
		this.userctotal = userctotal;
	}
}
