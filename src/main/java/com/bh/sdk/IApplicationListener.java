package com.bh.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy named in the manifest meta-data; BHApplication creates it with its no-arg
 * constructor and forwards attach, configuration and create to it.
 */
public interface IApplicationListener {

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration config);

	void onProxyCreate();
}
