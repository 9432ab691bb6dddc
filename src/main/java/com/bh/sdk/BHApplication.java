/*
 * Application subclass that does the SDK's setup while its base context is attached. It first runs
 * multiDex(), then loads the SDK configs and starts the log component. Last, it creates an
 * optional proxy application named in manifest meta-data. If that proxy exists, it receives the
 * attach, configuration-change and create callbacks, each after this class's own work. onCreate
 * registers this Application with UnionSDKInterface before it notifies the proxy.
 */
package com.bh.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.bh.sdk.components.UnionSDKXMLogManager;
import com.bh.sdk.utils.LogU;
import com.bh.sdk.utils.SDKTools;

import java.lang.reflect.Method;

public class BHApplication extends Application {
	private static final String PROXY_NAME = "U8_APPLICATION_PROXY_NAME";
	private static final String DEFAULT_PKG_NAME = "com.u8.sdk";

	private IApplicationListener listener;
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	private IApplicationListener initProxyApplication(){
		IApplicationListener container = null;
		String proxyAppName = SDKTools.getMetaData(this, PROXY_NAME);
		// With no meta-data value there is no proxy, and every proxy callback is skipped.
		if(proxyAppName == null || SDKTools.isNullOrEmpty(proxyAppName)){
			return container;
		}
		
		// A leading dot names a class relative to DEFAULT_PKG_NAME, e.g. ".App" becomes
		// DEFAULT_PKG_NAME + ".App".
		if(proxyAppName.startsWith(".")){
			proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
		}

		try {
			// The class needs an accessible no-argument constructor; lookup and construction
			// errors are only printed, and the method then returns null.
			Class<?> proxyClass = Class.forName(proxyAppName);
			Object obj = proxyClass.newInstance();
			container = ((IApplicationListener) obj);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	
		return container;
	}
	
/**
 * 通过反射调用 MultiDex.install 安装分包
 */
	private void multiDex() {
		try {
			// Any failure here, such as the library being absent, is only logged, and startup
			// continues.
			Method method = getClassLoader().loadClass("android.support.multidex.MultiDex").getMethod("install",Context.class);
			method.invoke(null, this);
			LogU.e("multiDex install success!!!");
		} catch (Exception e) {
			LogU.e("multiDex install failed!!!");
		}
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// Runs before the other steps, so classes in secondary dex files can be loaded while they
		// run.
		multiDex();

		UnionSDKInterface.getInstance().initAllConfigs(base);
		//初始化日志组建
		UnionSDKXMLogManager.getInstance().init();
		UnionSDKXMLogManager.getInstance().componentInitEntry(base);

		listener = initProxyApplication();
		if(listener != null){
			// The proxy is told only after the SDK configs and log component are set up.
			listener.onProxyAttachBaseContext(base);
		}
		
	}

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(listener != null){
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		UnionSDKInterface.getInstance().setApplication(this);

		if(listener != null){
			listener.onProxyCreate();
		}
	}
}
