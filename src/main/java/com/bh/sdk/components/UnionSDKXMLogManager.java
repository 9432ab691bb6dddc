/*
 * Keeps one lazily created instance that gets component 7 from ComponentFactory as an IXMLog and
 * forwards log reports, startup hooks, resume, pause and page events, and permission results to
 * it. Manager init must run before componentPreInit, componentInitEntry or componentInit, or those
 * calls are dropped. No order among these three is enforced here; each forwards whenever the
 * component exists.
 */
package com.bh.sdk.components;

import android.app.Application;
import android.content.Context;

import com.bh.sdk.ComponentFactory;
import com.bh.sdk.IXMLog;

public class UnionSDKXMLogManager {
	private static UnionSDKXMLogManager instance;
	private IXMLog xmlogComponent;

	public static UnionSDKXMLogManager getInstance() {
		if(instance == null) {
			instance = new UnionSDKXMLogManager();
		}
		return instance;
	}

	private UnionSDKXMLogManager(){}

	public void init() {
		xmlogComponent  = (IXMLog) ComponentFactory.getInstance().initComponent(7);
	}

	public void reportActivityLog(String logClname, String logTag, String logId, String msg) {
		if(xmlogComponent != null) {
			xmlogComponent.reportActivityLog(logClname, logTag, logId, msg);
		}
	}

	/**
	 * Takes the Application, unlike componentInitEntry, which takes a Context.
	 */
	public void componentPreInit(Application app) {
		if(xmlogComponent != null) {
			xmlogComponent.preInit(app);
		}
	}

	public void componentInitEntry(Context context) {
		if(xmlogComponent != null) {
			xmlogComponent.initEntry(context);
		}
	}

	public void componentInit() {
		if(xmlogComponent != null) {
			xmlogComponent.init();
		}
	}

	/**
	 * Resume/pause and page start/end take a tag string; pairing them is left to callers and the
	 * component.
	 */
	public void onResume(String tag) {
		if(xmlogComponent != null) {
			xmlogComponent.onResume(tag);
		}
	}

	public void onPause(String tag) {
		if(xmlogComponent != null) {
			xmlogComponent.onPause(tag);
		}
	}

	public void onPageStart(String tag) {
		if(xmlogComponent != null) {
			xmlogComponent.onPageStart(tag);
		}
	}

	public void onPageEnd(String tag) {
		if(xmlogComponent != null) {
			xmlogComponent.onPageEnd(tag);
		}
	}

	/**
	 * The request code and both arrays pass through unchanged, with no check that their lengths
	 * match.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(xmlogComponent != null) {
			xmlogComponent.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
