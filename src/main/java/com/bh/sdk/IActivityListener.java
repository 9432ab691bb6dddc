/*
 * Each method mirrors the Activity callback of the same name and takes the same arguments, so a
 * component can follow the game activity's lifecycle without subclassing it.
 */
package com.bh.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Receives the game activity's lifecycle events that UnionSDKInterface forwards.
 */
public interface IActivityListener {

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onConfigurationChanged(Configuration newConfig);

	void onDestroy();

	void onNewIntent(Intent newIntent);

	void onPause();

	/**
	 * As in the Activity callback, grantResults lines up index by index with permissions.
	 */
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onRestart();

	void onResume();

	void onSaveInstanceState(Bundle outState);

	void onStart();

	void onStop();
}
