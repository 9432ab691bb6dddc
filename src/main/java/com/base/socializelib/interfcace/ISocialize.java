/*
 * Entry point for one share: hosting activity, panel, content and the result listener.
 */
package com.base.socializelib.interfcace;

import android.app.Activity;

import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;

public interface ISocialize {
    void share(Activity activity, SharePanel sharePanel, BaseShareParam baseShareParam, ShareLisener shareLisener);
}
