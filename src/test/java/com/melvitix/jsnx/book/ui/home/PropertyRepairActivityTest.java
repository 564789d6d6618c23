/*
 * Checks that a repairer account that opens the home repair icon lands on the repair hub, has its
 * role code stored in GlobalState, and sees the title and three entries in that order.
 */
package com.melvitix.jsnx.book.ui.home;

import android.app.Activity;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PropertyRepairActivityTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void repairerSeesReportsMineAndRepairEntries() {
        // Reuses RepairActivityTest.hub, so this test logs in and taps the icon along the same
        // path as the repair tests.
        Activity hub = RepairActivityTest.hub("13800000002");
        assertTrue(hub instanceof PropertyRepairActivity);
        assertEquals("2", GlobalState.currentStatus);
        // The whole list is compared, so an extra entry, a missing entry or a different order
        // fails.
        assertEquals(Arrays.asList("物业报修", "创建报修", "我的报修", "报修维修"),
                AppDriver.texts(hub.getWindow().getDecorView()));
    }
}
