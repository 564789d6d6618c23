package com.melvitix.jsnx.book.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.MainActivity;

import org.junit.Rule;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the payment tests: the stand-in backend, a login and the 我的 tab. */
abstract class PayTestBase {
    @Rule
    public final AppDriver driver = new AppDriver();
    MainActivity main;
    MineFragment mine;

    /** Logs in, waits for the home page to turn the payment module on and opens the 我的 tab. */
    MineFragment openMine(String phone) {
        main = AppDriver.loginToMain(phone, "123456");
        AppDriver.waitFor("payment module", new Callable<Boolean>() {
            public Boolean call() {
                return GlobalState.isBusy;
            }
        });
        mine = (MineFragment) AppDriver.tab(main, 2, "mine");
        return mine;
    }

    /** Taps a row of the 我的 tab and lets its request come back. */
    void tapMine(int id) {
        mine.getView().findViewById(id).performClick();
        AppDriver.settle();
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
