/*
 * Shows a prompt to a guest account with a bind button and a change-account button, and the
 * injected antiType chooses how each behaves. With no antiType the page runs in heartbeat mode: it
 * loads the last logged-in user and picks an event from heartEvents to display. A broadcast
 * receiver then replaces those events and picks again whenever a new heartbeat arrives. With
 * "anti_remind" or "anti_ban" it shows the injected content instead. The notifyOnDestroy flag is
 * shared by finish, the click handler, setupViews and onDestroy, and decides whether a
 * forced-offline event is saved back to MessageStore when the page is destroyed.
 */
package com.calvalio.tourist_anti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.AppConfig;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.EventModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.base.utils.ResourceUtils;

import copy.google.json.JSON;

import java.util.ArrayList;

/**
 * 游客账号提示页面，提供绑定账号与切换账号入口。
 */
@Route(path = "/gsc_tourist_anti_library/TouristAntiActivity")
public class TouristAntiActivity extends BaseActivity {
    public TextView tvTouristId;
    public TextView tvContent;
    public TextView tvBindNow;
    public TextView tvChangeAccount;

    public ImageView ivBack;
    public ImageView ivClose;
    public ImageView ivLogo;
    public LinearLayout llTitleLogoSmall;
    public TextView tvTitleLogoSmall;
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    @Autowired(name = "heart_event")
    public ArrayList<EventModel> heartEvents;
    /**
     * Event whose view text is displayed; chosen by selectTouristEvent and read by the
     * change-account click and by onDestroy. It stays null until heartEvents holds at least one
     * event.
     */
    public EventModel currentEvent;

    public static void invokeSelectEvent(TouristAntiActivity activity, int insert) {
        activity.selectTouristEvent(insert);
    }

