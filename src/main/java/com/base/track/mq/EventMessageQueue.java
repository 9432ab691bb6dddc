/*
 * A process-wide unbounded deque of events. Each put is paired with one signal to
 * EventMessageLooper, and each signal makes the looper take one message and hand it to
 * EventMessageHandler.
 */
package com.base.track.mq;

import java.util.concurrent.LinkedBlockingDeque;

public class EventMessageQueue {

    public static EventMessageQueue mInstance;

    public static EventMessageQueue getInstance() {
        if (mInstance == null) {
            synchronized (EventMessageQueue.class) {
                if (mInstance == null) {
                    mInstance = new EventMessageQueue();
                }
            }
        }
        return mInstance;
    }

    public LinkedBlockingDeque<EventMessage> deque = new LinkedBlockingDeque<>();

    /**
     * Enqueues, then signals the looper. If the looper has not started, the signal is held and sent
     * once it starts.
     */
    public void put(EventMessage message) {
        try {
            // With no capacity set, the deque is unbounded, so put does not wait for space. If it
            // is interrupted, the message is dropped and no signal is sent.
            deque.put(message);
            EventMessageLooper.getInstance().sendMessage();
        } catch (InterruptedException e) {
        }
    }

    public EventMessage take() {
        EventMessage eventMssage = null;
        try {
            // Waits while the deque is empty. On interrupt this returns null, and the handler
            // ignores null.
            eventMssage = deque.take();
        } catch (InterruptedException e) {
        }
        return eventMssage;
    }
}
