/*
 * Shows the most recently recorded account so the user can sign back in with it, switch to phone
 * login, or pick or delete another saved account from a popup. loadLatestUser reads the stored
 * list from UserDao and binds its first entry into currentUser. The quick-login click hands
 * currentUser to commonService.doAutoLogin, whose callback routes to onLoginSuccess or
 * handleLoginError. When no recorded account is left, control moves to the phone login route
 * instead. The view fields are looked up in initListener and must be set before initView and
 * startBusiness use them.
 */
package com.calvalio.login_record;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.TimeUtils;
import com.calvalio.base.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;

import unnamed.ToastHelper;

@Route(path = "/gsc_login_record_library/LoginRecordActivity")
public class LoginRecordActivity extends BaseActivity {

    /**
     * View fields stay null until initListener looks each one up by its resource name.
     */
    public RelativeLayout recordLayout;
    public TextView loginButton;
    public TextView changeLoginButton;
    public ImageView headImage;
    public TextView nameText;
    public TextView timeText;

    public ImageView backImage;
    public ImageView closeImage;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;

    /**
     * Account shown on screen and used for quick login; it stays null when no account is recorded,
     * since loadLatestUser then leaves without setting it.
     */
    public UserInfoModel currentUser;
    public ICommonService commonService;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_login_record");
    }

    /**
     * Fills the avatar, name and last-login text for one account. The name falls back to uid when
     * uname is null or empty, so an account with uname "" and uid "123" shows "123".
     */
    public final void bindUser(UserInfoModel model) {
        AgreementUtils.loadUserAvatar(headImage, model, context);
        String name = !TextUtils.isEmpty(model.uname) ? model.uname : model.uid;
        nameText.setText(name);
        String time = TimeUtils.formatTimeAgo(model.login_time);
        timeText.setText(time);
    }

    @Override
    public void initView() {
        // Swaps the large title logo for the small logo with this screen's title and hides the
        // back arrow, leaving close as the title bar's only way out.
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.INVISIBLE);
        smallLogoText.setText(ResourceUtils.getStringId(context, "gsc_string_login_recode"));
    }

    @Override
    public void initListener() {
        // Reports the page event with onlyExternal false, unlike the click events below, which all
        // pass true.
        trackEvent("record", false);

        // find views
        recordLayout = findViewById(ResourceUtils.getViewId(context, "rl_gsc_recode_login"));
        loginButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_record_login"));
        changeLoginButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_record_login_change"));
        headImage = findViewById(ResourceUtils.getViewId(context, "iv_gsc_recode_head"));
        nameText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_record_name"));
        timeText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_record_time"));
        backImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void startBusiness() {
        // register click listeners
        recordLayout.setOnClickListener(clickListener);
        changeLoginButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
        // Runs after the listeners are set; with no recorded account it leaves this screen for
        // phone login and binds nothing.
        loadLatestUser();
    }

    public final void loadLatestUser() {
        // The first list entry is taken as the latest account, so the order returned by
        // getRecordedUsers decides which account is offered.
        List<UserInfoModel> modelList = UserDao.getInstance(context).getRecordedUsers();
        // A null or empty list means there is nothing to resume, so the user is sent to phone
        // login and currentUser keeps its previous value.
        if (modelList == null || modelList.size() < 1) {
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
            return;
        }
        currentUser = modelList.get(0);
        bindUser(currentUser);
    }

    @Override
    public void onViewClick(View v) {
        // Each branch compares the clicked view's id with an id resolved by name at click time, so
        // these names must match those used in initListener.
        if (v.getId() == ResourceUtils.getViewId(context, "rl_gsc_recode_login")) {
            // Opens the saved-account popup anchored at recordLayout, with the list read fresh
            // from UserDao.
            ViewUtils.getInstance()
                    .setData(context, UserDao.getInstance(context).getRecordedUsers())
                    .show(context, recordLayout, -17, -65, ResourceUtils.getStyleId(context, "gsc_pop_anim"))
                    .setOnItemClickListener(new ViewUtils.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The account is read from UserDao again by position, so this relies
                            // on the store keeping the order shown in the popup; picking position
                            // 2 binds the third stored account.
                            currentUser = UserDao.getInstance(context).getRecordedUsers().get(position);
                            bindUser(currentUser);
                        }
                    }).setOnDeleteListener(new ViewUtils.DeleteListener() {
                @Override
                public void onDelete(UserInfoModel model, int position) {
                    // Only records the delete; the account itself is removed in onDeleteComplete.
                    trackEvent("record_delete", true);
                }
            }).setOnDeleteCompleteListener(new ViewUtils.DeleteCompleteListener() {
                @Override
                public void onDeleteComplete(UserInfoModel user, int position) {
                    trackEvent("record_delete_complete", true);
                    //Remove the deleted account locally
                    UserDao.getInstance(context).deleteUserByUid(user.uid);
                    // The return value is treated as the number of accounts still recorded: 0 or
                    // less sends the user to phone login, while anything above reloads the first
                    // remaining account into the view.
                    int logInCount = UserDao.getInstance(context).clearRecodeState(user.uid);
                    if (logInCount <= 0) {
                        Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(LoginRecordActivity.this);
                    } else {
                        loadLatestUser();
                    }
                }
            });
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_record_login")) {
            // quick login
            trackEvent("next", true);
            // The loading indicator is hidden only in onComplete, so it stays up until doAutoLogin
            // calls that method.
            showLoading();
            commonService.doAutoLogin(currentUser, context, new LoginCallback() {
                @Override
                public void onFailure(UserInfoModel model, boolean isVerified) {
                    handleLoginError(model);
                }

                @Override
                public void onSuccess(UserInfoModel model) {
                    onLoginSuccess(model);
                }

                @Override
                public void onComplete() {
                    hideLoading();
                }
            });
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_record_login_change")) {
            // Switch account
            trackEvent("switch", true);
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(this);
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            //  exit
            trackEvent("close", true);
            // Reports the login as cancelled through the base class.
            callbackLoginCancel();
        }
    }

    /**
     * Login failed processing
     */
    public void handleLoginError(UserInfoModel model) {
        // Logs the failed auto login using the stored account's login type and renewal checks,
        // then shows the returned custom message.
        logLoginEvent("login", "auto_login", "0",
                currentUser, model.code, model.custom_message,
                currentUser.login_type,
                CommonTools.checkLoginStatusForRenewal3(currentUser),
                CommonTools.checkLoginStatusForRenewal2(currentUser), "0");
        ToastHelper.show(model.custom_message);
        // Code "-101" is compared as text, since code is a string. It drops the stored account and
        // its record state, then sends the user to sign in again; any other code leaves the
        // account stored.
        if (TextUtils.equals(String.valueOf(-101), model.code)) {
            // Remove the stored account
            UserDao.getInstance(context).deleteUserByUid(currentUser.uid);
            UserDao.getInstance(context).clearRecodeState(currentUser.uid);
            // Jump to the login page again
            if (!TextUtils.equals(currentUser.login_type, "3") &&
                    !TextUtils.equals(currentUser.login_type, "4") &&
                    !TextUtils.equals(currentUser.login_type, "5")
            ) {
                Router.getInstance()
                        .build("/gsc_login_failure_library/AgainLoginActivity")
                        .withParcelable("model", currentUser).navigation();
            } else {
                Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
            }
        }
    }

    /**
     * Login successful page jump processing
     */
    public void onLoginSuccess(UserInfoModel model) {
        // Logged with the returned model rather than currentUser, so the event carries the fresh
        // login type and message.
        logLoginEvent("login", "auto_login", "1",
                model, model.code, model.message, model.login_type,
                CommonTools.checkLoginStatusForRenewal3(model),
                CommonTools.checkLoginStatusForRenewal2(model),
                "0");
        // Every activity is closed before the welcome screen opens with the logged-in model.
        finishAllActivities();
        Router.getInstance().build("/gsc_welcome_library/WelcomeActivity").withParcelable("model", model).navigation(this);
    }

    /**
     * Wraps the base tracker with this module's name, the "record" page and an empty extra map, so
     * callers pass only the action and flag.
     */
    public final void trackEvent(String action, boolean onlyExternal) {
        super.trackEvent("gsc_login_record_library", "record", action, onlyExternal, new HashMap());
    }

    /**
     * Does nothing and skips the default handling, so the back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