    @Autowired(name = "anti_msg")
    public String content;
    @Autowired(name = "anti_type")
    public String antiType;
    /**
     * When true, onDestroy saves a displayed action-2 event; setupViews sets it per mode, and
     * finish or the offline exit path clear it.
     */
    public boolean notifyOnDestroy = true;
    @Autowired(name = "key_from")
    public String fromKey;

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish, which only requests the finish; onDestroy runs later and
        // sees false, so any page closed through finish, including a failed showEventContent,
        // skips the save.
        notifyOnDestroy = false;
    }

    @Override
    public void startBusiness() {
        tvBindNow.setOnClickListener(clickListener);
        tvChangeAccount.setOnClickListener(clickListener);
        // Registered before setupViews so that a heartbeat arriving afterwards refreshes the shown
        // event.
        registerHeartReceiver();
        setupViews();
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_tourist_anti");
    }

    @Override
    public void initView() {
        // Uses the views looked up in initListener, so that lookup must already have run or these
        // calls hit null.
        ivLogo.setVisibility(View.GONE);
        llTitleLogoSmall.setVisibility(View.VISIBLE);

        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.INVISIBLE);
        tvTitleLogoSmall.setText(ResourceUtils.getStringId(context, "gsc_string_prompt"));
    }

    @Override
    public void initListener() {
        tvContent = findViewById(ResourceUtils.getViewId(context, "tv_gsc_tourist_anti_content"));
        tvTouristId = findViewById(ResourceUtils.getViewId(context, "tv_gsc_tourist_id"));
        tvBindNow = findViewById(ResourceUtils.getViewId(context, "tv_gsc_health_immediately_binding"));
        tvChangeAccount = findViewById(ResourceUtils.getViewId(context, "tv_gsc_health_change_account"));

        ivBack = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        ivClose = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        ivLogo = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        llTitleLogoSmall = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        tvTitleLogoSmall = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_health_immediately_binding")) {
            if (TextUtils.equals(antiType, "anti_remind")) {
                callbackLoginSuccess(new JSON().toJson(userInfo));
            } else {
                Router.getInstance().build("/gsc_tourist_library/TouristAccountUpgradeActivity").withParcelable("model", userInfo).withString("key_from", fromKey).navigation();
            }
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_health_change_account")) {
            // Heartbeat mode: an action-2 event forces the player offline, so the stored anti
            // message is cleared and the save in onDestroy is suppressed before exiting; any other
            // event just closes all pages.
            if (TextUtils.isEmpty(antiType)) {
                if (currentEvent != null && currentEvent.action == 2) {
                    MessageStore.clearAntiMessage(context);
                    notifyOnDestroy = false;
                    AgreementUtils.trackPageView("sdk_offline");
                    // The config chooses between closing every page and ending the process, or the
                    // base class exit path.
                    if (AppConfig.getInstance().isDisableExitGame()) {
                        finishAllActivities();
                        System.exit(0);
                    } else {
                        exitApp();
                    }
                } else {
                    finishAllActivities();
                }
            } else if (TextUtils.equals(antiType, "anti_ban")) {
                finishAllActivities();
                Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in registerHeartReceiver from startBusiness.
        unregisterReceiver(heartReceiver);
        if (notifyOnDestroy) {
            // Only a displayed event with action 2 is saved, marked with touristMark 1.
            if (currentEvent != null && !TextUtils.isEmpty(currentEvent.view)) {
                if (2 == currentEvent.action) {
                    currentEvent.touristMark = 1;
                    MessageStore.saveEventModel(currentEvent, context);
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Left empty so the back key cannot dismiss the prompt.
     */
    @Override
    public void onBackPressed() {
    }

    public BroadcastReceiver heartReceiver;

    public final void registerHeartReceiver() {
        heartReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast replaces the whole event list, and the new list goes through the
                // same selection as the first display.
                heartEvents = (ArrayList<EventModel>) intent.getSerializableExtra("heart_event");
                invokeSelectEvent(TouristAntiActivity.this, 1);
            }
        };

        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("com.calvalio.tourist_anti.TouristAntiActivity");
        myFilter.addAction(context.getPackageName());
        // From Android 13 the not-exported flag keeps broadcasts from other apps out; older
        // versions register without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(heartReceiver, myFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(heartReceiver, myFilter);
        }
    }

    public final void setupViews() {
        // Heartbeat mode reads the user from the last login record instead of the injected model;
        // the other modes keep the injected user and never save on destroy.
        if (TextUtils.isEmpty(antiType)) {
            notifyOnDestroy = true;
            userInfo = UserDao.getInstance(context).getLastLoginUser();
        } else {
            notifyOnDestroy = false;
            if (TextUtils.equals(antiType, "anti_ban")) {
                UserDao.getInstance(context).clearLastLogin();
            }
        }
        // Label is the tourist prefix followed by uname, or by uid when uname is empty.
        tvTouristId.setText(String.format("%s%s", getString(ResourceUtils.getStringId(context, "gsc_string_tourist")), !TextUtils.isEmpty(userInfo.uname) ? userInfo.uname : userInfo.uid));
        if (TextUtils.isEmpty(antiType)) {
            tvChangeAccount.setText(getString(ResourceUtils.getStringId(context, "gsc_string_iknow")));
            selectTouristEvent(0);
        } else {
            tvContent.setText(Html.fromHtml(CommonTools.str2Html(content)));
            tvChangeAccount.setText(getString(ResourceUtils.getStringId(context, "gsc_string_change_account")));
        }
        // Remind mode needs one button, so change account is hidden and unhooked; the other branch
        // hooks it again even though startBusiness already did.
        if (TextUtils.equals(antiType, "anti_remind")) {
            tvBindNow.setText(getString(ResourceUtils.getStringId(context, "gsc_string_iknow")));
            tvChangeAccount.setVisibility(View.INVISIBLE);
            tvChangeAccount.setOnClickListener(null);
        } else {
            tvBindNow.setText(getString(ResourceUtils.getStringId(context, "gsc_string_immediately_binding")));
            tvChangeAccount.setVisibility(View.VISIBLE);
            tvChangeAccount.setOnClickListener(clickListener);
        }
    }

    public final void showEventContent() {
        // Any failure while rendering the event text closes the page, and through finish the save
        // in onDestroy is skipped.
        try {
            tvContent.setText(Html.fromHtml(CommonTools.str2Html(currentEvent.view)));
        } catch (Throwable e) {
            finish();
        }
    }

    /**
     * Prefers the first event with action 2, else the first event: for actions [1, 2, 2] it picks
     * index 1, for [3, 1] index 0. A null or empty list leaves currentEvent and the text
     * unchanged.
     */
    public final void selectTouristEvent(int insert) {
        if (null != heartEvents && heartEvents.size() > 0) {
            for (EventModel event : heartEvents) {
                if (2 == event.action) {
                    currentEvent = event;
                    showEventContent();
                    return;
                }
            }
            currentEvent = heartEvents.get(0);
            showEventContent();
        }
    }
}
