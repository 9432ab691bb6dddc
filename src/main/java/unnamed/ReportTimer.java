/*
 * Runs the listener on a daemon Timer thread at a fixed rate, the first time after one full
 * period; start restarts it and stop ends it.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls the listener every period milliseconds until stopped.
 */
public class ReportTimer {

    public interface TimerListener {
        void onTick();
    }

    private final TimerListener listener;
    private final long period;
    private Timer timer;

    public ReportTimer(TimerListener listener, long period) {
        this.listener = listener;
        this.period = period;
    }

    public synchronized void start() {
        // Stopping first means repeated start calls leave only one running timer.
        stop();
        timer = new Timer("report-timer", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    listener.onTick();
                } catch (Throwable ignored) {
                }
            }
        }, period, period);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
