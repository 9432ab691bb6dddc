package com.bh.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bh.sdk.utils.LogU;

/**
 * Splash screen: fades the splash image in and, when the animation ends
 * (SplashAnimationListener), starts the game's launcher activity and closes itself.
 */
public class SplashActivity extends Activity {
	private static final long SPLASH_DURATION = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(UnionSDKInterface.getInstance().getScreenOrientation());

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.WHITE);
		ImageView image = new ImageView(this);
		image.setImageResource(getResources().getIdentifier("union_splash", "drawable", getPackageName()));
		root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(SPLASH_DURATION);
		animation.setAnimationListener(new SplashAnimationListener(this));
		image.startAnimation(animation);
	}

	/**
	 * Starts the app's launcher activity (the game), unless that is this splash itself, and
	 * finishes the splash.
	 */
	private void startGameActivity() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		ComponentName next = intent == null ? null : intent.getComponent();
		if (next != null && !next.getClassName().equals(getClass().getName())) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			LogU.e("SplashActivity: no game activity to start");
		}
		finish();
	}

	static void _access$0(SplashActivity activity) {
		activity.startGameActivity();
	}
}
