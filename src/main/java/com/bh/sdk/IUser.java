/*
 * User operations an implementation provides: login, account switching and centre, logout, exit,
 * more-games, role reporting and privacy consent.
 */
package com.bh.sdk;

/**
 * 用户功能接口
 * 
 */
public interface IUser {
	void login();
	void switchAccount();
	void accountcenter();
	void logout();
	String Extension();
	void exitgame();
	boolean isltexitgame();
	boolean IsShowMoreGames();
	void MoreGames();
	int IsMusic();
	void showwindowmanager(boolean show);
	void touristAuther();

    void sendRoleInfo(RoleInfo roleInfo, LTEntity ltEntity);

    void consentPrivacy(boolean consent);
}
