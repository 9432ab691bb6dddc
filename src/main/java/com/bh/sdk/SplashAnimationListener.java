/*
 * Animation listener that logs the start and end of an animation. When the animation ends, it
 * calls SplashActivity._access$0 with the activity it was built for; repeats are ignored.
 */
package com.bh.sdk;

import android.view.animation.Animation;

import com.bh.sdk.utils.LogU;

class SplashAnimationListener implements Animation.AnimationListener{

    final SplashActivity activity;

    SplashAnimationListener(SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        LogU.d("onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        LogU.d("onAnimationEnd");
	    SplashActivity._access$0(activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
