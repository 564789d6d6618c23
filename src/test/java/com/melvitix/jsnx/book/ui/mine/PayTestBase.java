package com.melvitix.jsnx.book.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;

import org.junit.Rule;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the payment tests: the stand-in backend, a login and the 我的 tab. */
abstract class PayTestBase {
    @Rule
    public final AppDriver driver = new AppDriver();
    Activity main;
    MineFragment mine;

    /** Logs in, waits for the home page to turn the payment module on and opens the 我的 tab. */
    MineFragment openMine(String phone) {
        main = AppDriver.loginToMain(phone, "123456");
        AppDriver.waitFor("payment module", new Callable<Boolean>() {
            public Boolean call() {
                return GlobalState.isBusy;
            }
        });
        ((ViewGroup) main.findViewById(R.id.bottomlayout)).getChildAt(2).performClick();
        AppDriver.idle();
        mine = (MineFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("mine");
        return mine;
    }

    /** Taps a row of the 我的 tab and lets its request come back. */
    void tapMine(int id) {
        mine.getView().findViewById(id).performClick();
        AppDriver.settle();
    }

    /** Taps a view of a screen; ButterKnife takes the next tap only after the looper ran. */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppDriver.idle();
    }

    /** Waits until {@code from} starts a screen of this app (not the permission dialog), and opens it. */
    static Activity nextOf(final Activity from) {
        final Intent[] next = new Intent[1];
        AppDriver.waitFor("next screen", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null && next[0].getComponent() != null;
            }
        });
        return AppDriver.open(next[0]);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
