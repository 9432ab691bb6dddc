/*
 * Shows a welcome card for a user who has already been picked, waits three seconds, then runs the
 * agreement check and either routes to a follow-up page or reports login success. initListener
 * logs the greet view and binds the views. startBusiness wires the change-account click and starts
 * the countdown. The countdown task stores userInfo in UpDataModel and calls checkAgreement.
 * checkAgreement registers a "cb_web" callback that resumes routing after an agreement page
 * returns, then either routes at once or opens that page. Tapping change account cancels the
 * pending task and sends the user to a login page instead.
 */
package com.calvalio.welcome;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.AppConfig;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.JSResModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.DensityUtils;
import com.calvalio.base.utils.ResourceUtils;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.List;

import unnamed.CallbackDispatcher;

@Route(path="/gsc_welcome_library/WelcomeActivity")
public class WelcomeActivity extends BaseActivity {
    public TextView nameView;
    public ImageView headView;
    public TextView changeAccountView;
    /**
     * Main-looper handler that runs the delayed jump task; kept as a field so onViewClick can
     * remove the same posted task.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable jumpTask;
    /**
     * Read by every routing decision; only mapLoginTypeCode guards against it being null.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    public RelativeLayout rootLayout;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_welcome");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        // Logs the greet view with isClick false; its type extra is an empty string if userInfo is
        // not set yet.
        reportGreetEvent("greet", false);
        setupWindowAnimation();
        rootLayout = findViewById(ResourceUtils.getViewId(context, "rl_gsc_welcome_root"));
        changeAccountView = findViewById(ResourceUtils.getViewId(context, "tv_gsc_wel_change"));
        nameView = findViewById(ResourceUtils.getViewId(context, "tv_gsc_wel_name"));
        headView = findViewById(ResourceUtils.getViewId(context, "iv_gsc_wel_head"));
    }

    @Override
    public void startBusiness() {
        // Uses views bound in initListener, so initListener has to have run first or these fields
        // are still null.
        changeAccountView.setOnClickListener(clickListener);
        setupCountdown();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the orientation carried by newConfig instead of reading the resources'
        // configuration.
        adjustLayoutWidth(newConfig.orientation, true);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this close uses no enter animation and the gsc_to_top exit
        // animation.
        overridePendingTransition(0, ResourceUtils.getAnimId(context, "gsc_to_top"));
    }

    /**
     * Empty override: back presses are swallowed instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Takes the first matching branch, opens that page and finishes this screen. Only when no
     * branch matches is the user serialized to JSON and passed to callbackLoginSuccess, without
     * finishing here. Visitors always stop at the second branch, so the visitor checks in later
     * branches are already true. Example: a non-visitor with real-name login required,
     * realname_verified "0" and remind_status "1" goes to the real-name page, not the invalid-auth
     * page.
     */
    public final void routeNextPage() {
        if (SdkConfigManager.getInstance().isLoginRealname() && !TextUtils.equals("1", userInfo.realname_verified) && AgreementUtils.isNotVisitor(userInfo.login_type)) {
            Router.getInstance().build("/gsc_realname_auth_web_library/RealNameWebActivity")
                    .withParcelable("model", userInfo)
                    .withString("key_from", "key_from_login")
                    .navigation(this);
            finish();
        } else if (!AgreementUtils.isNotVisitor(userInfo.login_type)) {
            Router.getInstance().build("/gsc_tourist_library/TouristAccountUpgradeActivity")
                    .withParcelable("model", userInfo)
                    .navigation(this);
            finish();
        } else if (TextUtils.equals("1", userInfo.remind_status) && !TextUtils.isEmpty(userInfo.auth_name) && AgreementUtils.isNotVisitor(userInfo.login_type)) {
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthInvalidActivity")
                    .withParcelable("model", userInfo)
                    .navigation(this);
            finish();
        } else if (TextUtils.equals("2", userInfo.remind_status) && !TextUtils.isEmpty(userInfo.auth_name) && AgreementUtils.isNotVisitor(userInfo.login_type)) {
            // 真人认证实名状态未成年
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthMinorActivity")
                    .withParcelable("model", userInfo)
                    .navigation(this);
            finish();
        } else if (!TextUtils.isEmpty(userInfo.friendly_reminder)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withParcelable("model", userInfo)
                    .withString("anti_msg", userInfo.friendly_reminder)
                    .withString("anti_type", "anti_remind")
                    .navigation(this);
            finish();
        } else {
            callbackLoginSuccess(new JSON().toJson(userInfo));
        }
    }

