/*
 * Every IActivityListener callback is implemented here as a no-op. A subclass that overrides, say,
 * only onResume and onPause still satisfies the whole interface, and the other ten events pass
 * through without effect.
 */
package com.bh.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * IActivityListener with empty bodies, so a component overrides only the events it needs.
 */
public class ActivityCallbackAdapter implements IActivityListener {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onNewIntent(Intent newIntent) {
	}

	@Override
	public void onPause() {
	}

	/**
	 * Empty here, so a component that asks for runtime permissions must override this to read
	 * grantResults for its own requestCode.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
}
