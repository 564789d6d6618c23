package com.melvitix.jsnx.book.ui.home;

import android.app.Activity;
import android.view.View;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PropertyRepairActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void hubShowsEntriesByRole() {
        Activity hub = AppDriver.openHomeIcon("13800000002", "123456", R.mipmap.property_repair);
        AppDriver.settle();
        System.out.println("TEXTS " + AppDriver.texts(hub.getWindow().getDecorView()));
        assertEquals("2", GlobalState.currentStatus);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_repair_repair).getVisibility());
    }
}
