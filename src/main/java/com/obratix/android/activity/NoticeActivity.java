/*
 * Fetches the notice on a background task and decides in onNotice whether to show it or go
 * straight to the login screen. A failed fetch becomes null and is treated like no notice. The
 * notice is kept in a field because the confirm listener reads open_login from it after the layout
 * is filled.
 */
package com.obratix.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.ErrorMessages;
import com.obratix.android.core.BiliApiClient;
import com.obratix.android.helper.ActivityHelper;
import com.obratix.android.model.Notice;
import com.obratix.android.task.TaskExecutor;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;

/**
 * The login entry: asks the server for the notice (getnotice). With no notice it goes straight on
 * to the login screen; a notice is shown first. When the notice closes login (open_login 0), the
 * login call ends with that notice as its failure.
 */
public class NoticeActivity extends BaseActivity {

    /**
     * Null until the fetch returns; the confirm listener reads it only after onNotice has set it.
     */
    public Notice notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callingPid = getIntent().getIntExtra("CallingPid", 0);
        setContentView(ResourceIds.layout.obratix_activity_notice);
        // The confirm button stays hidden until a notice is shown, so it cannot be tapped while
        // the fetch runs.
        findViewById(ResourceIds.id.obratix_btn_confirm).setVisibility(View.GONE);
        TaskExecutor.execute(new AsyncTask<String, Void, Notice>() {
            @Override
            protected Notice doInBackground(String... params) {
                try {
                    return BiliApiClient.getNotice(NoticeActivity.this);
                } catch (Exception e) {
                    // Any error is logged and turned into null, which onNotice treats as no
                    // notice.
                    LogUtils.printExceptionStackTrace(e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Notice result) {
                onNotice(result);
            }
        }, new String[]{});
    }

    public void onNotice(Notice result) {
        notice = result;
        // A notice is shown when has_notice is 1 or open_login is 0. has_notice 0 with open_login
        // 1 skips to login, while has_notice 0 with open_login 0 still shows the notice, so the
        // caller can be refused.
        if (notice == null || (notice.has_notice != 1 && notice.open_login != 0)) {
            goLogin();
            return;
        }
        ((TextView) findViewById(ResourceIds.id.obratix_notice_title)).setText(notice.title);
        ((TextView) findViewById(ResourceIds.id.obratix_notice_content)).setText(Html.fromHtml(TextUtils.isEmpty(notice.content) ? "" : notice.content));
        Button confirm = (Button) findViewById(ResourceIds.id.obratix_btn_confirm);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice.open_login == 0) {
                    // The failure message is the notice title, or the stock 3002 message when the
                    // title is empty.
                    postFailure(3002, TextUtils.isEmpty(notice.title) ? ErrorMessages.getMessage(3002) : notice.title);
                    finish();
                } else {
                    goLogin();
                }
            }
        });
    }

    /** Opens the login screen for the same waiting call; that screen posts the result. */
    public void goLogin() {
        new ActivityHelper(this).startLogin(callingPid);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back fails the call with 1001, the same code the login screen uses.
        postFailure(1001, ErrorMessages.getMessage(1001));
        super.onBackPressed();
    }
}
