/*
 * Plain data holder for one entry of a ranking list: user name, picture, ranking, follow count and
 * related fields. All of them are kept as strings exactly as set, with a getter and a setter for
 * each field.
 */
package com.belretra.dede.model;

/**
 * 女神榜
 */
public class BeautyModel {
	private String follow;
	private String followcount;
	private String freeride;
	private String ranking;
	private String username;
	private String userpic;

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String getFollowcount() {
		return followcount;
	}

	public void setFollowcount(String followcount) {
		this.followcount = followcount;
	}

	public String getFreeride() {
		return freeride;
	}

	public void setFreeride(String freeride) {
		this.freeride = freeride;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
}
