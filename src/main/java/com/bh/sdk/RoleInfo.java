/*
 * Mutable bean for a game role's reporting data: send timing, role and server ids and names,
 * levels, guild, creation time and extension. Every field starts as the string "0", not as null or
 * empty. DetectionParam checks the two required ids and names the first one that is missing.
 */
package com.bh.sdk;

import android.annotation.SuppressLint;

public class RoleInfo {
	/**角色上传时机 */
	private String sendtype = "0";
	/**游戏角色id*/
	private String playerid = "0";
	/**游戏角色名称*/
	private String rolename = "0";
	/**游戏角色等级*/
	private String rolelevel = "0";
	/**VIP等级*/
	private String viplevel = "0";
	/**区服Id*/
	private String serverid = "0";
	/**所属公会  没有设置为无*/
	private String laborunion = "0";
	/**区服名称*/
	private String servername = "0";
	/**角色的创建时间  单位：秒*/
	private String roleCreateTime = "0";
	/**角色扩展参数  没有可传角色职业*/
	private String extension = "0";
	
	public String getExtension() {
		return extension;
	}
	public String getLaborunion() {
		return laborunion;
	}
	public String getPlayerid() {
		return playerid;
	}
	public String getRoleCreateTime() {
		return roleCreateTime;
	}
	
	public String getRolelevel() {
		return rolelevel;
	}
	public String getRolename() {
		return rolename;
	}
	public String getSendtype() {
		return sendtype;
	}
	public String getServerid() {
		return serverid;
	}
	public String getServername() {
		return servername;
	}
	
	public String getViplevel() {
		return viplevel;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public void setLaborunion(String laborunion) {
		this.laborunion = laborunion;
	}
	public void setPlayerid(String playerid) {
		this.playerid = playerid;
	}
	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}
	
	public void setRolelevel(String rolelevel) {
		this.rolelevel = rolelevel;
	}
	public void setRolename(String rolename) {
		this.rolename = rolename;
	}
	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}
	public void setViplevel(String viplevel) {
		this.viplevel = viplevel;
	}

	/**
	 * Returns "Playerid" if playerid is empty, otherwise "Serverid" if serverid is empty,
	 * otherwise "success". The default "0" passes, so only an explicit empty string fails. A null
	 * roleInfo or a null field throws inside the try, and the method then returns whatever result
	 * holds. For example, a null playerid gives "Playerid", and a null serverid gives "Serverid",
	 * because result was already updated before that check.
	 */
	@SuppressLint("NewApi")
	public static String DetectionParam(RoleInfo roleInfo){
		String result = "Playerid";
		try {
			if (roleInfo.getPlayerid().isEmpty()) {
				return "Playerid";
			}
			result = "Serverid";
			if (roleInfo.getServerid().isEmpty()){
				return "Serverid";
			}
		}catch (Exception e){
			return result;
		}

		return "success";
	}

	
}
