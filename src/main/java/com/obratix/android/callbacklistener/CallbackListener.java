/*
 * Result of an SDK operation: success with a bundle, a failure, or an error.
 */
package com.obratix.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {

    void onSuccess(Bundle bundle);

    void onFailed(ObraTixError error);

    void onError(ObraTixError error);
}
