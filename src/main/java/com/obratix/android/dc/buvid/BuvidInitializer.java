package com.obratix.android.dc.buvid;

import android.app.Activity;
import android.text.TextUtils;

import com.obratix.android.dc.buvid.file.BuvidGenerator;
import com.obratix.android.dc.buvid.file.BuvidRecord;

/**
 * Makes sure the data collector has a stored buvid: keeps the stored one, else stores the
 * generated one once it is ready.
 */
public class BuvidInitializer {

    public static void init(Activity activity) {
        BuvidRecord stored = BuvidStore.loadBuvid(activity);
        if (stored != null && !TextUtils.isEmpty(stored.curBuvid)) {
            return;
        }
        String buvid = BuvidGenerator.getInstance().getBuvid(activity.getApplicationContext());
        if (!TextUtils.isEmpty(buvid)) {
            BuvidStore.saveBuvid(activity, buvid);
        }
    }
}
