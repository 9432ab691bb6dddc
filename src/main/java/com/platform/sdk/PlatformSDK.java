/*
 * Bridges a union-SDK interface to the GSCPubCommon platform SDK: each public method forwards a
 * request to GSCPubCommon and relays the outcome through LTUnionSDK callbacks carrying numeric
 * codes. The singleton holds state that later calls read: config from initSDK, uid and username
 * from login, and the role from sendRoleInfo. initSDK must run first, and both login and
 * sendRoleInfo before pay. Payment takes two steps: a signed order is fetched from the union
 * server, then handed to GSCPubCommon.pay.
 */
package com.platform.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bh.sdk.ActivityCallbackAdapter;
import com.bh.sdk.Interface.LTUnionSDK;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.SDKConfigData;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.utils.LogU;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.calvalio.pub.ExitListener;
import com.calvalio.pub.GSCPubCommon;
import com.tools.libproject.data.JJJson;
import com.tools.libproject.network.NetworkManager;
import com.tools.libproject.network.StringCallback;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {

	/**
	 * Created on the first getInstance call, so every PlatformUser shares the fields below.
	 */
	private static PlatformSDK instance;
	Activity activity;
	/**
	 * Filled by parseSDKParams; serverid and servername are also sent with payments and zone
	 * notices.
	 */
	private String merchantid;
	private String appid;
	private String servername;
	private String serverid;
	private String appkey;
	/**
	 * Set on login; pay parses uid with Long.valueOf, so it must be numeric.
	 */
	private String uid;
	private String userName;
	LTEntity entity;
	/**
	 * Limits notifyZone to once per login: login clears it, and the first non-create role report
	 * sets it.
	 */
	private boolean bSendUserInfo;
	
	/**
	 * Last role given to sendRoleInfo; pay reads its name, so pay throws a NullPointerException
	 * until a role is reported.
	 */
	RoleInfo roleinfo;

	private PlatformSDK() {

	}

	public static PlatformSDK getInstance() {
		if (instance == null) {
			instance = new PlatformSDK();
		}
		return instance;
	}

	/**
	 * Must run before initSDK(Activity), which passes these fields to GSCPubCommon.init.
	 */
	private void parseSDKParams(SDKConfigData params) {
		this.merchantid = params.getString("merchantid");
		this.appid = params.getString("appid");
		this.serverid = params.getString("serverid");
		this.servername = params.getString("servername");
		this.appkey = params.getString("appkey");
	}

	/**
	 * Stores the activity and config before the one-argument overload runs, because that overload
	 * reads both from fields; an invalidated account is then reported with code 9, the same code
	 * logout sends on success.
	 */
	public void initSDK(Activity context, SDKConfigData params) {
		this.activity = context;
		parseSDKParams(params);
		initSDK(context);
		GSCPubCommon.getInstance().setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(9, "");
            }
		});
	}

	/**
	 * Passes the activity field, not its argument, to init, so it relies on the two-argument
	 * overload having set that field; init success maps to code 1 and failure to code 2.
	 */
	public void initSDK(Activity context) {
		GSCPubCommon.getInstance().init(activity, merchantid, appid, serverid,
				appkey, new InitCallbackListener() {
					@Override
					public void onSuccess() {
						LTUnionSDK.getInstance().LTUnionSDKInitCallBack(
								1, "");
					}

					@Override
					public void onFailed() {
						LTUnionSDK.getInstance().LTUnionSDKInitCallBack(
								2, "");
					}
				}, new ExitListener() {
					@Override
					public void onExit() {
						// Ends the whole process when the platform signals exit.
						System.exit(0);
					}
				});
		// Tells the platform the app is online on resume, offline on stop and destroyed on
		// destroy; the other lifecycle hooks are empty.
		LTUnionSDK.getInstance().LTsetActivityCallback(
				new ActivityCallbackAdapter() {

					@Override
					public void onStop() {
						GSCPubCommon.getInstance().appOffline(context);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onResume() {
						GSCPubCommon.getInstance().appOnline(context);
					}

					@Override
					public void onRestart() {
					}

					@Override
					public void onPause() {
					}

					@Override
					public void onNewIntent(Intent newIntent) {
					}

					@Override
					public void onDestroy() {
						GSCPubCommon.getInstance().appDestroy(context);
					}

					@Override
					public void onActivityResult(int requestCode,
							int resultCode, Intent data) {
					}

					@Override
					public void onSaveInstanceState(Bundle outState) {
					}

					@Override
					public void onBackPressed() {
					}

					@Override
					public void onConfigurationChanged(Configuration newConfig) {
					}
				});

	}

	public void login(Activity context) {

		GSCPubCommon.getInstance().login(new CallbackListener() {
			// Clears bSendUserInfo so the next role report sends notifyZone again, and passes uid
			// and access token as a JSON string under login_data.
			public void onSuccess(Bundle userinfo) {
				uid = userinfo.getString("uid");
				userName = userinfo.getString("username");
				bSendUserInfo = false;

				JSONObject login_data = new JSONObject();
				try {
					login_data.put("uid", uid);
					login_data.put("access_token",
							userinfo.getString("access_token"));
				} catch (JSONException e) {
					// A failed put only prints the trace; the callback still runs with whatever
					// fields were added.
					e.printStackTrace();
				}
				SortedMap<String, String> params = new TreeMap<String, String>();
				params.put("login_data", login_data.toString());
				LTUnionSDK.getInstance().LTUnionSDKLoginCallBack(
						4, "", params);
				// The heartbeat starts only after a successful login; logout stops it.
				GSCPubCommon.getInstance().startHeart(activity);
			}

			public void onFailed(ObraTixError error) {
				LTUnionSDK.getInstance().LTUnionSDKLoginCallBack(
						5, "", null);
			}

			public void onError(ObraTixError error) {
				LTUnionSDK.getInstance().LTUnionSDKLoginCallBack(
						5, "", null);
			}
		});
	}

	public void switchAccount(final Activity activity) {

		// On success, reports code 9 and starts a fresh login with the given activity; on failure
		// the account stays as it was and code 10 is reported.
		GSCPubCommon.getInstance().logout(new CallbackListener(){
		    public void onSuccess(Bundle result) {
		    	LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(9, "");
		    	login(activity);
		    }
			@Override
			public void onFailed(ObraTixError error) {
		    	LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(10, "");
			}
			
			@Override
			public void onError(ObraTixError error) {
		    	LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(10, "");
			}
		});
	}

	/**
	 * Any failure along the way, whether server rejection, network error or platform payment
	 * failure, reports code 12; payment success reports 11.
	 */
	public void pay(final Activity context, final LTProduct data) {
		// Converts the price string to hundredths, rounded to the cent; for example, "6"
		// becomes 600 and "32.80" 3280.
		int price = (int) Math.round(Double.parseDouble(data.getPrice()) * 100);
		String CheckUrl = UnionSDKInterface.getInstance().getDomaingurl() + "/?service=Sign.getBiliBiLiSign";
		NetworkManager network = new NetworkManager(CheckUrl, NetworkManager.NetworkMode.POST);
		// TreeMap keeps the keys sorted; the order id goes into both out_trade_no and
		// extension_info.
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("gameid", UnionSDKInterface.getInstance().getGameID());
		params.put("uid", uid);
		params.put("username", userName);
		params.put("role", roleinfo.getRolename());
		params.put("serverId", serverid);
		params.put("total_fee", String.valueOf(price));
		params.put("game_money", data.getBuyNum());
		params.put("out_trade_no", data.getOrderId());
		params.put("subject", data.getProductName());
		params.put("body", data.getProductDesc());
		params.put("extension_info", data.getOrderId());
		params.put("notify_url", "");
		network.setEntity(params);
		LogU.e("TencentSelectURL=" + CheckUrl);
		LogU.e("TencentSelectparams=" + params.toString());
		network.setCallback(new StringCallback() {
			public void onSuccess(Object result) {
				LogU.e("biliSelectResult=" + result.toString());
				JJJson resultjson = new JJJson(result.toString());
				// The reply nests its status in a data object, and only code 100 proceeds to
				// payment.
				JJJson datajson = new JJJson(resultjson.JsonString("data"));
				int code = datajson.JsonInt("code");
				if (code != 100) {
					LTUnionSDK.getInstance().LTUnionSDKPayCallBack(
							12,
							"创建订单失败");
				} else {
					String sign = datajson.JsonString("sign");
					// The amount charged is the server's total_fee, not the locally computed
					// price.
					Integer total_fee = datajson.JsonInt("total_fee");
					// Long.valueOf and Integer.parseInt throw here if uid or the buy count is not
					// plain digits.
					GSCPubCommon.getInstance().pay(Long.valueOf(uid), userName,
							roleinfo.getRolename(), serverid, total_fee,
							Integer.parseInt(data.getBuyNum()),
							data.getOrderId(), data.getProductName(),
							data.getProductDesc(), data.getOrderId(), "", sign,
				
							new OrderCallbackListener() {
								@Override
								public void onSuccess(String outTradeNo,
										String payResult) {
									LTUnionSDK.getInstance().LTUnionSDKPayCallBack(
											11, "");
								}

								@Override
								public void onFailed(String out_trade_no,
										ObraTixError error) {
									LogU.e("onFailed\n" + "payOutTradeNo: "
											+ out_trade_no + "\n" + "ErrorCode : "
											+ error.getErrorCode() + "\n"
											+ "ErrorMessage : "
											+ error.getErrorMessage());
									LTUnionSDK.getInstance().LTUnionSDKPayCallBack(
											12, "");
								}

								@Override
								public void onError(String out_trade_no,
										ObraTixError error) {
									LogU.e("onError\n" + "payOutTradeNo: "
											+ out_trade_no + "\n" + "ErrorCode : "
											+ error.getErrorCode() + "\n"
											+ "ErrorMessage : "
											+ error.getErrorMessage());
									LTUnionSDK.getInstance().LTUnionSDKPayCallBack(
											12, "");
								}
							});
				}
			}

			@Override
			public void onFilure(Exception result) {
				LTUnionSDK.getInstance().LTUnionSDKPayCallBack(
						12, "");
			}
		});
		network.execute();
	}

	public void accountcenter(Activity context) {

	}

	/**
	 * Sendtype "2" sends createRole on every call; any other type sends the zone notice only on
	 * the first report after login.
	 */
	public void sendRoleInfo(RoleInfo roleinfo, LTEntity entity) {
		this.roleinfo = roleinfo;
		this.entity = entity;
		LogU.e("getSendtype" + roleinfo.getSendtype());
		if (roleinfo.getSendtype().equals("2")) {
			LogU.e("getSendtypecreateRole");
			GSCPubCommon.getInstance().createRole(roleinfo.getRolename(), roleinfo.getPlayerid());
		} else {
			if (bSendUserInfo == false) {
				GSCPubCommon.getInstance().notifyZone(this.serverid, this.servername, roleinfo.getPlayerid(), roleinfo.getRolename());
				bSendUserInfo = true;
			}
		}
	}

	/**
	 * Only a successful logout stops the heartbeat and reports code 9; failure and error report
	 * code 10.
	 */
	public void logout(Activity context) {

		GSCPubCommon.getInstance().logout(new CallbackListener() {
			@Override
			public void onSuccess(Bundle result) {
				GSCPubCommon.getInstance().stopHeart(activity);
				LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(9, "");
		    }
			
			@Override
			public void onFailed(ObraTixError error) {
				LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(10, "");
			}
			
			@Override
			public void onError(ObraTixError error) {
				LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(10, "");
			}
		});


	}

	public boolean isltexitgame() {
		return true;
	}
	

	public void exitgame(Activity context) {
		// Code 14 is reported only once the platform's exit listener fires.
		GSCPubCommon.getInstance().exit(new ExitCallbackListener() {
			public void onExit() {
				LTUnionSDK.getInstance().LTUnionSDKExitgameCallBack(
						14, "退出游戏成功!");
			}
		});
	}

	public void showwindowmanager(Activity context, boolean isshow) {
 
	}
}
