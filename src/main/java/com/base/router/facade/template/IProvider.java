package com.base.router.facade.template;

import android.content.Context;

/**
 * A service reached through the router; one shared instance is created and initialised once.
 */
public interface IProvider {
    void init(Context context);
}
