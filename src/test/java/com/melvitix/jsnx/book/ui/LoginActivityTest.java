package com.melvitix.jsnx.book.ui;

import android.app.Activity;
import android.widget.EditText;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
    public void appStartsAtLoginScreenWithItsFields() {
        Activity screen = AppDriver.launch();
        assertTrue(screen instanceof LoginActivity);
        assertTrue(screen.findViewById(R.id.et_name) instanceof EditText);
        assertTrue(AppDriver.texts(screen.getWindow().getDecorView()).contains("登录"));
    }

    @Test
    public void passwordLoginOpensMainWithDecryptedUser() {
        final Activity login = AppDriver.login("13800000001", "123456");
        AppDriver.waitFor("main screen", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        Activity main = AppDriver.next(login);
        assertTrue(main instanceof MainActivity);
        assertEquals("张三", GlobalState.currentUser.getUsername());
        assertEquals("13800000001", GlobalState.currentUser.getMobilephone());
    }
}
