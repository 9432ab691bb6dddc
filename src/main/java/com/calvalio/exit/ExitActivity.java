/*
 * Shows the "gsc_exit" layout with a cancel button and a submit button. Both buttons report
 * through callbackLoginOut: cancel sends "-1" and submit sends "0". Only cancel calls finish here.
 * The back key is swallowed. startBusiness needs the buttons already bound by initListener, or its
 * setOnClickListener calls would hit null.
 */
package com.calvalio.exit;

import android.view.View;
import android.widget.TextView;

import com.base.annotation.annotation.Route;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.widget.GSTextView;

@Route(path = "/gsc_login_out_library/LoginOutActivity")
public class ExitActivity extends BaseActivity {
    
    public TextView cancelButton;
    public GSTextView submitButton;
    
    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_exit");
    }
    
    @Override
    public void startBusiness() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called before the "-1" result is reported.
                finish();
                cancelExit(ExitActivity.this, "-1");
            }
        });
        
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike cancel, submit does not call finish here.
                submitExit(ExitActivity.this, "0");
            }
        });
    }
    
    @Override
    public void initListener() {
        cancelButton = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_exit_cancel"));
        submitButton = (GSTextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_exit_submit"));
    }
    
    @Override
    public void initView() {
    
    }
    
    /**
     * The empty override ignores the back key.
     */
    @Override
    public void onBackPressed() {
    
    }
    
    /**
     * Passes data to callbackLoginOut unchanged; it differs from submitExit only in the code its
     * caller gives.
     */
    public static void cancelExit(ExitActivity activity, String data) {
        activity.callbackLoginOut(data);
    }
    
    public static void submitExit(ExitActivity activity, String data) {
        activity.callbackLoginOut(data);
    }
}
