/*
 * Runs one queued event on the looper thread and chooses the work by the message type: 3 writes
 * the bean locally and then reports it at once, 1 only writes it, and 2 reads stored data. A null
 * message or any other type does nothing.
 */
package com.base.track.mq;

import com.base.track.constants.GlobeContext;
import com.base.track.dispather.TrackActions;
import com.base.track.report.ReportTrackInfo;

public class EventMessageHandler {
    public static EventMessageHandler mInstance;

    public static EventMessageHandler getInstance() {
        if (mInstance == null) {
            synchronized (EventMessageHandler.class) {
                if (mInstance == null)
                    mInstance = new EventMessageHandler();
            }
        }
        return mInstance;
    }

    public void handleMessage(EventMessage message) {
        if (message != null) {
            switch (message.getType()) {
                case 3:
                    // write locally and report immediately
                    TrackActions.getInstance().writeTrackInfo(message.getBaseBean(), GlobeContext.getGlobeContext());
                    // The report runs after the local write, on the same thread.
                    ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(message.getBaseBean());
                    break;
                case 1:
                    TrackActions.getInstance().writeTrackInfo(message.getBaseBean(), GlobeContext.getGlobeContext());
                    break;
                case 2:
                    TrackActions.getInstance().readTrackInfo(GlobeContext.getGlobeContext());
                    break;
            }
        }
    }

}