    /**
     * Shifts login_type codes "1" through "4" up by one and wraps "5" to "1", so "3" is reported
     * as "4". A missing model, a null type or any other code gives an empty string.
     */
    public final String mapLoginTypeCode() {
        if (userInfo == null || userInfo.login_type == null) {
            return "";
        }
        switch (userInfo.login_type) {
            case "1": return "2";
            case "2": return "3";
            case "3": return "4";
            case "4": return "5";
            case "5": return "1";
            default: return "";
        }
    }

    public final void checkAgreement() {
        // Registered before any agreement page opens so its result can resume the flow. A
        // bundle_web_value that parses to status "0" logs sdk_offline and exits the app without
        // routing. Status "1" with type "3" or "4" records the agreement version for this uid.
        // Every other case, including a null bundle, a missing value or a parse failure, falls
        // through to routeNextPage.
        CallbackDispatcher.getInstance().register("cb_web", new CallbackDispatcher.Callback() {
            @Override
            public void callback(Bundle bundle) {
                if (bundle != null) {
                    try {
                        String webResultValue = bundle.getString("bundle_web_value");
                        if (!TextUtils.isEmpty(webResultValue)) {
                            JSResModel jsResModel = new JSON().fromJson(webResultValue, JSResModel.class);
                            if (TextUtils.equals(jsResModel.status, "0")) {
                                AgreementUtils.trackPageView("sdk_offline");
                                handleOfflineExit(WelcomeActivity.this);
                                return;
                            }
                            else if (TextUtils.equals(jsResModel.status, "1")) {
                                if (TextUtils.equals(jsResModel.type, "3")) {
                                    SdkConfigManager.getInstance().saveUidAgreementVersion(userInfo.uid);
                                } else if (TextUtils.equals(jsResModel.type, "4")) {
                                    SdkConfigManager.getInstance().saveUidAgreementVersion(userInfo.uid);
                                }
                            }
                        }
                    } catch (Throwable ignore) {
                    }
                }
                proceedAfterCallback(WelcomeActivity.this);
            }
        });
        // Skips the agreement for visitors, for any cooperation mode other than none, and when
        // isAgreementSigned is false. Only a non-visitor in that mode with a signed agreement is
        // checked per uid.
        if (!AgreementUtils.isNotVisitor(userInfo.login_type) || !SdkConfigManager.getInstance().isCooperationModeNone() || !SdkConfigManager.getInstance().isAgreementSigned()) {
            routeNextPage();
        } else if (!SdkConfigManager.getInstance().hasUidAgreementVersion(userInfo.uid)) {
            // Hides the welcome card while the agreement page is shown with type=1 for a uid that
            // has no saved version; routing resumes from the cb_web callback.
            rootLayout.setVisibility(View.INVISIBLE);
            Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity")
                    .withString("url", AppConfig.getInstance().getSdkYhxyJointUrl() + "?type=1&" + UpDataModel.defaultQueryString())
                    .navigation();
        } else if (SdkConfigManager.getInstance().isGjoaAgreementOutdated(userInfo.uid)) {
            // Same page with type=0 when the saved version for this uid is outdated.
            rootLayout.setVisibility(View.INVISIBLE);
            Router.getInstance().build("/gsc_agreement_library/AgreementWebActivity")
                    .withString("url", AppConfig.getInstance().getSdkYhxyJointUrl() + "?type=0&" + UpDataModel.defaultQueryString())
                    .navigation();
        } else {
            routeNextPage();
        }
    }

