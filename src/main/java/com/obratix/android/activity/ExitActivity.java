/*
 * Shows the quit prompt and answers the waiting call with a small JSON result; each button and
 * Back posts its answer and then closes the screen.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.view.View;

import com.obratix.android.utils.ResourceIds;

/**
 * Asks whether to quit the game: result 0 quits, 1 stays.
 */
public class ExitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CallingPid defaults to 0 when the extra is missing; it is set before any listener can
        // post.
        callingPid = getIntent().getIntExtra("CallingPid", 0);
        setContentView(ResourceIds.layout.obratix_activity_exit);
        findViewById(ResourceIds.id.obratix_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postResult("{\"result\":0}");
                finish();
            }
        });
        findViewById(ResourceIds.id.obratix_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postResult("{\"result\":1}");
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back counts as staying (result 1), the same as the cancel button.
        postResult("{\"result\":1}");
        super.onBackPressed();
    }
}
