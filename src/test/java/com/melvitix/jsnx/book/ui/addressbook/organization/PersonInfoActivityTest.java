/*
 * Opens a colleague's card through the address-book search and checks its contents and actions.
 * card() opens the search, submits the name, waits for the results, taps the matching row and
 * returns the started activity after settling. A call passes through a confirmation dialog before
 * ACTION_CALL, while SMS and mail start their activities at once. Saving to the phone writes into
 * the fake contacts provider registered in setUp, once WRITE_CONTACTS is granted.
 */
package com.melvitix.jsnx.book.ui.addressbook.organization;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ContactsProvider;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person card and its call, SMS, mail and save to phone, reached by searching colleagues. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // A fresh provider gives save-to-phone somewhere to write, and the later query sees only
        // the row that was saved.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        main = AppDriver.loginToMain("13800000001", "123456");
        AppDriver.openTab(main, 1);
    }

    private Activity card(String name) {
        AppDriver.tap(main, R.id.ll_search);
        ((TextView) main.findViewById(R.id.et_search)).setText(name);
        AppDriver.tap(main, R.id.tv_search_query);
        final ListView results = main.findViewById(R.id.list_search);
        // The results appear only after background work, so the row can be tapped only once the
        // list is shown.
        AppDriver.waitFor("search results", () -> results.isShown());
        AppDriver.tapRow(results, name);
        Activity card = AppDriver.next(main);
        AppDriver.settle();
        return card;
    }

    private static Intent tapFor(Activity card, int button) {
        AppDriver.tap(card, button);
        // Each tap records one started intent; taking the next one consumes it, so the following
        // tapFor sees its own intent.
        return shadowOf(card).getNextStartedActivity();
    }

    @Test
    public void cardShowsTheColleaguesDecryptedDetails() {
        Activity card = card("孙八");
        assertTrue(card instanceof PersonInfoActivity);
        // All texts of the card in view order: header and save button, then the name and
        // department path, then each field label followed by its value.
        assertEquals(asList("个人信息", "保存到手机", "孙八", "省联社", "科技结算中心", "开发部", "职位", "工程师",
                "工号", "A1006", "手机", "13800000006", "固定电话", "025-86662006", "短号", "662006",
                "电子邮箱", "sunba@example.com", "地址", "南京市建邺区江东路6号", "在职状态", "在职", "备注", "报修管理"),
                AppDriver.texts(card.getWindow().getDecorView()));
    }

    @Test
    public void callTextMailAndSaveToPhone() {
        Activity card = card("孙八");
        AppDriver.tap(card, R.id.call_phone);
        assertEquals(asList("拨打电话", "13800000006", "取消", "呼叫"), AppDriver.dialogTexts());
        AppDriver.confirmDialog();
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000006", call.getDataString());
        assertEquals("smsto:13800000006", tapFor(card, R.id.call_message).getDataString());
        assertEquals("mailto:sunba@example.com", tapFor(card, R.id.send_email).getDataString());

        // Denying the permission first makes the save button request it; granting it then lets the
        // save go ahead and show the success dialog.
        shadowOf(AppDriver.app()).denyPermissions(android.Manifest.permission.WRITE_CONTACTS);
        AppDriver.tap(card, R.id.tvRight);
        AppDriver.answerPermissions(card, true);
        assertEquals(asList("保存成功！"), AppDriver.dialogTexts());
        // Reads the phone rows back from the provider; the first row must carry the saved name and
        // mobile number.
        Cursor saved = card.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {"display_name", "data1"}, null, null, null);
        assertTrue(saved.moveToNext());
        assertEquals("孙八", saved.getString(0));
        assertEquals("13800000006", saved.getString(1));
    }

    @Test
    public void missingNumbersAndMailAreReported() {
        // This colleague has no landline, short number or email, so each button shows a toast
        // instead of starting anything; the final null check proves no intent was recorded.
        Activity card = card("王五");
        AppDriver.tap(card, R.id.call_phone2);
        assertEquals("当前固定电话号码为空", AppDriver.toast());
        AppDriver.tap(card, R.id.call_phone3);
        assertEquals("当前短号为空", AppDriver.toast());
        AppDriver.tap(card, R.id.send_email);
        assertEquals("当前电子邮箱为空", AppDriver.toast());
        assertNull(shadowOf(card).getNextStartedActivity());
    }
}
