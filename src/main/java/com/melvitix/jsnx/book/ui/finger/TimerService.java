/*
 * Counts a shared timeout down on the main thread: each start schedules tick one second ahead, and
 * tick lowers GlobalState.timeoutSeconds and reschedules itself until the value reaches zero, when
 * the service stops.
 */
package com.melvitix.jsnx.book.ui.finger;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melvitix.jsnx.book.store.GlobalState;

/**
 * 指纹锁定倒计时：每秒把 GlobalState.timeoutSeconds 减一，到 0 后停止自身。
 * FingerPrintLoginActivity 在验证次数用完时把它设为 60 并启动本服务。
 */
public class TimerService extends Service {

    /**
     * Main looper, so ticks run on the UI thread along with the code that reads the counter.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (GlobalState.timeoutSeconds > 0) {
                GlobalState.timeoutSeconds--;
            }
            // Checked after the decrement: from 60 the service stops on the 60th tick, about a
            // minute after start; a value already 0 stops it on the first tick.
            if (GlobalState.timeoutSeconds > 0) {
                handler.postDelayed(this, 1000L);
            } else {
                // Also pulls a negative value back to 0.
                GlobalState.timeoutSeconds = 0;
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while counting restarts the one-second step instead of adding a second one.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000L);
        // If the process is killed the countdown is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops a pending tick so none runs after the service is gone.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
