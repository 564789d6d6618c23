/*
 * Checks the personal-info screen reached from the third tab after logging in: the fields filled
 * from the server's reply, the checks run before a save, and the dialog that calls the department
 * admin. Before each test, setUp logs in and opens the screen. The type and tap helpers then act
 * on that one activity, and tap settles pending work after each click so toasts and dialogs exist
 * when the asserts run. openPersonMessage is static so other test classes can open the same
 * screen.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人信息 from the 我的 tab: view and save, call the department admin. */
@RunWith(RobolectricTestRunner.class)
public class PersonMessageActivityTest {
    /**
     * Listed in the same order as the expected list in the first test, so moving an id changes
     * which value each position is compared with.
     */
    private static final int[] FIELDS = {R.id.name, R.id.sex, R.id.sector, R.id.position, R.id.phone_no,
            R.id.tel_no, R.id.e_mail, R.id.addr};
    @Rule
    public final AppDriver driver = new AppDriver();
    private MainActivity main;
    private Activity info;

    @Before
    public void setUp() throws Exception {
        main = AppDriver.loginToMain("13800000001", "123456");
        info = openPersonMessage(main);
    }

    /** 我的 → 个人信息, with its query back. */
    static Activity openPersonMessage(MainActivity main) {
        // Tab index 2 is the one tagged "mine"; ll_jbxx is the entry on it that starts the
        // personal-info activity, which next() takes from what the main activity started.
        AppDriver.tab(main, 2, "mine").getView().findViewById(R.id.ll_jbxx).performClick();
        Activity info = AppDriver.next(main);
        // Lets the screen's query reply arrive, so the fields are already filled when the caller
        // reads them.
        AppDriver.settle();
        return info;
    }

    /**
     * Writes straight into the view with setText; no key events are simulated.
     */
    private void type(int id, String text) {
        ((TextView) info.findViewById(id)).setText(text);
    }

    /**
     * Settling after the click lets any request it sends be answered, and its toast or dialog be
     * shown, before the caller asserts.
     */
    private void tap(int id) {
        info.findViewById(id).performClick();
        AppDriver.settle();
    }

    /**
     * The fields come from queryUserInfoForPMBS.do; the stand-in key CIPHER_KEY_PLACEHOLDER decrypts none of the
     * encrypted ones, and encrypting with it throws, so the save is not sent and fails on the spot.
     */
    @Test
    public void infoFromServerAndSaveFailsWhenFieldsCannotBeEncrypted() {
        List<String> shown = new ArrayList<>();
        // Fields with no value read as "", so the expected list holds empty strings for them.
        for (int id : FIELDS) shown.add(((TextView) info.findViewById(id)).getText().toString());
        assertEquals(Arrays.asList("张三", "(M)", "南京/南京紫金农商银行/营业部", "", "", "", "", ""), shown);
        assertEquals("个人信息", ((TextView) info.findViewById(R.id.tvTitle)).getText().toString());

        type(R.id.phone_no, "13800000009");
        type(R.id.e_mail, "zs@example.com");
        tap(R.id.submit);
        assertEquals(Arrays.asList("保存失败!"), AppDriver.dialogTexts());
        // The failure is only reported in a dialog; neither the info screen nor the main screen
        // closes.
        assertFalse(info.isFinishing() || main.isFinishing());
    }

    @Test
    public void saveChecksPhoneFixedPhoneAndEmail() {
        // The checks run in a fixed order and each step fixes the field that failed before, so the
        // next check is reached: an empty phone gives a toast, a phone starting with 12 is
        // rejected, a fixed phone without the 025- prefix is rejected, and an email with no dot
        // after the @ is rejected.
        tap(R.id.submit);
        assertEquals("手机号码不能为空", AppDriver.toast());
        type(R.id.phone_no, "12800000001");
        tap(R.id.submit);
        assertEquals(Arrays.asList("手机号格式不正确"), AppDriver.dialogTexts());
        type(R.id.phone_no, "13800000001");
        type(R.id.tel_no, "84441001");
        tap(R.id.submit);
        assertEquals(Arrays.asList("固话格式不正确"), AppDriver.dialogTexts());
        type(R.id.tel_no, "025-84441001");
        type(R.id.e_mail, "zs@example");
        tap(R.id.submit);
        assertEquals(Arrays.asList("邮箱格式不正确"), AppDriver.dialogTexts());
    }

    /** 呼叫管理员 asks the server for the admin's phone (here the parent department's) and dials it only with CALL_PHONE. */
    @Test
    public void callDepartmentAdmin() {
        // With CALL_PHONE denied, confirming the dialog must start nothing; the second round
        // grants it and the same confirm must start the call.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.CALL_PHONE);
        tap(R.id.tvRight);
        assertEquals(Arrays.asList("是否呼叫", "13900000031", "取消", "呼叫"), AppDriver.dialogTexts());
        AppDriver.tapInDialog(R.id.submit);
        // A null here shows that no call intent was started while the permission was missing.
        assertNull(shadowOf(info).getNextStartedActivity());

        AppDriver.grant(Manifest.permission.CALL_PHONE);
        tap(R.id.tvRight);
        AppDriver.tapInDialog(R.id.submit);
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number in the intent is the one shown in the dialog, prefixed with tel:.
        assertEquals("tel:13900000031", call.getDataString());
    }
}
