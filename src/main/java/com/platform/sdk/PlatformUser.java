/*
 * Implements the union SDK's IUser by delegating each account call to the shared PlatformSDK
 * singleton, passing the activity given at construction. Construction starts platform
 * initialization with the config from UnionSDKInterface, so a PlatformUser must exist before login
 * or payment. The music, more-games and extension queries return fixed values, and the tourist and
 * privacy hooks do nothing.
 */
package com.platform.sdk;

import android.app.Activity;

import com.bh.sdk.IUser;
import com.bh.sdk.LTEntity;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;

public class PlatformUser implements IUser {

	private Activity context;

	public PlatformUser(Activity context) {
		this.context = context;
		// Each new instance initializes the platform again and registers its listeners again.
		initSDK();
	}

	public void initSDK() {
		PlatformSDK.getInstance().initSDK(context,
				UnionSDKInterface.getInstance().getSDKParams());
	}
	
	@Override
	public void login() {
		PlatformSDK.getInstance().login(context);
	}

	@Override
	public void logout() {
		PlatformSDK.getInstance().logout(context);
	}
	
	@Override
	public boolean isltexitgame() {
		return PlatformSDK.getInstance().isltexitgame();
	}

	@Override
	public void exitgame() {
		PlatformSDK.getInstance().exitgame(context);
	}

	@Override
	public void accountcenter() {
		PlatformSDK.getInstance().accountcenter(context);
	}

	@Override
	public void showwindowmanager(boolean isshow) {
		PlatformSDK.getInstance().showwindowmanager(context, isshow);
	}

	@Override
	public void sendRoleInfo(RoleInfo roleinfo, LTEntity entity) {
		PlatformSDK.getInstance().sendRoleInfo(roleinfo, entity);
	}

	@Override
	public int IsMusic() {
		return 2;
	}

	@Override
	public boolean IsShowMoreGames() {
		return false;
	}

	@Override
	public void MoreGames() {

	}

	@Override
	public String Extension() {
		return "";
	}

	@Override
	public void switchAccount() {
		PlatformSDK.getInstance().switchAccount(context);
	}

	@Override
	public void touristAuther() {
		
	}

	@Override
	public void consentPrivacy(boolean consent) {
		
	}
	
}
