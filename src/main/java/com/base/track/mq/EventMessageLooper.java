package com.base.track.mq;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class EventMessageLooper extends HandlerThread {
    public EventMessageLooper() {
        super(NAME);
    }

    public static EventMessageLooper mInstance;

    public static EventMessageLooper getInstance() {
        if (mInstance == null) {
            synchronized (EventMessageLooper.class) {
                if (mInstance == null) {
                    mInstance = new EventMessageLooper();
                }
            }
        }
        return mInstance;
    }

    public static final String NAME = "EventMessageLooper";

    public static final int WHAT = 2;

    /**
     * Uses mInstance, so it must be reached through getInstance(). Signals sent before this call
     * are counted and sent once the handler exists. Start errors are swallowed and leave mHandler
     * null.
     */
    public void startLooper() {
        try {
            if (mHandler == null) {
                mInstance.start();
                Handler handler = new Handler(mInstance.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == WHAT) {
                            // Each signal takes exactly one event, so puts and signals must stay
                            // one to one. If the deque is empty, take blocks this thread.
                            EventMessageHandler.getInstance().handleMessage(EventMessageQueue.getInstance().take());
                        }
                    }
                };
                synchronized (mLock) {
                    mHandler = handler;
                    for (int i = 0; i < mPendingSignals; i++) {
                        handler.sendEmptyMessage(WHAT);
                    }
                    mPendingSignals = 0;
                }
            }
        } catch (Exception e) {
        }
    }

    public Handler mHandler;

    private final Object mLock = new Object();

    private int mPendingSignals;

    public void sendMessage() {
        // The field is read into a local so the null check and the send see the same handler.
        Handler mHandler = this.mHandler;
        if (mHandler == null) {
            synchronized (mLock) {
                mHandler = this.mHandler;
                if (mHandler == null) {
                    mPendingSignals++;
                    return;
                }
            }
        }
        mHandler.sendEmptyMessage(WHAT);
    }
}
