/*
 * Application that, in onCreate, keeps the vibrator service and a static application context, puts
 * an AssetDatabaseManager and the records database path into GlobalState, and installs itself as
 * the default handler for uncaught exceptions. On a crash a new thread appends the stack trace to
 * a log file on external storage, asks the system to kill the package's background processes and
 * exits with status 0. MultiDex is installed in attachBaseContext, before onCreate.
 */
package com.melvitix.jsnx.book;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.support.multidex.MultiDex;

import com.melvitix.jsnx.book.store.AssetDatabaseManager;
import com.melvitix.jsnx.book.store.GlobalState;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyApp extends Application implements Thread.UncaughtExceptionHandler{
    public Vibrator vibrator;
    Thread.UncaughtExceptionHandler defaultHandler;
    @Override
    public void onCreate() {
        super.onCreate();
        vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Set before the crash handler is installed; handleCrash does nothing while it is null.
        appContext = this;
        GlobalState.databaseManager = new AssetDatabaseManager(this);
        // Only builds the path under internal files; no file or directory is created here.
        GlobalState.recordsDbPath = new File(getFilesDir(), "Records/database.db").getPath();
        // The previous default handler is kept in defaultHandler before this instance replaces it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    private static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs in attachBaseContext so extra dex files are loaded before onCreate or other app
        // code needs their classes.
        MultiDex.install(this);
    }

    /**
     * thread exception handle
     *
     * @param thread
     * @param throwable
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        handleCrash(thread, throwable);

    }

    /**
     * Returns false and does nothing for a null throwable or before onCreate has set appContext;
     * otherwise the work runs on a new thread and true is returned at once.
     */
    private boolean handleCrash(final Thread thread, final Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        if (appContext == null) {
            return false;
        }
        new Thread() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                Looper.prepare();
                //write log
                saveCrashLog(thread, appContext, throwable);
                //kill application
                ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses(appContext.getPackageName());
                // System.exit ends the process here, after the log has been written.
                System.exit(0);
                Looper.loop();

            }
        }.start();
        return true;
    }

    public void saveCrashLog(Thread thread, Context appContext, Throwable throwable) {
        String cacheDirPath;
        File cacheFile = null;
        FileWriter fileWriter = null;
        PrintWriter printWriter = null;
        try {
            // Nothing is written unless external storage is mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appContext.getPackageName() + File.separator + "Log" + File.separator;
                File cacheDir = new File(cacheDirPath);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                cacheDirPath = cacheDirPath + "crash_log.txt";
                cacheFile = new File(cacheDirPath);
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                // Files under 5 MiB (5,242,880 bytes) are appended to; larger ones are truncated
                // by opening without append, so a 6 MiB log restarts with only this crash.
                boolean append = cacheFile.length() < 5 * 1024 * 1024;//no upper than 5M
                fileWriter = new FileWriter(cacheFile, append);
                printWriter = new PrintWriter(fileWriter);
                // Each entry starts with a separator, the time as HH:mm:ss yyyy-MM-dd and the
                // crashing thread's name, followed by the stack trace.
                printWriter.println("###########################" + new SimpleDateFormat("HH:mm:ss yyyy-MM-dd", Locale.CHINA).format(new Date()) + "<" + thread.getName() + "");
                throwable.printStackTrace(printWriter);

            }
        } catch (Exception e) {
            // Failures writing the log are printed and otherwise ignored, so the exit still
            // follows.
            e.printStackTrace();
        } finally {
            // Writers are closed in finally even when writing failed.
            if (printWriter != null) {
                printWriter.close();
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {

                }
            }

        }
    }
}
