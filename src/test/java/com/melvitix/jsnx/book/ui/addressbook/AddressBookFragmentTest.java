package com.melvitix.jsnx.book.ui.addressbook;

import android.app.Activity;
import android.provider.ContactsContract;
import android.view.ViewGroup;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ContactsProvider;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddressBookFragmentTest {
    private AppDriver driver;
    private ContactsProvider contacts;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        contacts.add("张伟", "13900000010");
        contacts.add("Alice", "13900000011");
        contacts.add("王芳", "13900000012");
        contacts.add("8号", "13900000013");
        main = AppDriver.loginToMain("13800000001", "123456");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void explore() {
        ((ViewGroup) main.findViewById(R.id.bottomlayout)).getChildAt(1).performClick();
        AppDriver.settle();
        System.out.println("TEXTS " + AppDriver.texts(main.getWindow().getDecorView()));
        main.findViewById(R.id.radio_phone).performClick();
        AppDriver.settle();
        System.out.println("TEXTS " + AppDriver.texts(main.getWindow().getDecorView()));
        System.out.println("DIALOG " + AppDriver.dialogTexts());
    }
}