    /**
     * Anchors the window to the top of the screen by setting its gravity to TOP.
     */
    public final void setupWindowAnimation() {
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.gravity = Gravity.TOP;
        getWindow().setAttributes(windowParams);
        TypedArray array = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int animStyle = array.getResourceId(0, 0);
        array.recycle();
        array = getTheme().obtainStyledAttributes(animStyle, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        int enterAnim = array.getResourceId(0, 0);
        int exitAnim = array.getResourceId(1, 0);
        array.recycle();
    }

    /**
     * Caps the name width at screen width minus 220 dp, sizes the card for the current
     * orientation, then posts the jump task for 3000 ms. The name shown falls back to uid when
     * uname is empty.
     */
    public final void setupCountdown() {
        nameView.setMaxWidth(getScreenWidth() - DensityUtils.dpToPx(context, 220.0F));
        adjustLayoutWidth(-1, false);
        jumpTask = new Runnable() {
            @Override
            public void run() {
                // Stores userInfo in UpDataModel before checkAgreement runs.
                UpDataModel.setInfo(userInfo);
                invokeCheckAgreement(WelcomeActivity.this);
            }
        };
        handler.postDelayed(jumpTask, 3000);
        nameView.setText(!TextUtils.isEmpty(userInfo.uname) ? userInfo.uname : userInfo.uid);
        AgreementUtils.loadUserAvatar(headView, userInfo, context);
    }

    /**
     * Sets the card width to screen width minus a margin on each side: 70 dp in landscape (2) and
     * 14 dp in portrait (1); other values leave the width unchanged. When usePassedOrientation is
     * false the argument is ignored and the current configuration is read, which is why
     * setupCountdown passes -1. Example: if 70 dp is 140 px on a 2000 px wide screen, the width
     * becomes 2000 - 280 = 1720. A failure, such as a parent without FrameLayout params, is
     * swallowed.
     */
    public final void adjustLayoutWidth(int orientation, boolean usePassedOrientation) {
        try {
            if (!usePassedOrientation) {
                orientation = getResources().getConfiguration().orientation;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            if (orientation == 2) {
                float marginDp = 70.0F;
                int marginPx = DensityUtils.dpToPx(context, marginDp);
                params.width = getScreenWidth() - marginPx * 2;
                rootLayout.setLayoutParams(params);
            } else if (orientation == 1) {
                float marginDp = 14.0F;
                int marginPx = DensityUtils.dpToPx(context, marginDp);
                params.width = getScreenWidth() - marginPx * 2;
                rootLayout.setLayoutParams(params);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Logs the switch click and removes the pending jump task so checkAgreement cannot fire after
     * leaving. It then calls finishAllActivities and opens the login-record page with the first
     * recorded user, or phone login when none are recorded.
     */
    @Override
    public void onViewClick(View v) {
        reportGreetEvent("switch", true);
        if (handler != null && jumpTask != null) {
            handler.removeCallbacks(jumpTask);
        }
        finishAllActivities();
        List<UserInfoModel> records = UserDao.getInstance(context).getRecordedUsers();
        if (records != null && records.size() > 0) {
            Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity")
                    .withParcelable("model", records.get(0))
                    .navigation(this);
        } else {
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(this);
        }
    }

    /**
     * Tracks under page gsc_welcome_library and event greet; btnLabel and isClick tell the initial
     * view ("greet", false) apart from the switch tap ("switch", true).
     */
    public final void reportGreetEvent(String btnLabel, boolean isClick) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("type", mapLoginTypeCode());
        trackEvent("gsc_welcome_library", "greet", btnLabel, isClick, extras);
    }

    /**
     * Static bridges that let the anonymous callback and Runnable call this activity's methods.
     */
    public static void handleOfflineExit(WelcomeActivity activity) {
        activity.exitApp();
    }

    public static void proceedAfterCallback(WelcomeActivity activity) {
        activity.routeNextPage();
    }

    public static void invokeCheckAgreement(WelcomeActivity activity) {
        activity.checkAgreement();
    }
}
