/*
 * Drives the main screen after a password login and checks three views of the same state: which
 * tab fragment is visible, which bottom-bar child is selected, and the static
 * MainActivity.currentTab index. The helpers shown and selected read that state straight from the
 * fragment manager and the views after AppDriver.openTab. Each assertion therefore reflects what
 * the screen ends up showing, not what the tap asked for. Further tests cover roles that are
 * refused the address-book tab and the exit confirmation raised by the back key.
 */
package com.melvitix.jsnx.book.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * The child index follows the tab order of bottomlayout (0 home, 1 address book, 2 mine),
     * which is why openTab(main, 2) is paired with the "mine" fragment.
     */
    private static boolean selected(Activity main, int index) {
        return ((ViewGroup) main.findViewById(R.id.bottomlayout)).getChildAt(index).isSelected();
    }

    /** The tab fragment shown: "home", "addressbook" or "mine". */
    private static String shown(Activity main) {
        // Stays null when no tab fragment is visible, so an assertion against a tag then fails
        // with null instead of an empty string.
        String tag = null;
        for (String t : new String[] {"home", "addressbook", "mine"}) {
            Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(t);
            if (f != null && !f.isHidden()) {
                // Joins every visible tag with "+", so two visible fragments give e.g. "home+mine"
                // and fail the equality checks instead of passing on whichever tag comes first.
                tag = tag == null ? t : tag + "+" + t;
            }
        }
        return tag;
    }

    @Test
    public void tabsSwitchBetweenHomeAddressBookAndMine() {
        Activity main = AppDriver.loginToMain("13800000001", "123456");
        assertEquals("home", shown(main));
        assertTrue(selected(main, 0));
        AppDriver.openTab(main, 2);
        assertEquals("mine", shown(main));
        assertTrue(selected(main, 2));
        AppDriver.openTab(main, 1);
        assertEquals("addressbook", shown(main));
        assertTrue(selected(main, 1));
        AppDriver.openTab(main, 0);
        assertEquals("home", shown(main));
        // The static index is checked after the full round trip, so it must follow the last opened
        // tab rather than keep the first value it had.
        assertEquals(0, MainActivity.currentTab);
    }

    /** A refused address-book tap leaves the index and the bar on the tab still shown. */
    @Test
    public void addressBookIsRefusedToMaintenanceAndOutsourcedStaff() {
        // Each case pairs a login phone with the refusal text that role must see; finishing main
        // at the end closes this screen before the next case logs in again.
        for (String[] c : new String[][] {{"13800000002", "维修人员没有该项权限！"}, {"13800000003", "外包人员没有该项权限！"}}) {
            Activity main = AppDriver.loginToMain(c[0], "123456");
            AppDriver.openTab(main, 1);
            assertTrue(AppDriver.dialogTexts().contains(c[1]));
            assertEquals("home", shown(main));
            assertEquals(0, MainActivity.currentTab);
            assertTrue(selected(main, 0));
            assertFalse(selected(main, 1));
            main.finish();
        }
    }

    @Test
    public void backAsksBeforeExiting() {
        Activity main = AppDriver.loginToMain("13800000001", "123456");
        // The back key is delivered straight to the activity; idle then runs the posted work so
        // the confirmation dialog is up before its texts are read.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.idle();
        assertTrue(AppDriver.dialogTexts().contains("确定要退出程序么？"));
        assertFalse(main.isFinishing());
        // The activity starts finishing only after the dialog's submit button is tapped, not on
        // the back key itself.
        AppDriver.tapInDialog(R.id.submit);
        assertTrue(main.isFinishing());
    }
}
