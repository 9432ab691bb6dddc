/*
 * Acts as the process-wide hub between the game and the SDK components. It holds the host
 * Activity, the Application, the listeners, a beta flag and the config loaded by initAllConfigs.
 * Config getters look up keys in that config and return "" or a fixed default when a key is
 * missing; the beta flag overrides some IDs and URLs. Lifecycle calls are recorded as state,
 * forwarded to the activity callback and drive the data report manager's online timer. Component
 * results are forwarded to the game listeners. Call initAllConfigs before the config getters,
 * setContext before the meta-data or channel lookups, and setApplication before UnionSDKInit.
 */
package com.bh.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bh.sdk.components.UnionSDKCustomTrackManager;
import com.bh.sdk.components.UnionSDKDataReportManager;
import com.bh.sdk.components.UnionSDKPayManager;
import com.bh.sdk.components.UnionSDKQhooplayTrackManager;
import com.bh.sdk.components.UnionSDKTestManager;
import com.bh.sdk.components.UnionSDKTrackManager;
import com.bh.sdk.components.UnionSDKUserManager;
import com.bh.sdk.components.UnionSDKXMLogManager;
import com.bh.sdk.utils.LogU;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnionSDKInterface {
	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static UnionSDKInterface instance;
	/**
	 * Host activity, read by getMetaData, getDeriveChannelID and the fallback in runOnMainThread;
	 * its accessors are synchronized.
	 */
	private Activity context;

	private UnionSDKListener listener;
	private UnionSDKLightEngineListener lightEngineListener;
	private IActivityListener activityCallback;
	/**
	 * Public flag set by the caller; when true, getGameID, getCurrChannel, getAntiaddictionUrl and
	 * getRoleInfoReportUrl return fixed values instead of config.
	 */
	public boolean IsBeta=false;
	
	/**
	 * Bound to the main looper in the constructor.
	 */
	private Handler mainThreadHandler;
	
	private Application application;
	
	/**
	 * Last lifecycle stage seen; null until onStart, onResume, onPause, onStop or onDestroy first
	 * runs.
	 */
	private ActivityState mActivityState;

 
	/**
	 * Component type codes; none is referenced inside this class.
	 */
	public final static int TYPE_LOGIN = 1;
	public final static int TYPE_PAY = 2;
	public final static int TESTIN = 3;
	public final static int TRACK = 4;
	public final static int QHOOPLAYTRACK = 5;
	public final static int DATA_REPORT = 6;
	public final static int XM_LOG = 7;
	public final static int CUSTOM_TRACK = 8;
	 	 
	/**
	 * Null until initAllConfigs assigns it; getters that check for null and key presence fall back
	 * to "" or a default.
	 */
	private SDKConfigData developInfo;
	private UnionSDKInterface() {
		mainThreadHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Returns the raw config string, or "" when there is no config or no such key.
	 */
	public String IsDataBreakpoint()
	{ 
		if(developInfo!=null&&developInfo.contains("BHDataBreakpoint")){
			return developInfo.getString("BHDataBreakpoint");	
		}else{
			return "";
		}
		
	}
	public synchronized Activity getContext() {
		LogU.e("getContext");
		return context;
	}
	public synchronized void setContext(Activity context) {
		LogU.e("setContext");
		this.context = context;
	}

	public void setSDKListener(UnionSDKListener listener) {
		this.listener = listener;
	}
	public void setLightEngineListener(UnionSDKLightEngineListener listener) {
		this.lightEngineListener = listener;
	}
 
	public void setActivityCallback(IActivityListener callback) {
		this.activityCallback = callback;
	}

	public Application getApplication()
	{
		return this.application;
	}
	public void setApplication(Application application)
	{
		this.application = application;
	}
	
	public ActivityState getActivityState() {
		return this.mActivityState;
	}
	public String getSDKServerVersion() {
		if(developInfo!=null&&developInfo.contains("serverversion")){
			return developInfo.getString("serverversion");	
		}else{
			return "";
		}
	}
	public String getDomaingurl() { 
		if(developInfo!=null&&developInfo.contains("BHDomaingurl")){
			return developInfo.getString("BHDomaingurl");	
		}else{
			return "";
		}
	}
	/**
	 * Outside beta, developInfo is dereferenced without a null check, so initAllConfigs must
	 * already have run; a null value falls back to the fixed URL.
	 */
	public String getAntiaddictionUrl() {
		if(IsBeta)
		{
			return "http://api-pre.sdk.example/?service=Addict.checkAddict";
		}else{
			if(developInfo.getString("BHAntiaddictionUrl")==null)
			{
				return "http://api.sdk.example/?service=Addict.checkAddict";
			}else{
				return developInfo.getString("BHAntiaddictionUrl");
			}
		}
	}
	public String getRoleInfoReportUrl() {
		if(IsBeta)
		{
			return "https://api-pre.sdk.example/?service=Role.roleReport";
		}else{
			if(developInfo.getString("BHRoleInfoReportUrl")==null)
			{
				return "https://api.sdk.example/?service=Role.roleReport";
			}else{
				return developInfo.getString("BHRoleInfoReportUrl");
			}
		}
	}
	/**
	 * Has no beta branch and needs the config loaded; a null value falls back to the fixed URL.
	 */
	public String getGameDataReportUrl()
	{
		if(developInfo.getString("BHDataReportUrl")==null)
		{
			return "http://api.sdk.example/?service=Main.dataReport";
		}else{
			return developInfo.getString("BHDataReportUrl");
		}
	}
	/**
	 * The SDK parameters read from the union config (null until initAllConfigs runs).
	 */
	public SDKConfigData getSDKParams() {
		return developInfo;
	}
	/**
	 * Returns "" when the key yields null; requires a loaded config.
	 */
	public String getGameNotifyUrl() {
		if(developInfo.getString("gamenotifyurl")==null)
		{
			return "";
		}else{
			return developInfo.getString("gamenotifyurl");
		}
	}
	/**
	 * Falls back to a fixed order URL rather than "" when the key is absent.
	 */
	public String getBuyOrderUrl() { 
		
		if(developInfo!=null&&developInfo.contains("BuyOrderUrl")){
			return developInfo.getString("BuyOrderUrl");	
		}else{
			return "http://api-pre.sdk.example/?service=Order.createRechargeOrder";
		}
	}
	/**
	 * Maps a game product ID to a channel one; for example, productid "60" looks up key
	 * "Productid_60" and returns "" when it is unmapped.
	 */
	public String getChannelProductid(String productid) {
		if(developInfo!=null&&developInfo.contains("Productid_"+productid)){
			return developInfo.getString("Productid_"+productid);	
		}else{
			return "";
		}
	}
	/**
	 * Same lookup as getChannelProductid, using the prefix "Productid_ext_".
	 */
	public String getChannelProductidExt(String productid) {
		if(developInfo!=null&&developInfo.contains("Productid_ext_"+productid)){
			return developInfo.getString("Productid_ext_"+productid);	
		}else{
			return "";
		}
	}
	/**
	 * Beta always yields "10001"; otherwise the value comes from key BHgameid.
	 */
	public String getGameID() {
		if(IsBeta)
		{
			return "10001";
		}else{
			if(developInfo!=null&&developInfo.contains("BHgameid")){
				return developInfo.getString("BHgameid");	
			}else{
				return "";
			}
		}
	}
	
	/**
	 * Reads key "GameID", which is separate from the BHgameid used by getGameID, and has no beta
	 * override.
	 */
	public String getPackGameID() {
		if(developInfo!=null&&developInfo.contains("GameID")){
			return developInfo.getString("GameID");	
		}else{
			return "";
		}
	}
	public String getGameName() {
		if(developInfo!=null&&developInfo.contains("BHgamename")){
			return developInfo.getString("BHgamename");	
		}else{
			return "";
		}
	}
	/**
	 * Beta always yields "2001"; this value also becomes the suffix of getNotifyUrl.
	 */
	public String getCurrChannel(){
		if(IsBeta)
		{
			return "2001";
		}else{
			if(developInfo!=null&&developInfo.contains("channelid")){
				return developInfo.getString("channelid");	
			}else{
				return "";
			}
		}
	}
 
	public String getMerchantName(){
		if(developInfo!=null&&developInfo.contains("BHMerchantName")){
			return developInfo.getString("BHMerchantName");	
		}else{
			return "";
		}
	}
	public String getChannelName(){
		if(developInfo!=null&&developInfo.contains("channelname")){
			return developInfo.getString("channelname");	
		}else{
			return "";
		}
	}
	
	public String getMerchantPhone(){
		if(developInfo!=null&&developInfo.contains("BHMerchantPhone")){
			return developInfo.getString("BHMerchantPhone");	
		}else{
			return "";
		}
	}
	
	/**
	 * The handler is always set in the constructor, so the action is posted to the main queue and
	 * runs later, never inline, even when called from the main thread.
	 */
	public void runOnMainThread(Runnable action) {
		if (mainThreadHandler != null) {
			mainThreadHandler.post(action);
		} else if (context != null) {
			context.runOnUiThread(action);
		}
	}
	public static UnionSDKInterface getInstance() {
		if ( instance == null ) {
			instance = new UnionSDKInterface();
		}
		return instance;
	}
	/**
	 * Stops the online timer and saves the record, the same steps as onPause and onDestroy.
	 */
	public void SaveOnlineTimeJson() {
		UnionSDKDataReportManager.getInstance().stopTime();
		UnionSDKDataReportManager.getInstance().recordData();
	}
	/**
	 * 从APK中 META-INF/channel_ 开头的文件名读取渠道ID
	 */
	@SuppressLint("NewApi")
	public String getDeriveChannelID() {
		// Returns "" when no activity has been set, because the APK path comes from it.
		if (context == null) {
			LogU.e("context is null");
			return "";
		}
		String apkPath = context.getApplicationInfo().sourceDir;
		ZipFile zipfile = null;
		String channelStr = "";
		try {
			zipfile = new ZipFile(apkPath);

			Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipfile
					.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String entryName = entry.getName();
				// The first entry whose name contains the prefix wins; for example,
				// "META-INF/channel_abc" yields "abc".
				if (entryName.contains("META-INF/channel_")) {
					if (!entryName.replace("META-INF/channel_", "").isEmpty()) {
						channelStr = entryName.replace("META-INF/channel_", "");
					}
					// The loop breaks even when the suffix is empty, so a bare "META-INF/channel_"
					// entry ends the search with "".
					break;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the APK file handle on both success and IOException.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return channelStr;
	}
	
	@SuppressLint("NewApi")
	public String GetCPSID() {
		// 渠道获取
		String ch = "";

		// Manifest meta-data QHOOPLAY_CPS takes priority over the APK channel entry; each source
		// is read once to test it and again to return it.
		if (!getMetaData("QHOOPLAY_CPS").isEmpty() ) {
			ch = getMetaData("QHOOPLAY_CPS");
		} else if (!getDeriveChannelID().isEmpty()) {
			ch = getDeriveChannelID();
		} else {
			ch = "";
		}

		return ch;
	}
	/**
	 * 读取 AndroidManifest 中的 meta-data 值
	 */
	public String getMetaData(String metaDataName) {
		// Any exception, including a null context or a null metaData bundle, is caught and ends in
		// "".
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData.containsKey(metaDataName)) {
				// Concatenating with "" turns non-string values into text; for example, an integer
				// 123 becomes "123".
				return metaData.get(metaDataName) + "";
			}
		} catch (Exception e) {
			LogU.e("getMetaData:Exception");
		}
		return "";
	}
	public int getScreenOrientation(){
		if(developInfo!=null&&developInfo.contains("BHscreenOrientation")){
			// Returns the stored integer as is; landscape is the default only when the key is
			// absent.
			return developInfo.getInt("BHscreenOrientation");	
		}else{
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
	}
	/**
	 * 角色信息上传
	 */
	public boolean isRoleInfoReport() {
		if(developInfo!=null&&developInfo.contains("BHRoleInfoReport")){
			String role_report = developInfo.getString("BHRoleInfoReport");
			// Only the exact string "1" counts as enabled.
			return TextUtils.equals(role_report, "1") ? true : false;
		}
		else{
			return false;
		} 
	}
	public String getNotifyUrl(){
		// For example, domain "D" and channel "2001" give "D/PayReplay/noticePayResult/2001"; with
		// nothing configured, the result is "/PayReplay/noticePayResult/".
		return getDomaingurl()+"/PayReplay/noticePayResult/" + getCurrChannel();
	}
 
	public void initAllConfigs(Context context) {
		// Components are initialized before the config is fetched; assigning developInfo is what
		// makes the config getters work.
		ComponentFactory.getInstance().initAll(context);
		developInfo = ComponentFactory.getInstance().getSDKConfigData(context);
	} 
	public void onActivityResult(int intRequestCode, int intResultCode, Intent intData)
	{
		// Each lifecycle method forwards to activityCallback only when one is registered;
		// otherwise only the state and timer steps take effect.
		if(activityCallback != null)
		{
			LogU.d("onActivityResult");
			activityCallback.onActivityResult(intRequestCode, intResultCode, intData);
		}
	}
	
	public void onBackPressed()
	{
		if(activityCallback != null)
		{
			LogU.d("onBackPressed");
			activityCallback.onBackPressed();
		}
	}

	public void onConfigurationChanged(Configuration newConfiguration)
	{
		if(activityCallback != null)
		{
			LogU.d("onConfigurationChanged");
			activityCallback.onConfigurationChanged(newConfiguration);
		}
	}

	public void onDestroy()
	{
		// The state is set before forwarding, so the callback already sees DESTROY through
		// getActivityState.
		this.mActivityState = ActivityState.DESTROY;
		
		if(activityCallback != null)
		{
			LogU.d("onDestroy");
			activityCallback.onDestroy();
		}
		// Stopping and recording here saves the online time before the activity goes away.
		UnionSDKDataReportManager.getInstance().stopTime();
		UnionSDKDataReportManager.getInstance().recordData();
	}

	public void onNewIntent(Intent intent)
	{
		if(activityCallback != null)
		{
			LogU.d("onNewIntent");
			activityCallback.onNewIntent(intent);
		}
	}

	public void onPause()
	{
		this.mActivityState = ActivityState.PAUSE;
		
		boolean isBeta = UnionSDKInterface.getInstance().IsBeta;
		
		if(activityCallback != null)
		{
			LogU.d("onPause");
			activityCallback.onPause();
		}
		// Pausing stops the timer and saves the record; onResume starts it again.
		UnionSDKDataReportManager.getInstance().stopTime();
		UnionSDKDataReportManager.getInstance().recordData();
	}

	public void onRequestPermissionsResult(int intRequestCode, String[] strPermissions, int[] intGrantResults)
	{
		if(activityCallback != null)
		{
			LogU.d("onRequestPermissionsResult");
			activityCallback.onRequestPermissionsResult(intRequestCode, strPermissions, intGrantResults);
		}
	}

	public void onRestart()
	{
		if(activityCallback != null)
		{
			LogU.d("onRestart");
			activityCallback.onRestart();
		}
	}

	public void onResume()
	{
		this.mActivityState = ActivityState.RESUME;
		
		if(activityCallback != null)
		{
			LogU.d("onResume");
			activityCallback.onResume();
		}
		// Restarts the online timer; UnionSDKInit starts it the first time.
		UnionSDKDataReportManager.getInstance().startTime();
	}

	public void onSaveInstanceState(Bundle outState)
	{
		if(activityCallback != null)
		{
			LogU.d("onSaveInstanceState");
			activityCallback.onSaveInstanceState(outState);
		}
	}
	
	public void onStart()
	{
		this.mActivityState = ActivityState.START;
		
		if(activityCallback != null)
		{
			LogU.d("onStart");
			activityCallback.onStart();
		}
	}
	
	public void onStop()
	{
		this.mActivityState = ActivityState.STOP;
		
		if(activityCallback != null)
		{
			LogU.d("onStop");
			activityCallback.onStop();
		}
	}

	public void UnionSDKAntiaddictionCallBack(int code, String msg) { 
		// Results reach the game only when a listener is set; otherwise they are dropped.
		if (listener != null) {
			listener.LTUnionSDKAntiaddictionCallBack(code, msg);
		}
	}
	public void UnionSDKAuthenticationCallBack(int code, String msg) { 
		// Routed to the light-engine listener, not the main listener.
		if (lightEngineListener != null) {
			lightEngineListener.LTUnionSDKAuthenticationCallBack(code, msg);
		}
	}

	public void UnionSDKInitCallBack(int code, String msg) {
		if (listener != null) {
			listener.LTUnionSDKInitCallBack(code, msg);
		}
	}
	public void UnionSDKExitgameCallBack(int code, String msg) {
		if (listener != null) {
			listener.LTUnionSDKExitgameCallBack(code, msg);
		}
	}
	/**
	 * 登录回调，利用LTEntity内容是否为null，来判断登陆成功或者失败<br>
	 * 
	 * @param code
	 * @param msg
	 * @param ltEntity
	 */
	public void UnionSDKLoginCallBack(int code, String msg, LTEntity ltEntity) {
		if (listener != null) {
			listener.LTUnionSDKLoginCallBack(code, msg, ltEntity);
		}
		// A non-null entity marks a successful login: its uid is stored and a data report is sent,
		// even when no listener is registered.
		if(ltEntity!=null)
		{
			Open_id = ltEntity.getUid();
			UnionSDKDataReportManager.getInstance().dataReport();
		}
	}

	public void UnionSDKLogoutCallBack(int code, String msg) {
		if (listener != null) {
			listener.LTUnionSDKLogoutCallBack(code, msg);
		}
	}

	public void UnionSDKPayCallBack(int code, String msg) {
		if (listener != null) {
			listener.LTUnionSDKPayCallBack(code, msg);
		}
	}
	/**
	 * Static and shared, "" until the first successful login stores the uid.
	 */
	public static String Open_id = "";

	public void UnionSDKInit(Activity act)
	{    
		// Managers are initialized in this order; the XM log manager receives getApplication, so
		// setApplication must come first, and the online timer starts last.
		UnionSDKUserManager.getInstance().init();
		UnionSDKPayManager.getInstance().init();
		UnionSDKTestManager.getInstance().init();
		UnionSDKTrackManager.getInstance().init();
		UnionSDKQhooplayTrackManager.getInstance().init();
		UnionSDKDataReportManager.getInstance().init();
		UnionSDKXMLogManager.getInstance().componentPreInit(getApplication());
		UnionSDKCustomTrackManager.getInstance().init();
		UnionSDKDataReportManager.getInstance().startTime();
	}
}
