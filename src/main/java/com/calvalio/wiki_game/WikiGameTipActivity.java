/*
 * Consent dialog with agree and disagree buttons, sized to a fixed box for each orientation.
 * Either button finishes the dialog, clears the stored agreement message and posts a "cb_web"
 * bundle whose bundle_value is "1" for agree or "0" for disagree. If the activity is destroyed
 * without finish() having been called, onDestroy saves agreement message "1" instead. Back presses
 * are ignored.
 */
package com.calvalio.wiki_game;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Route;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.base.utils.ResourceUtils;

import unnamed.CallbackDispatcher;

/**
 * Description: wiki游戏提示弹窗
 */
@Route(path = "/gsc_wiki_game_tip_library/WikiGameTipActivity")
public class WikiGameTipActivity extends BaseActivity {
    public LinearLayout contentLayout;
    public TextView agreeView;
    public TextView disagreeView;
    /**
     * Cleared by finish(); stays true only when the activity is destroyed some other way.
     */
    public boolean shouldReportOnDestroy = true;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_wiki_game_tip");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        contentLayout = findViewById(ResourceUtils.getViewId(context, "ll_gsc_wiki_game"));
        TextView textView = findViewById(ResourceUtils.getViewId(context, "tv_gsc_wiki_game"));
        agreeView = findViewById(ResourceUtils.getViewId(context, "tv_gsc_agreement"));
        disagreeView = findViewById(ResourceUtils.getViewId(context, "tv_gsc_no_agreement"));
    }

    @Override
    public void startBusiness() {
        agreeView.setOnClickListener(clickListener);
        disagreeView.setOnClickListener(clickListener);
        updateLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the fixed box size for the new orientation.
        adjustLayoutSize();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish and before onDestroy, which runs later, so a finish never
        // triggers the save.
        shouldReportOnDestroy = false;
    }

    @Override
    public void onDestroy() {
        if (shouldReportOnDestroy) {
            MessageStore.saveAgreementMessage("1", context);
        }
        super.onDestroy();
    }

    public final void updateLayout() {
        adjustLayoutSize();
    }

    /**
     * Landscape gets a 480 x 320 dp box and portrait 320 x 480 dp. applyDimension multiplies by
     * the display density, so at density 2.0 landscape becomes 960 x 640 px. Other orientation
     * values, and any failure such as a parent without FrameLayout params, leave the size
     * unchanged.
     */
    public final void adjustLayoutSize() {
        try {
            int orientation = getResources().getConfiguration().orientation;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480.0F, getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.0F, getResources().getDisplayMetrics());
                contentLayout.setLayoutParams(layoutParams);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480.0F, getResources().getDisplayMetrics());
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.0F, getResources().getDisplayMetrics());
                contentLayout.setLayoutParams(layoutParams);
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onViewClick(View v) {
        // finish() runs first, so shouldReportOnDestroy is already false. Only ids matching one of
        // the two buttons then clear the message and send a result.
        finish();
        if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_agreement")) {
            MessageStore.clearAgreementMessage(context);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_value", "1");
            CallbackDispatcher.getInstance().getSender().send("cb_web", bundle);
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_no_agreement")) {
            MessageStore.clearAgreementMessage(context);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_value", "0");
            CallbackDispatcher.getInstance().getSender().send("cb_web", bundle);
        }
    }
}
