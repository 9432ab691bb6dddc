/*
 * Serves as the game-facing singleton facade of the union SDK: it forwards most calls to
 * UnionSDKInterface and the component managers and posts UI work through runOnMainThread.
 * Initialisation polls for a network connection and then checks the game version against a server.
 * Channel login results are re-authenticated with a POST and, on success, kept in the static
 * entity. Payment and role reporting both need entity and roleinfo, and the role report enables
 * the anti-addiction heartbeat, which also needs LTUnionSDKAntiaddiction(true). Logout and exit
 * callbacks clear that shared state and stop the heartbeat timer.
 */
package com.bh.sdk.Interface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.sdk.ActivityState;
import com.bh.sdk.IActivityListener;
import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionAgeType;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.UnionSDKLightEngineListener;
import com.bh.sdk.UnionSDKListener;
import com.bh.sdk.components.UnionSDKCustomTrackManager;
import com.bh.sdk.components.UnionSDKDataReportManager;
import com.bh.sdk.components.UnionSDKPayManager;
import com.bh.sdk.components.UnionSDKQhooplayTrackManager;
import com.bh.sdk.components.UnionSDKTrackManager;
import com.bh.sdk.components.UnionSDKUserManager;
import com.bh.sdk.components.UnionSDKXMLogManager;
import com.bh.sdk.utils.LogU;
import com.bh.sdk.utils.SDKTools;
import com.bh.sdk.view.PayStateDialog;
import com.tools.libproject.data.JJJson;
import com.tools.libproject.network.NetworkManager;
import com.tools.libproject.network.StringCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class LTUnionSDK {

	/**
	 * Lazily created by getInstance; every other method reads state through this one object.
	 */
	private static LTUnionSDK instance = null; // 实例
	
	/**
	 * Activity given to LTUnionSDKInit; used for toasts, dialogs, the class loader and device
	 * queries, so no method here works before init has run.
	 */
	private Activity context;
	
	/**
	 * Role of the logged-in player, set only by LTUnionSDKRoleInfo after validation and login;
	 * LTUnionSDKPay refuses to run while it is null. It is static, so it is shared by every caller
	 * of the singleton.
	 */
	static RoleInfo roleinfo = null;		
	/**
	 * Authenticated user built in loginCallback; null means not logged in. It is reset to null by
	 * logout code 9 and exit code 14, and the timer thread reads it, which is why heartbeat copies
	 * it into a local first.
	 */
	public static LTEntity entity = null;	
	
	/**
	 * Per-launch tag built in LTUnionSDKInit from the device results of GetIMEI and GetTime joined
	 * by an underscore.
	 */
	public static String BreakpointSession = "";
	/**
	 * Status keys passed to LTUnionSDKDataBreakpoint and LTUnionSDKDataBreakpointOrder at each
	 * stage of init, version check, login and ordering.
	 */
	public static String SDK_CREATE = "SDK_CREATE";
	public static String SDK_INIT = "SDK_INIT";
	public static String SDK_INIT_OK = "SDK_INIT_OK";
	public static String SDK_INIT_FAIL = "SDK_INIT_FAIL";
	public static String SDK_UNIONCONFIG_FAIL = "SDK_UNIONCONFIG_FAIL";
	public static String SDK_VER_OK = "SDK_VER_OK";
	public static String SDK_VER_OUT = "SDK_VER_OUT";
	public static String SDK_VER_FAIL = "SDK_VER_FAIL";
	public static String SDK_VER_TIMEOUT = "SDK_VER_TIMEOUT";
	public static String SDK_LOGIN_ST = "SDK_LOGIN_ST";
	public static String SDK_LOGIN_OK = "SDK_LOGIN_OK";
	public static String SDK_LOGIN_FAIL = "SDK_LOGIN_FAIL";
	public static String SDK_ORDER_ST= "SDK_ORDER_ST";
	public static String SDK_ORDER_OK= "SDK_ORDER_OK";
	public static String SDK_ORDER_FAIL= "SDK_ORDER_FAIL";
	public static String SDK_ORDER_PLATFORMPAY = "SDK_ORDER_PLATFORMPAY";
	public static String SDK_ORDER_TIMEOUT = "SDK_ORDER_TIMEOUT";

	public static boolean isDebug = false;
	/**
	 * Double-checked locking: the outer null test skips the lock on later calls, and the inner
	 * test stops two threads that both saw null from each creating an instance.
	 */
	public static LTUnionSDK getInstance() {
		if(instance==null){
					synchronized (LTUnionSDK.class) {
						if(instance == null)
							instance = new LTUnionSDK();
					}				
		}
		return instance;
	}
	
	/**
	 * Needs to be called first, with the game's Activity. It stores the context, records
	 * SDK_CREATE, initialises UnionSDKInterface, starts the network poll that leads to the version
	 * check, and starts the data-report timer. ShowDialogVersionFail calls it again to restart the
	 * whole sequence.
	 */
	public void LTUnionSDKInit(Activity mcontext){
		LogU.d("LTUnionSDKInit");	
		this.context = mcontext;
		UnionSDKInterface.getInstance().setContext(mcontext);
		
		// Built before the first breakpoint call so that every breakpoint of this launch can carry
		// the same session value.
		BreakpointSession = "" + SDKTools.GetIMEI(mcontext) + "_" + SDKTools.GetTime(mcontext);
		
		LTUnionSDKDataBreakpoint(SDK_CREATE, "");
		
		UnionSDKInterface.getInstance().UnionSDKInit(context);
		
		//网络轮询
		RotatingNetwork();
		
		UnionSDKDataReportManager.getInstance().startTime();
		
	}
	 /**
	  * Created with the no-argument Handler constructor, so it is bound to the looper of the
	  * thread that first built the singleton; the polling thread posts here so that
	  * VersionVerification starts from that thread and not from the polling thread.
	  */
	 Handler VersionVerificationHandler = new Handler(){   	  
	        @Override
	        public void handleMessage(Message msg) {   
	         VersionVerification();
	         }
	 }; 
	
	/**
	 * Shows a toast at once when there is no network, then polls on a background thread up to 300
	 * times with 2000 ms sleeps, about ten minutes in all. The first time the network is available
	 * it sends one message to VersionVerificationHandler and stops; if it never becomes available,
	 * the version check is never run.
	 */
	private void RotatingNetwork(){
		if(!SDKTools.isNetworkAvailable(context))
			Toast.makeText(context, "未链接网络，请检查", Toast.LENGTH_LONG).show();
		new Thread(new Runnable() {
		@Override
			public void run() {
				for(int i = 0;i < 300;i++){
					if(SDKTools.isNetworkAvailable(context)){
						Message message = new Message();
						VersionVerificationHandler.sendMessage(message);
						break;
					}
					
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}		 
			 }
			}).start();	 
	}
	
	/**
	 * Receives the status keys declared above with an optional payload such as a server response;
	 * its body is empty.
	 */
	public void LTUnionSDKDataBreakpoint(String key,String param){
		// no-op
	}
	
	public void LTUnionSDKDataBreakpointOrder(String key,String param){
		// no-op
	}
	
	public void LTUnionSDKEvent(String key){
		// no-op
	}

	/**
	 * Runs on the main thread. In beta mode it only shows the beta init view. Otherwise it POSTs
	 * gameid and channelid to the GameUpdateUrl SDK parameter and compares the installed version
	 * name with the server's "version".
	 */
	public void VersionVerification(){
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			
			@SuppressLint("NewApi") @Override
			public void run() {
				if(UnionSDKInterface.getInstance().IsBeta)
				{
					Betaview.getInstance().ShowInitView(context);
					return;
				}				
				LTUnionSDKDataBreakpoint(SDK_INIT, "");
				SortedMap<String, String> params = new TreeMap<String, String>();
				params.put("gameid",UnionSDKInterface.getInstance().getGameID());
				params.put("channelid",UnionSDKInterface.getInstance().getCurrChannel());
				LogU.d("Update   Url="+UnionSDKInterface.getInstance().getSDKParams().getString("GameUpdateUrl")+"\nParams="+params.toString());
				// An empty game id or channel is recorded as SDK_UNIONCONFIG_FAIL with the params,
				// but the request is still sent.
				if(UnionSDKInterface.getInstance().getGameID().isEmpty() || UnionSDKInterface.getInstance().getCurrChannel().isEmpty()){
					LTUnionSDKDataBreakpoint(SDK_UNIONCONFIG_FAIL, params.toString());
				}
				NetworkManager httpTool = new NetworkManager(UnionSDKInterface.getInstance().getSDKParams().getString("GameUpdateUrl"),NetworkManager.NetworkMode.POST);
				httpTool.setEntity(params);
				httpTool.setCallback(new StringCallback() {
					@Override
					public void onSuccess(Object obj) {
						LogU.d("UpdateResult   "+obj.toString());
						String	result = obj.toString();
						// Responses nest the payload as a JSON string under "data", so it is
						// parsed twice; only an inner code of 100 counts as a valid answer.
						JJJson json = new JJJson(result);
						final JJJson uniondata = new JJJson(json.JsonString("data"));				
						if(uniondata.JsonInt("code")!=100){
							LTUnionSDKDataBreakpoint(SDK_VER_FAIL, result);
							return;
						}
						boolean isok;
						// A true result from CompareVersion is taken to mean the server has a
						// newer version, and that leads to the update prompt.
						isok = SDKTools.CompareVersion(SDKTools.GetVersionName(context), uniondata.JsonString("version"));
						
						if(isok){
							LTUnionSDKDataBreakpoint(SDK_VER_OUT, result);
							LinearLayout dialoglayout = new LinearLayout(context);
							dialoglayout.setOrientation(LinearLayout.VERTICAL);
							dialoglayout.setGravity(Gravity.CENTER_HORIZONTAL);
							dialoglayout.setPadding(40, 40, 40, 40);
							
							TextView text = new TextView(context);
							text.setText("发现新版本,建议在Wifi环境下更新");
							text.setTextSize(17);
							
							Button bt_ok = new Button(context);
							bt_ok.setText("更新");
							
							dialoglayout.addView(text);
							dialoglayout.addView(bt_ok);
							
							// The dialog cannot be cancelled and the button does not dismiss it,
							// so the prompt stays open while the browser or store handles the
							// link.
							AlertDialog.Builder dialog = new AlertDialog.Builder(context);
							dialog.setView(dialoglayout);
							dialog.setCancelable(false);
							dialog.show();
							
							bt_ok.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Opens the server "url" with ACTION_VIEW; any exception, such
									// as no app able to handle the link, is swallowed and the
									// prompt stays open.
									try{
									Intent intent= new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									Uri content_url = Uri.parse(uniondata.JsonString("url"));
									intent.setData(content_url);
									context.startActivity(intent);
									 
									}catch (Exception e) {
									}
								}
							});					
						}else{							
							LTUnionSDKDataBreakpoint(SDK_VER_OK, "");	
						}		
					}
					
					// A network failure is recorded as SDK_VER_TIMEOUT, and init carries on as if
					// the version were current.
					@Override
					public void onFilure(Exception e) {
						LTUnionSDKDataBreakpoint(SDK_VER_TIMEOUT, "");
					}
				});
				httpTool.execute();
			}
		});
	}
	
	public void LTUnionSDKLightEngineListener(UnionSDKLightEngineListener unionsdklightengineListener){
		UnionSDKInterface.getInstance().setLightEngineListener(unionsdklightengineListener);
	}
	
	public void LTUnionSDKListener(UnionSDKListener unionsdklistener){
		UnionSDKInterface.getInstance().setSDKListener(unionsdklistener);
	}

	/**
	 * Passes the channel init result through unchanged, logging the code.
	 */
	public void LTUnionSDKInitCallBack(int code,String msg){
		LogU.d("LTUnionSDKInitCallBack code="+code);
		UnionSDKInterface.getInstance().UnionSDKInitCallBack(code,msg);
	}

	public void LTUnionSDKAuthenticationCallBack(int code,String msg){
		LogU.d("LTUnionSDKAuthenticationCallBack code="+code);
		UnionSDKInterface.getInstance().UnionSDKAuthenticationCallBack(code,msg);
	}

	/**
	 * Channel login result; code 4 is success. The age_type entry is removed from params before
	 * the map is reused as the authentication request, so it is not sent to the server, and it is
	 * turned into a UnionAgeType for the entity. Any other code reports login failure upward with
	 * a null entity.
	 */
	public void LTUnionSDKLoginCallBack(final int code,final String msg,final Map<String, String> params){
		Runnable mrun = new Runnable(){		 
			@Override
			public void run(){					
				LogU.d("LTUnionSDKLoginCallBack code="+code);				
				if(code==4){
					LogU.d("age_type = " + params.get("age_type"));
					UnionAgeType ageType = UnionAgeType.get(params.remove("age_type"));
					LogU.d("ageType = " + ageType);
					loginCallback(code, msg, params, ageType);
				}
				else{
					LTUnionSDKDataBreakpoint(SDK_LOGIN_FAIL, "");
					UnionSDKInterface.getInstance().UnionSDKLoginCallBack(code,"第三方登录异常！",null);
				}
			 } 
		};
		UnionSDKInterface.getInstance().runOnMainThread(mrun);
	}
	
	/**
	 * Same as LTUnionSDKLoginCallBack but without an age type, so loginCallback takes the age type
	 * from the server response; failures also toast the channel's message.
	 */
	public void LTUnionSDKLoginExtCallBack(final int code,final String msg,final Map<String, String> params){
		Runnable mrun = new Runnable(){		 
			@Override
			public void run(){					
				LogU.d("LTUnionSDKLoginExtCallBack code="+code);
						
				if(code==4){
					loginCallback(code, msg, params, null);
				}
				else{
					LTUnionSDKDataBreakpoint(SDK_LOGIN_FAIL, "");
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					UnionSDKInterface.getInstance().UnionSDKLoginCallBack(code,"第三方登录异常！",null);
				}
			 } 
		};
		UnionSDKInterface.getInstance().runOnMainThread(mrun);
	}
	
	/**
	 * Adds device, game, channel and server-version fields to the channel params and POSTs them to
	 * the LoginAuthenticationUrl parameter with a progress dialog open. Success builds the static
	 * entity and reports the caller's code; any failure reports code 5 with a null entity. The
	 * params map is changed in place.
	 */
	private void loginCallback(final int code, String msg, Map<String, String> params, final UnionAgeType ageType) {
		final ProgressDialog prodialog = ProgressDialog.show(context, "加载数据", "登陆中。。。");
		LTUnionSDKDataBreakpoint(SDK_LOGIN_OK, "");
		
		params.put("imei", SDKTools.GetIMEI(context));
		params.put("mac_address", SDKTools.getMacAddress(context));
		params.put("device_type", SDKTools.getDeviceType());
		params.put("device_release", SDKTools.getDeviceRelease());
		params.put("net_type", SDKTools.getNetType(context));
		params.put("gameid",UnionSDKInterface.getInstance().getGameID());
		params.put("channelid",UnionSDKInterface.getInstance().getCurrChannel());
		params.put("servervesion", UnionSDKInterface.getInstance().getSDKServerVersion());
		// Expected in the form "authorCode,sign". For example, "abc,xyz" adds authorCode=abc and
		// sign=xyz. An empty result from a failed lookup splits into one element, so neither field
		// is added and the request goes out without them.
		String authorCode = getAuthorCode();
		LogU.d("login authorCode = " + authorCode);
		String[] codes = authorCode.split(",");
		if(codes != null && codes.length == 2){
			params.put("authorCode", codes[0]);
		    params.put("sign", codes[1]);
		}
		
		LogU.d("LoginAuthentication   Url="+UnionSDKInterface.getInstance().getSDKParams().getString("LoginAuthenticationUrl")+"\nParams="+params.toString());
		NetworkManager httpTool = new NetworkManager(UnionSDKInterface.getInstance().getSDKParams().getString("LoginAuthenticationUrl"),NetworkManager.NetworkMode.POST);
		httpTool.setEntity(params);
		
		httpTool.setCallback(new StringCallback() {
			@SuppressLint("NewApi") @Override
			public void onSuccess(Object obj) {
				prodialog.dismiss();
				LogU.d("LoginAuthenticationResult   "+obj.toString());
				String	result = obj.toString();
				JJJson json = new JJJson(result);
				// The inner code has to be 100; otherwise the server "msg" is shown and login
				// fails with code 5.
				JJJson uniondata = new JJJson(json.JsonString("data"));				
				if(uniondata.JsonInt("code")!=100)
				{
					Toast.makeText(context, uniondata.JsonString("msg"), Toast.LENGTH_LONG).show();
					UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5,"登录认证失败",null);
					return;
				}
							
				entity = new LTEntity();
				entity.setAgeType(ageType);
				// An age type from the channel wins, unless it is null or unknown. In that case it
				// is read from the response key "longinext", and a value that still cannot be
				// mapped falls back to UnionAgeTypeUnknown, so later code never sees a null age
				// type.
				if(ageType == null || ageType == UnionAgeType.UnionAgeTypeUnknown){
					entity.setAgeType(UnionAgeType.get(uniondata.JsonString("longinext")));
				}
				
				LogU.d("ageType = " + entity.getAgeType());
				if(entity.getAgeType() == null){
					entity.setAgeType(UnionAgeType.UnionAgeTypeUnknown);
				}
				entity.setUid(uniondata.JsonString("uid"));
				entity.setToken(uniondata.JsonString("user_token"));
				entity.setLoginext(uniondata.JsonString("loginext"));
				entity.setGameid(UnionSDKInterface.getInstance().getGameID());
			    entity.setChannelid(UnionSDKInterface.getInstance().getCurrChannel());

							// An empty uid is treated as a failed login even with code 100; only a
							// non-empty uid triggers tracking and the success callback.
							if(!entity.getUid().isEmpty()){
								UnionSDKTrackManager.getInstance().TrackRegisterWithAccountID(entity.getUid());
								UnionSDKInterface.getInstance().UnionSDKLoginCallBack(code,"登录认证成功",entity);
							UnionSDKQhooplayTrackManager.getInstance().QhooTrackmemberLogin(entity.getUid());
						}
					else{
						UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5,"登录认证失败UID为空",null);
					}								
			}
			
			@Override
			public void onFilure(Exception e) {
				Toast.makeText(context, "登录认证失败，请检查网络", Toast.LENGTH_LONG).show();
				UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5,"认证失败，请检查网络",null);
				prodialog.dismiss();
			}
		});
		httpTool.execute();	
	}
	
	/**
	 * Loads the class named in pl through the Activity's class loader and calls its static method
	 * "b" with the context. Any failure, including the class being absent, is logged and gives an
	 * empty string, so login still goes ahead.
	 */
	private String getAuthorCode() {
		String pl = "com.platform.sdk.B";                     //sdk身份授权
		String authorCode = "";
		
		try {
			ClassLoader classLoader = context.getClassLoader();
			Class mClass = classLoader.loadClass(pl);
			Method mMethod = mClass.getMethod("b",Object.class);
			authorCode = (String)mMethod.invoke(null, context);
		} catch (Exception e) {
			LogU.e("load com.platform.sdk.B failure");
			e.printStackTrace();
		}
		
		return authorCode;
	}
	
	
	/**
	 * In beta mode it does not call the user manager and completes at once through the logout
	 * callback with code 9; otherwise the channel's logout runs and is expected to call
	 * LTUnionSDKLogoutCallBack itself.
	 */
	public void LTUnionSDKLogout(){
		LogU.d("LTUnionSDKLogout");
		
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
			@Override
			 public void run(){				
				if(UnionSDKInterface.getInstance().IsBeta)
				{
					LTUnionSDKLogoutCallBack(9, "测试环境登出");				
					return;
				}			
				 UnionSDKUserManager.getInstance().UnionSDKLogout();
				}
		});
	}

	/**
	 * Only code 9 counts as a completed logout: it stops the heartbeat and clears the
	 * anti-addiction permission, the entity and the role, so payment and role reporting need a new
	 * login. Every code is still passed to UnionSDKInterface.
	 */
	public void LTUnionSDKLogoutCallBack(int code,String msg){
		LogU.d("LTUnionSDKLogoutCallBack code="+code);
		if(code==9){
			cancelHeartbeat();
			
			mIsCanAdtiaddiction = false;
			entity = null;
			roleinfo = null;
		}
		UnionSDKInterface.getInstance().UnionSDKLogoutCallBack(code,msg);
	}
	
	
	/**
	 * Needs a logged-in entity and a reported role, otherwise it only toasts. It POSTs an order
	 * request to getBuyOrderUrl and, on code 100, stores the returned order id on the product and
	 * hands it to UnionSDKPayManager for the channel payment.
	 */
	public void LTUnionSDKPay(final LTProduct product){
		LogU.e("LTUnionSDKPay product = " + product.toString());
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
			@SuppressLint("NewApi") @Override
			public void run(){				
					if (entity == null) {
						Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
						
					} else if(roleinfo == null) {
						Toast.makeText(context, "角色信息异常", Toast.LENGTH_LONG).show();
						
					} else {
						// Showing the beta pay view does not return, so in beta mode the order
						// request below is still sent.
						if (UnionSDKInterface.getInstance().IsBeta) {
							Betaview.getInstance().ShowPayView(context, product);
						}
							
						final ProgressDialog prodialog = ProgressDialog.show(context, "加载数据","获取订单号");
						
						SortedMap<String, String> params = new TreeMap<String, String>();
						// When beta mode and anti-addiction are both on, fixed strings replace the
						// entity's uid and token and the configured game and channel.
						if(UnionSDKInterface.getInstance().IsBeta && mIsStartAntiaddiction) {
							params.put("uid", "YOUR_TEST_UID");
							params.put("user_token", "YOUR_TEST_USER_TOKEN");
							params.put("gameid", "YOUR_TEST_GAME_ID");
							params.put("channelid", "YOUR_TEST_CHANNEL_ID");
						} else {
							params.put("uid", entity.getUid());
							params.put("user_token", entity.getToken());
							params.put("gameid",UnionSDKInterface.getInstance().getGameID());
							params.put("channelid",UnionSDKInterface.getInstance().getCurrChannel());
						}
						
						params.put("serverid", ""+roleinfo.getServerid());
						params.put("playerid", roleinfo.getPlayerid());
						params.put("productid", product.getProductId());
						params.put("money", product.getPrice());
						params.put("payext", product.getExtension());
						params.put("servervesion", UnionSDKInterface.getInstance().getSDKServerVersion());
						
						// notify_url is added only when a game notify URL is configured, so an
						// empty value leaves the key out of the request.
						if(!UnionSDKInterface.getInstance().getGameNotifyUrl().isEmpty())
							params.put("notify_url", UnionSDKInterface.getInstance().getGameNotifyUrl());
						
						
						LogU.d("BuyOrder   Url="+UnionSDKInterface.getInstance().getBuyOrderUrl()+"\nParams="+params.toString());
						NetworkManager httpTool = new NetworkManager(UnionSDKInterface.getInstance().getBuyOrderUrl(),NetworkManager.NetworkMode.POST);
						httpTool.setEntity(params);
						
						httpTool.setCallback(new StringCallback() {
							@SuppressLint("NewApi") @Override
							public void onSuccess(Object obj) {
								LogU.d("BuyOrderResult   "+obj.toString());
								String	result = obj.toString();				
								JJJson json = new JJJson(result);
								final JJJson uniondata =  new JJJson(json.JsonString("data"));	
								prodialog.dismiss();							
								// Response codes: 0 shows the server message with no callback; 100
								// sets up and starts payment; 20191231 shows PayStateDialog, whose
								// click reports code 12 with the message; any other code reports
								// code 12 as a failed order.
								if(uniondata.JsonInt("code") == 0){
									String message = uniondata.JsonString("msg");
									Toast.makeText(context, message, Toast.LENGTH_LONG).show();
									return;
								} else if (uniondata.JsonInt("code") == 100){
									LTUnionSDKDataBreakpointOrder(SDK_ORDER_OK, result);
									prodialog.dismiss();
									// billno and webextension have to be set on the product before
									// UnionSDKPay and the tracking calls, because both read the
									// order id from the product.
									product.setOrderId(uniondata.JsonString("billno"));
									product.setWebextension(uniondata.JsonString("webextension"));
									LTUnionSDKDataBreakpointOrder(SDK_ORDER_PLATFORMPAY, result);								
									UnionSDKPayManager.getInstance().UnionSDKPay(product);
									UnionSDKTrackManager.getInstance().TrackSetPaymentStart(product);									
									UnionSDKQhooplayTrackManager.getInstance().QhooTrackrechargeOrderStart(product.getPrice(), "RMB", product.getOrderId());
								} else if(uniondata.JsonInt("code") == 20191231){
									PayStateDialog.show(context, uniondata.JsonString("msg"), new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											UnionSDKInterface.getInstance().UnionSDKPayCallBack(12, uniondata.JsonString("msg"));
										}
									});
								}
								else{
									LTUnionSDKDataBreakpointOrder(SDK_ORDER_FAIL, result);
									UnionSDKInterface.getInstance().UnionSDKPayCallBack(12,"创建订单失败");
									Toast.makeText(context, "订单获取失败:"+uniondata.JsonString("msg"), Toast.LENGTH_LONG).show();
									return;
								}
									
							}
							
							@SuppressLint("NewApi") @Override
							public void onFilure(Exception e) {
								e.printStackTrace();
								LTUnionSDKDataBreakpointOrder(SDK_ORDER_TIMEOUT, "");
								prodialog.dismiss();								
								UnionSDKInterface.getInstance().UnionSDKPayCallBack(12, "创建订单失败");
								Toast.makeText(context, "获取商品订单失败，检查网络", Toast.LENGTH_LONG).show();
								return;
							}
						});
						httpTool.execute();
					}
				}
		}); 
	}

	/**
	 * Forwards every result first; code 11 also records the payment with both tracking managers.
	 */
	public void LTUnionSDKPayCallBack(int code,String msg){
		LogU.d("LTUnionSDKPayCallBack code="+code);
		UnionSDKInterface.getInstance().UnionSDKPayCallBack(code,msg);
		if (code==11){
			UnionSDKTrackManager.getInstance().TrackSetPayment();
			UnionSDKQhooplayTrackManager.getInstance().QhooTrackrechargeOrder();
		}
		
	}
	
	/**
	 * Logs the role, then on the main thread validates it with RoleInfo.DetectionParam, where only
	 * "success" passes. It requires a logged-in entity, stores the role and reports it; outside
	 * beta mode it also passes the role and entity to the channel.
	 */
	public void LTUnionSDKRoleInfo(final RoleInfo myroleinfo){
		LogU.d("LTUnionSDKRoleInfo  "
				+"sendtype="+myroleinfo.getSendtype()
				+"playerid="+myroleinfo.getPlayerid()
				+" rolename="+myroleinfo.getRolename()
				+" rolelevel="+myroleinfo.getRolelevel()
				+" viplevel="+myroleinfo.getViplevel()
				+" serverid="+myroleinfo.getServerid()
				+" laborunion="+myroleinfo.getLaborunion()
				+" servername="+myroleinfo.getServername()
				+"roleCreateTime="+myroleinfo.getRoleCreateTime()
				+" extension="+myroleinfo.getExtension()
				);
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){		
				@Override
				public void run(){   
				  String message = RoleInfo.DetectionParam(myroleinfo);
				  if(!message.equals("success")){
					Toast.makeText(context, "角色参数异常:" + message, Toast.LENGTH_LONG).show(); 
					return;
				  }
				  
				  if(entity == null) {
					  Toast.makeText(context, "请先登录！", Toast.LENGTH_LONG).show();
					  return;
				  }
						
				  // Stored before reportRoleInfo because that method reads roleinfo directly.
				  roleinfo = myroleinfo;
				  if(UnionSDKInterface.getInstance().IsBeta)
				  {
					  reportRoleInfo();
					  Betaview.getInstance().ShowRoleInfoView(context,myroleinfo);
					  return;							
				  } else {
					  if(roleinfo != null && entity != null){
						  reportRoleInfo();
				  		  UnionSDKUserManager.getInstance().UnionSDKRoleInfo(roleinfo, entity);
					  }	
		
				  }
			  }
		});
	}
	 
	/**
	 * POSTs the role, account and an is_adult code to getRoleInfoReportUrl, with the result only
	 * logged. It then marks anti-addiction as allowed and re-evaluates the heartbeat, so a role
	 * report is what makes the heartbeat possible. Callers have to make sure that entity and
	 * roleinfo are non-null.
	 */
	private void reportRoleInfo(){
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("gameid",UnionSDKInterface.getInstance().getGameID());
		params.put("channelid", UnionSDKInterface.getInstance().getCurrChannel());
		params.put("uid", entity.getUid());
		params.put("user_token", entity.getToken());
		params.put("playerid", roleinfo.getPlayerid());
		params.put("rolename", roleinfo.getRolename());
		params.put("rolelevel", roleinfo.getRolelevel());
		params.put("viplevel", roleinfo.getViplevel());
		params.put("rolecreatetime", roleinfo.getRoleCreateTime());
		String is_adult = "";
		// Mapping for this report: tourist gives 3, minor gives 2, and every other age type,
		// unknown included, gives 1. heartbeat uses a different encoding for the same field.
		if (entity.getAgeType() == UnionAgeType.UnionTourist)
			is_adult = "3";
		else if (entity.getAgeType() == UnionAgeType.UnionAgeTypeMinor)
			is_adult = "2";
		else 
			is_adult = "1";
		params.put("is_adult", is_adult);
		LogU.d("reportRoleInfo url = " + UnionSDKInterface.getInstance().getRoleInfoReportUrl() + "\n");
		LogU.d("               params = " + params.toString());
		NetworkManager httpTool = new NetworkManager(UnionSDKInterface.getInstance().getRoleInfoReportUrl(),NetworkManager.NetworkMode.POST);
		httpTool.setEntity(params);
		
		httpTool.setCallback(new StringCallback() {
			@Override
			public void onSuccess(Object obj) {
				LogU.d("roleInfoReport result: " + obj.toString());
			}
			
			@Override
			public void onFilure(Exception e) {
				LogU.e("roleInfoReport result: failed!!");
			}
		});
			httpTool.execute();
		mIsCanAdtiaddiction = true;
		antiaddictionRequest();
	}

	/**
	 * Code 14 is a confirmed exit: it clears the same state as logout code 9 and records the exit
	 * with the tracking manager before forwarding.
	 */
	public void LTUnionSDKExitgameCallBack(int code,String msg){
		LogU.d("LTUnionSDKExitgameCallBack code="+code);
		if(code == 14){
			cancelHeartbeat();
			mIsCanAdtiaddiction = false;
			entity = null;
			roleinfo = null;
			
			UnionSDKTrackManager.getInstance().TrackExitSdk();
		}
		UnionSDKInterface.getInstance().UnionSDKExitgameCallBack(code,msg);
	}

	/**
	 * Consent starts the XMLog component before the consent is passed on; a refusal is only
	 * forwarded.
	 */
	public void LTUionSDKConsentPrivacy(boolean statu) {
		if (statu) {
			UnionSDKXMLogManager.getInstance().componentInit();
		}
		
		UnionSDKUserManager.getInstance().UnionSDKConsentPrivacy(statu);
	}

	public void LIUnionCustomTrackReport(Map<String, String> params) {
		UnionSDKCustomTrackManager.getInstance().trackReport(params);
	}

	public void LTUnionQhooTrackeventDataReport(String eventCode, String eventDataKey) {
		UnionSDKQhooplayTrackManager.getInstance().QhooTrackeventDataReport(eventCode, eventDataKey);
	}

	public void LTsetActivityCallback(IActivityListener activityListener){
		UnionSDKInterface.getInstance().setActivityCallback(activityListener);
	}
	
	/**
	 * Sends the activity log to XMLog and the same values to the custom tracker, where
	 * distActEntryId is stored under the key "type".
	 */
	public void LTUnionXMLogReport(String actEntryId, String materialId, String entryType, String distActEntryId) {
		UnionSDKXMLogManager.getInstance().reportActivityLog(actEntryId, materialId, entryType, distActEntryId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("actentryid", actEntryId);
		params.put("materialId", materialId);
		params.put("entrytype", entryType);
		params.put("type", distActEntryId);
		UnionSDKCustomTrackManager.getInstance().trackReport(params);
	}
	
	public void LTUnionSDKShowUserCenter(){
		LogU.d("LTUnionSDKShowUserCenter");
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			
			 public void run(){
				 
				  UnionSDKUserManager.getInstance().UnionSDKShowUserCenter();
			  }
		  });
	}
	
	public void LTUnionSDKMoreGames(){	
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
	
			@Override
			 public void run(){	
				UnionSDKUserManager.getInstance().UnionSDKMoreGames();
			}
		 });
	}
	
	public boolean LTUnionSDKIsShowMoreGames(){
		return UnionSDKUserManager.getInstance().UnionSDKIsShowMoreGames();
	}
	
	public void LTUnionSDKShowWindowManager(final boolean isshow){
		LogU.d("LTUnionSDKShowWindowManager :"+isshow);
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
			@Override
			public void run(){
				UnionSDKUserManager.getInstance().UnionSDKShowWindowManager(isshow);
			}
		});
	}

	/**
	 * Saves the online time before showing any exit view, so it is saved in beta mode as well.
	 */
	public void LTUnionSDKShowExitgame() {
		LogU.d("LTUnionSDKShowExitgame");
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
			
			@Override
			 public void run(){  
				UnionSDKInterface.getInstance().SaveOnlineTimeJson();
				if(UnionSDKInterface.getInstance().IsBeta)
				{
					Betaview.getInstance().ShowExitgameView(context);
					return;
				}	
				UnionSDKUserManager.getInstance().UnionSDKShowExitgame();
			}
		 });
	}
	
	public boolean LTUnionSDKIsLTExitGame(){
		LogU.d("LTUnionSDKIsLTExitGame");
		return UnionSDKUserManager.getInstance().UnionSDKIsLTExitGame();
	}
	
	public void LTUnionSDKShowLoginView() {
		LogU.d("LTUnionSDKShowLoginView");
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable(){
			@Override
			 public void run(){
				LTUnionSDKDataBreakpoint(SDK_LOGIN_ST, "");
				if(UnionSDKInterface.getInstance().IsBeta)
				{
					Betaview.getInstance().ShowLoginView();
					return;
				}
				UnionSDKUserManager.getInstance().UnionSDKShowLoginView();
			}
		 });
	}
	    public void LTUnionSDKSwitchAccountView() {		    		
	       LogU.d("LTUnionSDKSwitchAccountView");
	       UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {							
	         public void run() {		           
	        	if(UnionSDKInterface.getInstance().IsBeta){	        		
	        		Betaview.getInstance().AccountBeta();	   				
	   				return;
	   			}
	    		UnionSDKUserManager.getInstance().UnionSDKSwitchAccountView();
	         } 
	      });
	    }
	    
	public int LTUnionSDKIsMusic(){
		return UnionSDKUserManager.getInstance().UnionSDKIsMusic();
	}

	/**
	 * Shows a startup message that a helper thread dismisses after about 2000 ms; interruption
	 * skips the dismiss.
	 */
	public void ShowLoading(final Activity mcontext){			
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
		
          @Override
          public void run() {
        	  final AlertDialog dialog = new AlertDialog.Builder(mcontext).create();
        	  dialog.setMessage("游戏正在启动，请稍等片刻 : )");
        	  dialog.show();
        	  new Thread(new Runnable() {
					@Override
					public void run() {
					try {
						Thread.sleep(2000);
						dialog.dismiss();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}							 
				 }
				}).start();	
         }
      });
	}
	
	/**
	 * Non-cancelable version-failure dialog whose OK button calls LTUnionSDKInit again with the
	 * same Activity, restarting the network poll and version check.
	 */
	public void ShowDialogVersionFail(final Activity mcontext,final String msg){
		UnionSDKInterface.getInstance().runOnMainThread(new Runnable() {
			@Override
          public void run() {	
        	  new AlertDialog.Builder(mcontext)
              .setTitle("版本验证")
              .setMessage(msg)
              .setPositiveButton("确定",
                      new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface di,
                                            int i) {
                      	  LTUnionSDKInit(mcontext);
                        }

                      }).setCancelable(false).show();
			  }
		});
	}
	
	/**
	 * Set true by reportRoleInfo and false by logout or exit; the heartbeat runs only while this
	 * and mIsStartAntiaddiction are both true.
	 */
	private boolean mIsCanAdtiaddiction = false;
	/**
	 * Game-controlled switch set through LTUnionSDKAntiaddiction; it also chooses the fixed order
	 * parameters in beta mode.
	 */
	private boolean mIsStartAntiaddiction = false;
	long TDOA = System.currentTimeMillis();
	/**
	 * May be called before or after login: antiaddictionRequest checks all the conditions again
	 * each time, so the heartbeat starts only once login, the role report and this flag all hold.
	 */
	public void LTUnionSDKAntiaddiction(boolean isAntiaddiction) {
		LogU.e("LTUnionSDKAntiaddiction = " + isAntiaddiction);
		mIsStartAntiaddiction = isAntiaddiction;
		antiaddictionRequest();
	}
	 
	/**
	 * Works on a local copy of entity, because the timer thread may run this while logout or exit
	 * sets entity to null. Tourists send tourist=1 and is_adult=1; other users send tourist=2 and
	 * the age type's status.
	 */
	private void heartbeat() {
		final LTEntity current = entity;
		if (current == null) {
			return;
		}
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("game_id", UnionSDKInterface.getInstance().getGameID());
		params.put("channel_id", UnionSDKInterface.getInstance().getCurrChannel());
		params.put("uid", current.getUid());
		params.put("tourist", current.getAgeType() == UnionAgeType.UnionTourist ? "1" : "2");
		if(current.getAgeType() == UnionAgeType.UnionTourist) { // 游客
			params.put("is_adult", "1");
		} else {
			params.put("is_adult", current.getAgeType().getStatus() + "");
		}
		
		String url = UnionSDKInterface.getInstance().getAntiaddictionUrl();
		NetworkManager antiaddictuinRequest = new NetworkManager(url, NetworkManager.NetworkMode.POST);
		LogU.d("heartbeat   Url=" + url + "\nParams=" + params.toString());
		antiaddictuinRequest.setEntity(params);
		antiaddictuinRequest.setCallback(new StringCallback() {
			
			@Override
			public void onSuccess(Object obj) {
				LogU.d("antiaddictuinRequest heartbeat   " + obj.toString());
				String result = obj.toString();
				JJJson json = new JJJson(result);
				JJJson uniondata = new JJJson(json.JsonString("data"));
				// Only an inner code of 100 carries a usable addict_status; other answers and
				// network failures are just logged, and the next tick tries again.
				if (uniondata.JsonInt("code") == 100) {
					int addictStatus = uniondata.JsonInt("addict_status");
					String msg = uniondata.JsonString("msg");
					praiseAddictionState(addictStatus, msg);
				}else{
					LogU.e("heartbeat request fail ！！！");
				}
			}
			
			@Override
			public void onFilure(Exception e) {
				LogU.e("heartbeat request fail ！！！ " + e.getMessage());
			}
		});
		antiaddictuinRequest.execute();
	}
	
	/**
	 * Status 2 sends tourists to the user manager's tourist authentication and gives other users
	 * callback 19; status 3 gives callback 18; other values do nothing. Beta mode also toasts the
	 * server message.
	 */
	private void praiseAddictionState(int addictionTag, String msg) {
			if(UnionSDKInterface.getInstance().IsBeta){						
				Toast.makeText(context, "防沉迷心跳（仅出现在母包） " + msg, Toast.LENGTH_LONG).show();	
			}
			switch (addictionTag) {
				case 2:
					LTEntity current = entity;
					if (current == null) {
						break;
					}
					if (current.getAgeType() == UnionAgeType.UnionTourist) {
							UnionSDKUserManager.getInstance().UnionSDKTouristAuther();
					} else {
							UnionSDKInterface.getInstance().UnionSDKAntiaddictionCallBack(19, msg);
					}
					break;
				case 3:
					UnionSDKInterface.getInstance().UnionSDKAntiaddictionCallBack(18, msg);
					break;
	
				default:
					break;
			}
		}
	
	/**
	 * Cancels the timer and its task and clears both fields, so a later startHeartbeat makes fresh
	 * ones and repeated calls never leave two timers running.
	 */
	private void cancelHeartbeat() {
		if (mTimer != null) {
			LogU.e("cancel antiaddiction_heartbeat!!");
			mTimer.cancel();
			mTask.cancel();
			mTask = null;
			mTimer = null;
		}
	}
	
	private Timer mTimer;	
	private TimerTask mTask;
	/**
	 * Always cancels any running heartbeat first, then restarts it only when a user with an age
	 * type is logged in and both flags are set. It sends one heartbeat at once, because the
	 * timer's first run comes only after a full period.
	 */
	public void antiaddictionRequest() {
		LogU.e("mIsStartAntiaddiction = " + mIsStartAntiaddiction + " mIsCanAdtiaddiction = " + mIsCanAdtiaddiction);
		cancelHeartbeat();
		if (entity != null && entity.getAgeType() != null && mIsStartAntiaddiction && mIsCanAdtiaddiction) {
			heartbeat();
			startHeartbeat();
		}
	}

	/**
	 * Schedules heartbeat every 10 * 60 * 1000 = 600000 ms (ten minutes), with the first run after
	 * the same delay. A tick is skipped unless the activity state is RESUME. Callers should cancel
	 * first, as antiaddictionRequest does, or the old timer is overwritten while still running.
	 */
	public void startHeartbeat() {
		mTimer = new Timer();
		mTask = new TimerTask() {
			
			@Override
			public void run() {
				if (UnionSDKInterface.getInstance().getActivityState() == ActivityState.RESUME) {
					heartbeat();
				}
			}
		};
		mTimer.schedule(mTask, 10 * 60 * 1000, 10 * 60 * 1000);
	}
	
	public String LTUnionSDKExtension(){
		return UnionSDKUserManager.getInstance().UnionSDKExtension();																																																														
	}
}
