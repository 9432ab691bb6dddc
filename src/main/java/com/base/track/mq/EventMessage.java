package com.base.track.mq;

import com.base.track.storage.database.BaseBean;

/**
 * A job for the event looper: 1 store, 2 upload what is stored, 3 store and upload at once.
 */
public class EventMessage {
    private final int type;
    private final BaseBean baseBean;

    public EventMessage(int type, BaseBean baseBean) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public BaseBean getBaseBean() {
        return baseBean;
    }
}
