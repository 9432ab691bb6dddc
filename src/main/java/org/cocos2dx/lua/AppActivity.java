package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bh.sdk.IXMLog;
import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.UnionSDKListener;
import com.bh.sdk.utils.LogU;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity and the program's start. It sets up the union SDK the way the game does:
 * listener, LTUnionSDKInit, the engine bridge (Platform), and every lifecycle event forwarded to
 * UnionSDKInterface. The engine calls the SDK through Platform's static methods, which land in the
 * Qhooplay* methods here; the SDK's answers are shown in the status line (the game's screen).
 */
public class AppActivity extends Activity {
	/** nativeShare type of a QQ share; result 0 = done, 1 = cancelled, 2 = failed. */
	public static final int SHARE_TYPE_QQ = 1;

	private TextView mStatusView;
	private IWXAPI mWeChatAPI;
	private IWeiboShareAPI mWeiboAPI;
	private Tencent mTencent;

	private final IUiListener mQQShareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			JNICallCHelper.nativeShare(SHARE_TYPE_QQ, 0);
		}

		@Override
		public void onError(UiError e) {
			JNICallCHelper.nativeShare(SHARE_TYPE_QQ, 2);
		}

		@Override
		public void onCancel() {
			JNICallCHelper.nativeShare(SHARE_TYPE_QQ, 1);
		}
	};

	private final UnionSDKListener mUnionListener = new UnionSDKListener() {
		@Override
		public void LTUnionSDKInitCallBack(int code, String msg) {
			showStatus(code == 1 ? "SDK初始化成功" : "SDK初始化失败(" + code + ")");
		}

		@Override
		public void LTUnionSDKLoginCallBack(int code, String msg, LTEntity ltEntity) {
			if (ltEntity != null) {
				showStatus("登录成功 uid=" + ltEntity.getUid());
			} else {
				showStatus("登录失败(" + code + ") " + msg);
			}
		}

		@Override
		public void LTUnionSDKLogoutCallBack(int code, String msg) {
			// After a logout the game goes back to its login screen.
			showStatus(code == 9 ? "已注销，请重新登录" : "注销失败(" + code + ")");
		}

		@Override
		public void LTUnionSDKPayCallBack(int code, String msg) {
			showStatus(code == 11 ? "支付成功" : "支付失败(" + code + ") " + msg);
		}

		@Override
		public void LTUnionSDKAntiaddictionCallBack(int errorcode, String msg) {
			showStatus("防沉迷(" + errorcode + ") " + msg);
		}

		@Override
		public void LTUnionSDKExitgameCallBack(int errorcode, String msg) {
			if (errorcode == 14) {
				finish();
			} else {
				showStatus("继续游戏");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mStatusView = new TextView(this);
		mStatusView.setId(R.id.union_status);
		mStatusView.setTextColor(Color.WHITE);
		mStatusView.setTextSize(18);
		mStatusView.setText("游戏启动中…");
		root.addView(mStatusView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		LTUnionSDK.getInstance().LTUnionSDKListener(mUnionListener);
		LTUnionSDK.getInstance().LTUnionSDKInit(this);
		Platform.getInstance().init(this);
	}

	private void showStatus(final String text) {
		LogU.d("game: " + text);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mStatusView.setText(text);
			}
		});
	}

	// ---------------- lifecycle, forwarded to the union SDK ----------------

	@Override
	protected void onStart() {
		super.onStart();
		UnionSDKInterface.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		UnionSDKInterface.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UnionSDKInterface.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UnionSDKInterface.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		UnionSDKInterface.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UnionSDKInterface.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UnionSDKInterface.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
		UnionSDKInterface.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		UnionSDKInterface.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		UnionSDKInterface.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		UnionSDKInterface.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The back key asks to leave the game.
	 */
	@Override
	public void onBackPressed() {
		UnionSDKInterface.getInstance().onBackPressed();
		PlatformExitGame("");
	}

	// ---------------- share ----------------

	public void shareToQQ(Bundle params, int shareTo) {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(JNICallCHelper.getSysConfig("QQAppId"), this);
		}
		// shareTo 1 is the QQ zone, anything else a QQ chat.
		if (shareTo == 1) {
			mTencent.shareToQzone(this, params, mQQShareListener);
		} else {
			mTencent.shareToQQ(this, params, mQQShareListener);
		}
	}

	public IWXAPI getWeChatAPIInstance() {
		if (mWeChatAPI == null) {
			mWeChatAPI = WXAPIFactory.createWXAPI(this, JNICallCHelper.getSysConfig("WeChatAppId"));
		}
		return mWeChatAPI;
	}

	public IWeiboShareAPI getWeiboAPIInstance() {
		if (mWeiboAPI == null) {
			mWeiboAPI = WeiboShareSDK.createWeiboAPI(this, JNICallCHelper.getSysConfig("WeiboAppKey"));
		}
		return mWeiboAPI;
	}

	// ---------------- union SDK calls of the game ----------------

	public String getUnionSdkGameId() {
		return UnionSDKInterface.getInstance().getGameID();
	}

	public String getUnionSdkChannelId() {
		return UnionSDKInterface.getInstance().getCurrChannel();
	}

	public String getUnionSdkChannelName() {
		return UnionSDKInterface.getInstance().getChannelName();
	}

	public void QhooplayLogin(String msg) {
		LTUnionSDK.getInstance().LTUnionSDKShowLoginView();
	}

	/**
	 * Leaves the game through the channel's exit page when the channel has one (its answer 14
	 * closes the game), else through the game's own confirmation.
	 */
	public void PlatformExitGame(String msg) {
		if (isUnionSdkLTExitGame()) {
			LTUnionSDK.getInstance().LTUnionSDKShowExitgame();
			return;
		}
		new AlertDialog.Builder(this).setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Reports the game's entry as an activity log: the game id as entry, the channel id as
	 * material and the channel name as distribution entry.
	 */
	public void QhooplayXMLogReport() {
		LTUnionSDK.getInstance().LTUnionXMLogReport(getUnionSdkGameId(), getUnionSdkChannelId(),
				IXMLog.ENTRY_TYPE_ENTRY, getUnionSdkChannelName());
	}

	public void QhooplaySwitchAccountView(String msg) {
		LTUnionSDK.getInstance().LTUnionSDKSwitchAccountView();
	}

	public void QhooplayLoginOut(String msg) {
		LTUnionSDK.getInstance().LTUnionSDKLogout();
	}

	/**
	 * msg is a JSON object with the RoleInfo fields: sendtype ("2" = role created), playerid,
	 * rolename, rolelevel, viplevel, serverid, servername, laborunion, roleCreateTime, extension.
	 */
	public void QhooplayPlayerInfo(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			RoleInfo role = new RoleInfo();
			role.setSendtype(json.optString("sendtype"));
			role.setPlayerid(json.optString("playerid"));
			role.setRolename(json.optString("rolename"));
			role.setRolelevel(json.optString("rolelevel"));
			role.setViplevel(json.optString("viplevel"));
			role.setServerid(json.optString("serverid"));
			role.setServername(json.optString("servername"));
			role.setLaborunion(json.optString("laborunion"));
			role.setRoleCreateTime(json.optString("roleCreateTime"));
			role.setExtension(json.optString("extension"));
			LTUnionSDK.getInstance().LTUnionSDKRoleInfo(role);
		} catch (JSONException e) {
			LogU.e("QhooplayPlayerInfo: not a JSON object: " + msg);
		}
	}

	/**
	 * msg is a JSON object with the LTProduct fields: productId, productName, productDesc, price
	 * (yuan, e.g. "6.00"), buyNum, coinNum, currency, extension.
	 */
	public void QhooplayPay(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			LTProduct product = new LTProduct();
			product.setProductId(json.optString("productId"));
			product.setProductName(json.optString("productName"));
			product.setProductDesc(json.optString("productDesc"));
			product.setPrice(json.optString("price"));
			product.setBuyNum(json.optString("buyNum", "1"));
			product.setCoinNum(json.optString("coinNum"));
			product.setCurrency(json.optString("currency", "RMB"));
			product.setExtension(json.optString("extension"));
			LTUnionSDK.getInstance().LTUnionSDKPay(product);
		} catch (JSONException e) {
			LogU.e("QhooplayPay: not a JSON object: " + msg);
		}
	}

	/**
	 * The union SDK has no call for lost orders (the channel settles them with the game server),
	 * so the request is only logged.
	 */
	public void QhooplayLostOrder(String msg) {
		LogU.d("QhooplayLostOrder: no union call, " + msg);
	}

	public void QhooplayConsentPrivacy(boolean consent) {
		LTUnionSDK.getInstance().LTUionSDKConsentPrivacy(consent);
	}

	public boolean isUnionSdkLTExitGame() {
		return LTUnionSDK.getInstance().LTUnionSDKIsLTExitGame();
	}
}
