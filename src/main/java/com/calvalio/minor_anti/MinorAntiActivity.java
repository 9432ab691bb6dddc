/*
 * Shows a blocking notice whose text comes either from heartbeat events, when anti_type is empty,
 * or from an anti_type and HTML message passed in by the router. In the heartbeat case,
 * selectEvent picks the event to show from the routed list, and again whenever the receiver
 * registered in startBusiness delivers a new list. The submit button then exits the app, closes
 * all screens or returns the user info as a login result, depending on antiType and the chosen
 * event's action. shouldMarkEvent decides whether onDestroy stores an action-2 event again.
 */
package com.calvalio.minor_anti;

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

@Route(path = "/gsc_minor_anti_library/MinorAntiActivity")
public class MinorAntiActivity extends BaseActivity {
    public TextView contentText;
    public TextView submitButton;
    public ImageView backImage;
    public ImageView closeImage;
    public ImageView logoImage;
    public LinearLayout smallLogoLayout;
    public TextView smallLogoText;

    /**
     * Filled from the route extras named in each annotation; an empty antiType selects the
     * heartbeat mode.
     */
    @Autowired(name = "anti_type")
    public String antiType;
    @Autowired(name = "anti_msg")
    public String htmlContent;
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    /**
     * Starts true; onDestroy saves an action-2 event only while this is still true.
     */
    public boolean shouldMarkEvent = true;
    @Autowired(name = "heart_event")
    public ArrayList<EventModel> events;
    /**
     * Event whose view text is on screen; null until selectEvent finds one.
     */
    public EventModel currentEvent;
    /**
     * Kept so that onDestroy can unregister the receiver registered in startBusiness.
     */
    public BroadcastReceiver heartReceiver;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_minor_anti");
    }

    @Override
    public void initView() {
        // Hides the logo, back and close icons, so the submit button is the only way to act on the
        // notice.
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.INVISIBLE);
        closeImage.setVisibility(View.INVISIBLE);
        smallLogoText.setText(ResourceUtils.getStringId(context, "gsc_string_prompt"));
    }

    @Override
    public void initListener() {
        // find view
        LinearLayout antiLinearLayout = findViewById(ResourceUtils.getViewId(context, "ll_gsc_anti_root"));
        contentText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_minor_anti"));
        submitButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_minor_anti_submit"));
        backImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void startBusiness() {
        submitButton.setOnClickListener(clickListener);
        // Registered before showContent so that later heartbeat broadcasts replace the event
        // shown.
        registerHeartReceiver();

        //Display different texts based on whether an anti type was passed in
        showContent();
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_minor_anti_submit")) {
            // An empty antiType means a heartbeat notice, "anti_ban" means a ban, and any other
            // type returns userInfo as JSON through callbackLoginSuccess as a successful login.
            if (TextUtils.isEmpty(antiType)) {
                //Indicates anti-addiction
                if (currentEvent != null && 2 == currentEvent.action) {
                    MessageStore.clearAntiMessage(context);
                    shouldMarkEvent = false;
                    AgreementUtils.trackPageView("sdk_offline");
                    // When isDisableExitGame is true, every screen is closed and the process is
                    // killed with System.exit(0); otherwise the exit is left to exitApp.
                    if (AppConfig.getInstance().isDisableExitGame()) {
                        finishAllActivities();
                        System.exit(0);
                    } else {
                        exitApp();
                    }
                } else {
                    // Any other heartbeat event, or none, just closes all screens.
                    finishAllActivities();
                }
            } else if (TextUtils.equals(antiType, "anti_ban")) {
                // ban
                MessageStore.clearAntiMessage(context);
                shouldMarkEvent = false;
                AgreementUtils.trackPageView("sdk_offline");
                if (AppConfig.getInstance().isDisableExitGame()) {
                    finishAllActivities();
                    System.exit(0);
                } else {
                    exitApp();
                }
            } else {
                // Pass the user info back as the login result
                callbackLoginSuccess(new JSON().toJson(userInfo));
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the flag after super.finish() means an activity closed through this method
        // skips the save in onDestroy.
        shouldMarkEvent = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //unregister broadcasts
        unregisterReceiver(heartReceiver);
        // The event is stored again with touristMark 0 only when the flag is still set, the event
        // has view text and its action is 2.
        if (shouldMarkEvent && currentEvent != null && !TextUtils.isEmpty(currentEvent.view)) {
            if (2 == currentEvent.action) {
                currentEvent.touristMark = 0;
                MessageStore.saveEventModel(currentEvent, context);
            }
        }
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Pick the first event with action 2, or else the first event, and show it
     */
    public final void selectEvent() {
        // A null or empty list leaves currentEvent and the text unchanged. For actions [1, 2, 2]
        // the event at index 1 is shown; for [1, 3] the first event is shown.
        if (events != null && events.size() > 0) {
            for (EventModel eventModel : events) {
                if (2 == eventModel.action) {
                    currentEvent = eventModel;
                    showEventView();
                    return;
                }
            }
            currentEvent = events.get(0);
            showEventView();
        }
    }

    //Listens for heartbeat events broadcast to this activity
    public final void registerHeartReceiver() {
        heartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast replaces the whole list with its heart_event extra and reselects;
                // a broadcast without that extra sets events to null, so the screen keeps its
                // current text.
                events = (ArrayList<EventModel>) intent.getSerializableExtra("heart_event");
                selectEvent();
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        // Listens on two actions: this class's name and the app's package name.
        intentFilter.addAction("com.calvalio.minor_anti.MinorAntiActivity");
        intentFilter.addAction(context.getPackageName());
        //Register broadcast with dynamic registration method
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API level TIRAMISU a runtime receiver must state whether it is exported;
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            registerReceiver(heartReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(heartReceiver, intentFilter);
        }
    }

    /**
     * Set the text display according to the activity's display source
     */
    public final void showContent() {
        if (TextUtils.isEmpty(antiType)) {
            // Indicate the source of anti-addiction pop-up
            shouldMarkEvent = true;
            selectEvent();
        } else {
            // A routed notice keeps the flag false, so onDestroy never saves an event for it.
            shouldMarkEvent = false;
            // A ban also clears the last login stored in UserDao as soon as the notice is shown.
            if (TextUtils.equals(antiType, "anti_ban")) {
                // ban
                UserDao.getInstance(context).clearLastLogin();
            }
            // The routed message goes through CommonTools.str2Html before Html.fromHtml renders
            // it.
            contentText.setText(Html.fromHtml(CommonTools.str2Html(htmlContent)));
        }
    }

    public final void showEventView() {
        // Any error while rendering the event text, including a null currentEvent, closes the
        // screen through finish(), which also clears shouldMarkEvent.
        try {
            contentText.setText(Html.fromHtml(CommonTools.str2Html(currentEvent.view)));
        } catch (Throwable t) {
            finish();
        }
    }
}
