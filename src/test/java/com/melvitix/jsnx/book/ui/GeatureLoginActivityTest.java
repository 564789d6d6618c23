/*
 * Sets an unlock pattern from the Mine tab and logs in by drawing it. The first test walks the
 * setup screen's checks (too few cells, a second drawing that differs), then relaunches: the login
 * screen starts gesture login, which shows the user's name and opens the main screen on a match.
 * The other two tests count wrong patterns: five misses close gesture login, clear the stored
 * gesture and user, and block further drawing; the count lasts across reopened screens and is
 * reset by a match. draw turns cell numbers into a touch gesture over the pattern view.
 */
package com.melvitix.jsnx.book.ui;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.ui.mine.gesture.GestureSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sets a gesture in Mine, then logs in with it (from the start and from the login screen's link). */
@RunWith(RobolectricTestRunner.class)
public class GeatureLoginActivityTest {
    /**
     * Goes down the left column (0, 3, 6), then along the bottom (7, 8): five cells, above the
     * four-cell minimum.
     */
    private static final int[] GESTURE = {0, 3, 6, 7, 8}; // an L: cells numbered 0-8 row by row
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void setGestureInMineThenStartOpensGestureLogin() {
        Activity select = openGestureSelect();
        assertTrue(select instanceof GestureSelectActivity);
        assertEquals("请绘制解锁图案", hint(select));
        // Three cells are below the minimum, so the pattern is refused and the screen asks for a
        // new one.
        draw(select, R.id.gesture_select_view, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", hint(select));
        draw(select, R.id.gesture_select_view, GESTURE);
        assertEquals("请再次绘制手势密码", hint(select));
        // A different second drawing is refused; the GESTURE drawn next still confirms, so the
        // first pattern is kept after a mismatch.
        draw(select, R.id.gesture_select_view, 0, 1, 2, 5);
        assertEquals("图案错误，请重试", hint(select));
        draw(select, R.id.gesture_select_view, GESTURE);
        assertTrue(select.isFinishing());
        assertEquals("图案已确认", AppDriver.toast());
        assertTrue(prefs("Gesture").getBoolean("isChecked", false));

        // A second launch in the same test: the login screen at once starts gesture login, which
        // next picks up.
        Activity login = AppDriver.launch();
        Activity gesture = AppDriver.next(login);
        assertTrue(gesture instanceof GeatureLoginActivity);
        // The name of the user who logged in earlier in this test.
        assertTrue(AppDriver.texts(gesture.getWindow().getDecorView()).contains("张三"));
        draw(gesture, R.id.gesture_login_view, GESTURE);
        assertTrue(AppDriver.next(gesture) instanceof MainActivity);
    }

    /** The checks and the countdown; after the fifth wrong pattern gesture login is closed, input off. */
    @Test
    public void wrongPatternsCountDownThenCloseGestureLogin() {
        Activity fromStart = gestureSetThenStart();
        // From gesture login, the password link goes to the login screen, and that screen's
        // gesture link comes back.
        AppDriver.tap(fromStart, R.id.pass_login);
        Activity login = AppDriver.next(fromStart);
        AppDriver.tap(login, R.id.tv_gesture_login);
        Activity gesture = AppDriver.next(login);
        assertTrue(gesture instanceof GeatureLoginActivity);

        // Too few cells give a toast but use up no chance: the four misses after it leave 4, 3, 2
        // and 1.
        draw(gesture, R.id.gesture_login_view, 0, 1, 2);
        assertEquals("至少划过4个点，请重新绘制", AppDriver.toast());
        for (int left = 4; left > 0; left--) {
            draw(gesture, R.id.gesture_login_view, 0, 1, 2, 5);
            assertEquals("错误机会剩余" + left + "次", AppDriver.toast());
        }
        // The fifth miss.
        draw(gesture, R.id.gesture_login_view, 0, 1, 2, 5);
        assertTrue(AppDriver.dialogTexts().contains("您已错误五次，手势密码已被关闭，请通过密码进行登录！"));
        // Both the gesture settings and the saved user are emptied.
        assertTrue(prefs("Gesture").getAll().isEmpty() && prefs("UesrBean").getAll().isEmpty());
        // Drawing the right pattern now starts nothing, so input is off.
        draw(gesture, R.id.gesture_login_view, GESTURE);
        assertNull(shadowOf(gesture).getNextStartedActivity());
        AppDriver.tapInDialog(R.id.submit);
        assertTrue(AppDriver.next(gesture) instanceof LoginActivity);
    }

    /** The count of wrong patterns outlives the screen: reopening it does not give five new tries; a match starts it again. */
    @Test
    public void wrongPatternsCountAcrossReopenedScreens() {
        Activity gesture = gestureSetThenStart();
        draw(gesture, R.id.gesture_login_view, 0, 1, 2, 5);
        // One miss, then a match, opens the main screen; the loop below again starts from four
        // chances left, so the match cleared the miss.
        draw(gesture, R.id.gesture_login_view, GESTURE);
        assertTrue(AppDriver.next(gesture) instanceof MainActivity);
        gesture = AppDriver.next(AppDriver.launch());
        for (int left = 4; left > 0; left--) {
            draw(gesture, R.id.gesture_login_view, 0, 1, 2, 5);
            assertEquals("错误机会剩余" + left + "次", AppDriver.toast());
        }
        // A reopened screen after four misses: a single miss is the fifth.
        gesture = AppDriver.next(AppDriver.launch());
        draw(gesture, R.id.gesture_login_view, 0, 1, 2, 5);
        assertTrue(AppDriver.dialogTexts().contains("您已错误五次，手势密码已被关闭，请通过密码进行登录！"));
    }

    private static android.content.SharedPreferences prefs(String name) {
        return AppDriver.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Logs in with the password and opens Mine → 设置手势密码. */
    private static Activity openGestureSelect() {
        // This phone and password belong to 张三 on the server.
        Activity main = AppDriver.loginToMain("13800000001", "123456");
        // Tab 2 is Mine.
        AppDriver.openTab(main, 2);
        AppDriver.tap(main, R.id.ll_ssmm);
        return AppDriver.next(main);
    }

    /** Sets GESTURE from Mine, then starts the app again: the screen it opens (gesture login). */
    private static Activity gestureSetThenStart() {
        Activity select = openGestureSelect();
        // Drawn twice: once to set the pattern and once to confirm it.
        draw(select, R.id.gesture_select_view, GESTURE);
        draw(select, R.id.gesture_select_view, GESTURE);
        return AppDriver.next(AppDriver.launch());
    }

    private static String hint(Activity select) {
        return ((TextView) select.findViewById(R.id.tv_gesture_hint)).getText().toString();
    }

    /** Draws over the 3x3 cells (0-8, row by row) of the pattern view with a finger. */
    private static void draw(Activity screen, int viewId, int... cells) {
        View view = screen.findViewById(viewId);
        // The size of one cell within the padded area.
        float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long down = SystemClock.uptimeMillis();
        // Runs cells.length + 1 times: DOWN on the first cell, MOVE on the rest, and a final UP on
        // the last cell again (Math.min keeps the index in range). For {0, 1, 2}: DOWN at 0, MOVE
        // at 1, MOVE at 2, UP at 2.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            float x = view.getPaddingLeft() + (cell % 3 + 0.5f) * w;
            // Cell 5, for example, is column 2, row 1: the centre is at the left padding plus 2.5
            // w and the top padding plus 1.5 h.
            float y = view.getPaddingTop() + (cell / 3 + 0.5f) * h;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 10 ms apart and share the DOWN time, so they form one gesture.
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs what the view's listeners posted to the main looper before the caller checks hints,
        // toasts or screens.
        AppDriver.idle();
    }
}
