/*
 * Repeats a callback on the activity's UI thread: the Timer fires on its own background thread and
 * each tick hands callback.execute to runOnUiThread, so the callback may update views.
 */
package com.melvitix.jsnx.book.crypto;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class TaskScheduler {
    Timer timer;
    TimerTask task;
    Activity activity;

    public interface TaskCallback {
        void execute();
    }

    public TaskScheduler(Activity activity) {
        this.timer = new Timer();
        this.activity = activity;
    }

    public void scheduleTask(long initialDelay, long period, final TaskCallback callback) {
        task = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.execute();
                    }
                });
            }
        };
        timer.schedule(task, initialDelay, period);
    }
    public void cancelTask() {
        // Cancels the whole Timer, not just the task; a later scheduleTask on this instance throws
        // IllegalStateException.
        timer.cancel();
    }

}
