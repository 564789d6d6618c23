/*
 * Tests the 我的账户 menu and the screens behind it: the trade PIN set, change and reset forms,
 * account details, and the daily quota change confirmed on a PIN entry screen. openMenu starts
 * MyAccountActivity by intent after logging in once, and nextOf from PayTestBase opens each screen
 * a tap starts. fill and submitWithSmsCode drive the PIN forms with a code read from the test
 * server, and enterPin submits the quota and answers the PIN screen. The PIN set in one test is
 * used as the old PIN for the change later in the same test.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.mobile.navigation.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordActivityTest extends PayTestBase {
    /**
     * Set by openMenu; the tap helpers read it to start each sub-screen.
     */
    private Activity menu;

    @Test
    public void myAccountMenuStartedByIntentOpensItsFourScreens() {
        openMenu();
        assertEquals("我的账户", text(menu, R.id.tvTitle));
        AppDriver.tap(menu, R.id.update_pwd_tv);
        Activity change = nextOf(menu);
        assertEquals("修改交易密码", text(change, R.id.tvTitle));
        // The change form shows the old-PIN row and the reset form hides it, while both use the
        // same activity.
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_pwd_old).getVisibility());
        AppDriver.tap(menu, R.id.regist_pwd_tv);
        Activity reset = nextOf(menu);
        assertEquals("重置交易密码", text(reset, R.id.tvTitle));
        assertEquals(View.GONE, reset.findViewById(R.id.ll_pwd_old).getVisibility());
        AppDriver.tap(menu, R.id.account_del_tv);
        assertEquals("账户明细", text(nextOf(menu), R.id.tvTitle));
        AppDriver.tap(menu, R.id.update_money_tv);
        assertEquals("修改交易额度", text(nextOf(menu), R.id.tvTitle));
    }

    @Test
    public void tradePinIsSetThenChangedWithTheNewOneAsOld() {
        openMine("13800000001");
        // Type 3, as BaseFragmentActivity's hidden-text branch opens it.
        Map<String, Object> extras = new HashMap<>();
        // The type extra picks the form mode; 3 gives the 设置密码 title with no old-PIN row.
        extras.put("type", 3);
        ActivityStack.openWithExtras(main, PayPasswordActivity.class, extras);
        Activity set = nextOf(main);
        assertEquals("设置密码", text(set, R.id.tvTitle));
        assertEquals(View.GONE, set.findViewById(R.id.ll_pwd_old).getVisibility());
        // The old PIN stays empty because a first set has none; 333333 becomes the PIN that the
        // change below must give as old.
        fill(set, "张三", "13800000001", "123456", "", "333333");
        submitWithSmsCode(set);
        assertEquals("修改密码成功", AppDriver.toast());
        assertTrue(set.isFinishing());

        openMenu();
        AppDriver.tap(menu, R.id.update_pwd_tv);
        Activity change = nextOf(menu);
        fill(change, "张三", "13800000001", "123456", "333333", "222222");
        submitWithSmsCode(change);
        assertEquals("修改密码成功", AppDriver.toast());
        assertTrue(change.isFinishing());
    }

    @Test
    public void tradePinFormChecksEachFieldInTurn() {
        openMenu();
        AppDriver.tap(menu, R.id.update_pwd_tv);
        Activity form = nextOf(menu);
        AppDriver.tap(form, R.id.bt_msgcode);
        // Asking for a code with an empty phone shows a dialog, not a toast.
        assertTrue(AppDriver.dialogTexts().contains("请输入手机号码"));
        int[] fields = {R.id.pwd_name, R.id.pwd_phone, R.id.pwd_login_pwd, R.id.pwd_old_pwd, R.id.pwd_new_pwd,
                R.id.pwd_sec_pwd, R.id.et_msgcode};
        String[] messages = {"请输入姓名", "请输入手机号码", "请输入登录密码", "请输入原交易密码", "请输入新交易密码",
                "请重新确认密码", "请输入验证码"};
        // Each pass submits with field i still empty and expects its message, then fills it with
        // "1" so the next pass reaches field i+1; messages must stay aligned with fields.
        for (int i = 0; i < fields.length; i++) {
            AppDriver.tap(form, R.id.bt_submit);
            assertEquals(messages[i], AppDriver.toast());
            ((EditText) form.findViewById(fields[i])).setText("1");
        }
    }

    @Test
    public void dailyQuotaIsChangedOnlyWithTheRightPin() {
        Activity quota = openQuota();
        // Submit becomes clickable only once an amount is typed.
        assertFalse(quota.findViewById(R.id.bt_submit).isClickable());
        ((EditText) quota.findViewById(R.id.quora_et)).setText("800");
        assertTrue(quota.findViewById(R.id.bt_submit).isClickable());
        // 000000 is refused and the quota page stays open; the following 111111 succeeds and
        // closes it.
        enterPin(quota, "000000");
        assertFalse(quota.isFinishing());
        enterPin(quota, "111111");
        assertEquals("修改额度成功", AppDriver.toast());
        assertTrue(quota.isFinishing());
    }

    @Test
    public void pinEntryShowsDotsNeedsSixDigitsAndCancelSendsNothing() {
        Activity quota = openQuota();
        ((EditText) quota.findViewById(R.id.quora_et)).setText("800");
        AppDriver.tap(quota, R.id.bt_submit);
        Activity pin = nextOf(quota);
        assertEquals("请输入交易密码", text(pin, R.id.tv_trs_type));
        ((EditText) pin.findViewById(R.id.se_trans_pwd_confirm)).setText("123");
        // Three typed digits show the third dot and keep the fourth hidden.
        assertEquals(View.VISIBLE, pin.findViewById(R.id.iv_transPwd3_done).getVisibility());
        assertEquals(View.GONE, pin.findViewById(R.id.iv_transPwd4_done).getVisibility());
        AppDriver.tap(pin, R.id.btConfirm);
        assertEquals("密码格式不正确", AppDriver.toast());
        assertFalse(pin.isFinishing());
        AppDriver.tap(pin, R.id.btCancle);
        AppDriver.settle();
        assertTrue(pin.isFinishing());
        assertFalse(quota.isFinishing());
        // The latest toast is still the format message, so cancelling raised no new toast.
        assertEquals("密码格式不正确", AppDriver.toast());
    }

    /** 我的账户, which nothing in the app starts, started by an intent after login. */
    private void openMenu() {
        // A test that already logged in keeps its main, so the menu is started from that same
        // activity.
        if (main == null) {
            openMine("13800000001");
        }
        menu = AppDriver.open(new Intent(main, MyAccountActivity.class));
    }

    private Activity openQuota() {
        openMenu();
        AppDriver.tap(menu, R.id.update_money_tv);
        return nextOf(menu);
    }

    /** Submits the quota, types the PIN on the PIN screen and confirms; the quota page gets the value. */
    private static void enterPin(Activity quota, String digits) {
        // The PIN screen is expected to finish for both wrong and right PINs; only the quota
        // page's state tells them apart.
        AppDriver.tap(quota, R.id.bt_submit);
        Activity pin = nextOf(quota);
        ((EditText) pin.findViewById(R.id.se_trans_pwd_confirm)).setText(digits);
        AppDriver.tap(pin, R.id.btConfirm);
        AppDriver.settle();
        assertTrue(pin.isFinishing());
    }

    private static void fill(Activity form, String name, String phone, String login, String oldPin, String newPin) {
        ((EditText) form.findViewById(R.id.pwd_name)).setText(name);
        ((EditText) form.findViewById(R.id.pwd_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.pwd_login_pwd)).setText(login);
        ((EditText) form.findViewById(R.id.pwd_old_pwd)).setText(oldPin);
        ((EditText) form.findViewById(R.id.pwd_new_pwd)).setText(newPin);
        ((EditText) form.findViewById(R.id.pwd_sec_pwd)).setText(newPin);
    }

    /** Asks for the SMS code, types the one the stand-in sent to the typed phone, and submits. */
    private void submitWithSmsCode(Activity form) {
        // The code is read for the same phone number that fill types, and the button must be
        // disabled once a code has been asked for.
        AppDriver.tap(form, R.id.bt_msgcode);
        AppDriver.settle();
        assertFalse(form.findViewById(R.id.bt_msgcode).isEnabled());
        ((EditText) form.findViewById(R.id.et_msgcode)).setText(driver.server.lastSmsCode("13800000001"));
        AppDriver.tap(form, R.id.bt_submit);
        AppDriver.settle();
    }
}
