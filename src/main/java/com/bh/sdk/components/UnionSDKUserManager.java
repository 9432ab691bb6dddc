/*
 * Keeps one lazily created instance that gets component 1 from ComponentFactory as an IUser and
 * routes login, account, window, privacy, exit and role calls to it. All calls need init first.
 * When the component is null, void methods do nothing and query methods return fixed defaults.
 */
package com.bh.sdk.components;

import com.bh.sdk.ComponentFactory;
import com.bh.sdk.IUser;
import com.bh.sdk.LTEntity;
import com.bh.sdk.RoleInfo;

public class UnionSDKUserManager {
	private static UnionSDKUserManager instance;

	private IUser userComponent;

	public static UnionSDKUserManager getInstance() {
		if (instance == null) {
			instance = new UnionSDKUserManager();
		}
		return instance;
	}

	private UnionSDKUserManager() {
	}

	public void init() {
		userComponent = (IUser) ComponentFactory.getInstance().initComponent(1);
	}

	public void UnionSDKSwitchAccountView() {
		if (userComponent != null) {
			userComponent.switchAccount();
		}
	}

	public void UnionSDKShowUserCenter() {
		if (userComponent != null) {
			userComponent.accountcenter();
		}
	}

	public void UnionSDKShowLoginView() {
		if (userComponent != null) {
			userComponent.login();
		}
	}

	public void UnionSDKLogout() {
		if (userComponent != null) {
			userComponent.logout();
		}
	}

	public void UnionSDKShowWindowManager(boolean flag) {
		if (userComponent != null) {
			userComponent.showwindowmanager(flag);
		}
	}

	/**
	 * With no component the result is an empty string, so callers cannot tell it apart from a
	 * component that returns "".
	 */
	public String UnionSDKExtension() {
		if (userComponent != null) {
			return userComponent.Extension();
		} else {
			return "";
		}
	}

	/**
	 * Falls back to 2 when no component is held.
	 */
	public int UnionSDKIsMusic() {
		if (userComponent != null) {
			return userComponent.IsMusic();
		} else {
			return 2;
		}
	}

	public void UnionSDKMoreGames() {
		if (userComponent != null) {
			userComponent.MoreGames();
		}
	}

	/**
	 * Defaults to true without a component, so callers act as if more games should be shown.
	 */
	public boolean UnionSDKIsShowMoreGames() {
		if (userComponent != null) {
			return userComponent.IsShowMoreGames();
		} else {
			return true;
		}
	}

	public void UnionSDKConsentPrivacy(boolean isconsent) {
		if (userComponent != null) {
			userComponent.consentPrivacy(isconsent);
		}
	}
	
	public void UnionSDKShowExitgame() {
		if (userComponent != null) {
			userComponent.exitgame();
		}
	}
	
	/**
	 * Also defaults to true when the component is null.
	 */
	public boolean UnionSDKIsLTExitGame() {
		if (userComponent != null) {
			return userComponent.isltexitgame();
		} else {
			return true;
		}
	}

	public void UnionSDKTouristAuther() {
		if (userComponent != null) {
			userComponent.touristAuther();
		}
	}
	
	/**
	 * Role and entity are forwarded together unchanged; neither is checked for null here.
	 */
	public void UnionSDKRoleInfo(RoleInfo role, LTEntity map) {
		if (userComponent != null) {
			userComponent.sendRoleInfo(role, map);
		}
	}
}
