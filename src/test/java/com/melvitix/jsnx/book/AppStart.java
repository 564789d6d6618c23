package com.melvitix.jsnx.book;

import android.app.Activity;

import com.melvitix.jsnx.book.config.GlobalConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): the stand-in backend, then the app from its manifest's launcher, with
 * the permissions it asks for granted as a person would; prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void start() {
        AppDriver.grant(AppDriver.PERMISSIONS);
        Activity screen = AppDriver.launch();
        AppDriver.settle();
        System.out.println("backend: " + GlobalConfig.serverUrl);
        System.out.println("screen:  " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
