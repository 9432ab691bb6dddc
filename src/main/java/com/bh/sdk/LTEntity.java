/*
 * Mutable holder for a logged-in user's game id, channel id, uid, token, extra login data and age
 * type. The string fields start empty and ageType starts null.
 */
package com.bh.sdk;

public class LTEntity {
	/**游戏ID */
	private String gameid = "";
	/**渠道ID */
	private String channelid = "";
	/**用户UID */
	private String uid = "";
	/**用户状态信息 */
	private String token = "";
	
	private String loginext = "";
	
	private UnionAgeType ageType;

	public UnionAgeType getAgeType() {
		return ageType;
	}
	public int getAgeTypeCode() {
		// A null ageType maps to 1, the same code as UnionAgeTypeUnknown; otherwise the enum's
		// status is returned, e.g. UnionAgeTypeAdult gives 3.
		return null == this.ageType ? 1 :this.ageType.getStatus();
	}
	public String getChannelid() {
		return channelid;
	}
	public String getGameid() {
		return gameid;
	}
	public String getLoginext() {
		return loginext;
	}
	public String getToken() {
		return token;
	}
	public String getUid() {
		return uid;
	}
	public void setAgeType(UnionAgeType ageType) {
		this.ageType = ageType;
	}
	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public void setLoginext(String loginext) {
		this.loginext = loginext;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	@Override
	public String toString() {
		// Prints every field, token included, and shows a null ageType as "null".
		return "LTEntity [gameid=" + gameid + ", channelid=" + channelid
				+ ", uid=" + uid + ", token=" + token + ", loginext="
				+ loginext + ", ageType=" + ageType + "]";
	}
	
	
    
}
