/*
 * Task hooks for start, success or failure with a bundle, and finish.
 */
package com.obratix.android.callbacklistener;

import android.os.Bundle;

public interface TaskCallBackListener {

    void onStart();

    void onSuccess(Bundle bundle);

    void onFailed(Bundle bundle);

    void onFinish();
}
