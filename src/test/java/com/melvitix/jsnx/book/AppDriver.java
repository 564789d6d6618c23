package com.melvitix.jsnx.book;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.jsnx.book.config.GlobalConfig;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.http.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a person would under Robolectric: the stand-in backend on this machine, the
 * launcher screen from the manifest, and the screens that each screen starts.
 */
public class AppDriver extends org.junit.rules.ExternalResource {
    public static final String[] PERMISSIONS = {"android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.CAMERA",
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

    /** The phone's IMEI, which the app sends as devcode. */
    public static final String DEVICE_ID = "860000000000001";

    public StubServer server;

    /** As in a new process (no screens or session left by an earlier test), with the backend up. */
    @Override
    protected void before() throws java.io.IOException {
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
        clearActivityStack();
        GlobalState.isBusy = false;
        GlobalState.customers.clear();
        startBackend();
    }

    /** A fresh backend from the seed that the property stub.seed names now. */
    public void restartBackend() throws java.io.IOException {
        server.stop();
        startBackend();
    }

    private void startBackend() throws java.io.IOException {
        server = StubServer.start(0);
        GlobalConfig.serverUrl = "http://127.0.0.1:" + server.port() + "/Garden/";
    }

    /**
     * As the process ends: the requests and image loads in flight, and those that their replies
     * start, land before the backend goes, and the timers that screens started (countdowns, polls)
     * stop, so that no thread of this test posts into the next one while Robolectric sets it up.
     */
    @Override
    protected void after() {
        do {
            waitFor("requests in flight", () -> requestsInFlight() == 0);
            settle();
        } while (requestsInFlight() > 0);
        for (Activity screen : new ArrayList<>(screens())) {
            screen.finish();
        }
        stopTimers();
        settle();
        server.stop();
    }

    /** The requests of ApiClient and the image loads of Glide not yet answered. */
    private static int requestsInFlight() {
        com.squareup.okhttp.Dispatcher calls = ((com.squareup.okhttp.OkHttpClient)
                read(ApiClient.class, ApiClient.getInstance(), "httpClient")).getDispatcher();
        int inFlight = calls.getRunningCallCount() + calls.getQueuedCallCount();
        Object glide = read(com.bumptech.glide.Glide.class, null, "glide");
        if (glide != null) { // the image loads that ImageLoader started
            Object engine = read(glide.getClass(), glide, "engine");
            inFlight += ((java.util.Map<?, ?>) read(engine.getClass(), engine, "jobs")).size();
        }
        return inFlight;
    }

    /** The value of a field that the app keeps private ({@code owner} null for a static one). */
    private static Object read(Class<?> type, Object owner, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Cancels every java.util.Timer of the process, as Timer.cancel does (the app keeps none it could be asked for). */
    private static void stopTimers() {
        try {
            Class<?> timerThread = Class.forName("java.util.TimerThread");
            java.lang.reflect.Field queueField = timerThread.getDeclaredField("queue");
            java.lang.reflect.Field open = timerThread.getDeclaredField("newTasksMayBeScheduled");
            java.lang.reflect.Method clear = queueField.getType().getDeclaredMethod("clear");
            queueField.setAccessible(true);
            open.setAccessible(true);
            clear.setAccessible(true);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (timerThread.isInstance(thread)) {
                    Object queue = queueField.get(thread);
                    synchronized (queue) {
                        open.setBoolean(thread, false);
                        clear.invoke(queue);
                        queue.notify();
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** The launcher activity that the manifest names, created, started and resumed. */
    public static Activity launch() {
        Context context = app();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return open(intent);
    }

    public static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen that {@code from} started last, opened; null when it started none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        return intent == null ? null : open(intent);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, for the replies of the backend. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the newest dialog shows the text. */
    public static void waitForDialog(String text) {
        waitFor(text, () -> dialogTexts().contains(text));
    }

    /** Lets the requests in flight come back. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
    }

    /** The texts that the newest dialog shows, or an empty list. */
    public static List<String> dialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>()
                : texts(dialog.getWindow().getDecorView());
    }

    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Starts the app, types the phone and password on the login screen and taps login. */
    public static Activity login(String phone, String password) {
        grant(PERMISSIONS);
        Activity login = launch();
        settle();
        ((TextView) login.findViewById(R.id.et_name)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    /** The texts of the shown text views under {@code root}, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : (text.getHint() == null ? "" : "[" + text.getHint() + "]");
            if (shown.length() > 0) {
                out.add(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Logs in and returns the main screen, with the home tab's first replies back. */
    public static com.melvitix.jsnx.book.ui.MainActivity loginToMain(String phone, String password) {
        final Activity login = login(phone, password);
        waitFor("main screen", login::isFinishing);
        Activity main = next(login);
        settle();
        return (com.melvitix.jsnx.book.ui.MainActivity) main;
    }

    /** Taps bottom tab {@code index} (0 home, 1 address book, 2 mine); the fragment added under {@code tag}. */
    public static android.support.v4.app.Fragment tab(com.melvitix.jsnx.book.ui.MainActivity main, int index, String tag) {
        openTab(main, index);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the view with this id in the newest dialog (R.id.submit: OK of DialogUtils; R.id.tv_confirm: of TipDialogUtils). */
    public static void tapInDialog(int id) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Taps a view of the screen and lets the main looper run (click listeners of ButterKnife ignore a tap until then). */
    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Logs in, waits for the home grid to offer the icon and taps it; returns the screen it opened. */
    public static Activity openHomeIcon(String phone, String password, final int iconRes) {
        final Activity main = loginToMain(phone, password);
        final android.widget.GridView grid = main.findViewById(R.id.gv_icon);
        final int[] position = {-1};
        waitFor("home icon", new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < grid.getCount(); i++) {
                    View item = grid.getAdapter().getView(i, null, grid);
                    if (iconRes == imageOf(item)) {
                        position[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        grid.performItemClick(grid.getAdapter().getView(position[0], null, grid), position[0], position[0]);
        return next(main);
    }

    private static int imageOf(View item) {
        android.widget.ImageView icon = item.findViewById(R.id.iv_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Ends a pull on a SwipeRefreshLayout: it starts refreshing and tells its listener. */
    public static void pull(android.support.v4.widget.SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) read(swipe.getClass(), swipe, "mListener")).onRefresh();
    }

    /** As in a new process: no screens left on ActivityStack by an earlier test. */
    public static void clearActivityStack() {
        screens().clear();
    }

    @SuppressWarnings("unchecked")
    private static List<Activity> screens() {
        return (List<Activity>) read(com.melvitix.mobile.navigation.ActivityStack.class, null, "activities");
    }

    /** Taps the confirm button of the newest dialog. */
    public static void confirmDialog() {
        tapInDialog(R.id.submit);
    }

    /** Taps the shown row of the list that shows {@code text}, as a finger would. */
    public static void tapRow(android.widget.AbsListView list, String text) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int position = list.getPositionForView(row);
                if (!row.performClick()) {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps tab {@code index} of the main screen's bottom bar (0 home, 1 address book, 2 mine). */
    public static void openTab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.bottomlayout)).getChildAt(index).performClick();
        settle();
    }

    /** Answers the screen's newest permission request as the user would in the system dialog. */
    public static void answerPermissions(Activity screen, boolean grant) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (grant) {
            grant(request.requestedPermissions);
        }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }
}
