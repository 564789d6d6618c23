/*
 * Exercises the address-book tab against a fake contacts provider registered under
 * ContactsContract.AUTHORITY and seeded before login, so the phone list reads those rows. The
 * helpers chain taps with AppDriver.settle, and search opens the search area, types and submits.
 * The tests cover the READ_CONTACTS request, colleague and phone-contact searches, letter headers
 * and the quick index bar, and call confirmation checked through ACTION_CALL intents. Downloading
 * the offline address database is checked through GlobalState. Files the test creates at fixed
 * device paths are recorded in made and deleted in tearDown.
 */
package com.melvitix.jsnx.book.ui.addressbook;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.CustomBean;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.view.QuickIndexBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.ContactsProvider;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address-book tab: search, phone contacts and the offline address database. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookFragmentTest {
    /** The phone's own contacts; phone i is 1390000001i. */
    private static final String[] CONTACTS = {"王伟", "Alice", "Bob", "张伟", "Amy", "Cindy"};
    @Rule
    public final AppDriver driver = new AppDriver();
    private Activity main;
    /** Host files and folders that the test made through the app's fixed device paths. */
    private final List<File> made = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The provider must be registered before loginToMain so the app finds the contacts on its
        // first load. Entry i gets "1390000001" + i; for example index 3 gives 13900000013, the
        // number the search test expects for that contact.
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        for (int i = 0; i < CONTACTS.length; i++) {
            contacts.add(CONTACTS[i], "1390000001" + i);
        }
        main = AppDriver.loginToMain("13800000001", "123456");
    }

    @After
    public void tearDown() {
        // Because removeLater records the outermost folder that did not exist yet, deleting each
        // entry removes whole trees the test created and leaves folders that were already there.
        for (File f : made) {
            AppDriver.delete(f);
        }
    }

    /** A tap on a view; ButterKnife takes the next tap only after the main looper ran. */
    private void tap(int view) {
        view(view).performClick();
        AppDriver.settle();
    }

    private void search(String text) {
        // The search area is opened first, then the text is typed into et_search and submitted
        // with tv_search_query.
        tap(R.id.ll_search);
        ((TextView) view(R.id.et_search)).setText(text);
        tap(R.id.tv_search_query);
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private ListView phoneContacts() {
        // Switches to the address-book tab and then to the phone radio, so the returned lv_custom
        // holds the provider's contacts.
        AppDriver.openTab(main, 1);
        tap(R.id.radio_phone);
        return (ListView) view(R.id.lv_custom);
    }

    private void touchIndexBar(int action, String letter) {
        View bar = view(R.id.quick_bar);
        // Splits the bar height into 27 equal cells, one per entry of QuickIndexBar.LETTERS, and
        // touches the middle of the letter's cell at y = cell × (k + 0.5). With a 540 px bar, cell
        // is 20 and the third letter (k = 2) is touched at y = 50.
        float cell = bar.getHeight() / 27f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, cell * (asList(QuickIndexBar.LETTERS).indexOf(letter) + 0.5f), 0));
        AppDriver.idle();
    }

    private Intent confirmedCall() {
        // Confirms the open call dialog and takes the next activity start the shadow recorded;
        // asserting ACTION_CALL checks for a direct dial rather than an opened dialer.
        AppDriver.confirmDialog();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call;
    }

    @Test
    public void tabAsksToReadContactsAndLoadsThemWhenAllowed() {
        // With the permission denied up front, opening the tab must request it, and the shadow
        // records that request.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        AppDriver.openTab(main, 1);
        assertEquals(asList(Manifest.permission.READ_CONTACTS),
                asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // The region grid still fills its 4 tiles while the contacts permission is pending.
        assertEquals(4, ((GridView) view(R.id.list_view)).getCount());

        // Granting the pending request lets the contacts load, so the phone radio then lists all
        // six entries.
        AppDriver.answerPermissions(main, true);
        tap(R.id.radio_phone);
        assertEquals(CONTACTS.length, ((ListView) view(R.id.lv_custom)).getCount());
    }

    @Test
    public void refusingContactsTellsWhereToAllowThem() {
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        AppDriver.openTab(main, 1);
        AppDriver.answerPermissions(main, false);
        // Exactly one dialog text is expected: the refusal explanation, with nothing else stacked
        // on top of it.
        assertEquals(asList("您拒绝授权,会导致功能无法正常使用，可以在系统设置中重新开启权限"), AppDriver.dialogTexts());
    }

    @Test
    public void searchColleaguesListsMatchesOrSaysNoneFound() {
        AppDriver.openTab(main, 1);
        final ListView results = (ListView) view(R.id.list_search);
        search("孙");
        // The results appear only after background work, so the test waits until the list is shown
        // before reading it.
        AppDriver.waitFor("results", results::isShown);
        assertEquals(asList("孙八"), AppDriver.texts(results));

        // Cancel closes the first search so the second one starts from the tab again.
        tap(R.id.bt_cancel);
        search("无此人");
        AppDriver.waitFor("none found", view(R.id.ll_find)::isShown);
        assertFalse(results.isShown());
    }

    @Test
    public void searchPhoneContactsWithTheirOwnLetterHeadersAndCall() {
        phoneContacts();
        search("伟");
        ListView results = (ListView) view(R.id.list_search);
        // texts flattens the views in order: a header letter, then the contact name twice and the
        // number. Only the two matches appear, each under its own header.
        assertEquals(asList("W", "王伟", "王伟", "13900000010", "Z", "张伟", "张伟", "13900000013"), AppDriver.texts(results));
        // Tapping a search result opens a dialog with a title, the number and two buttons, unlike
        // a tap on the plain list row below.
        AppDriver.tapRow(results, "张伟");
        assertEquals(asList("拨打电话", "13900000013", "取消", "呼叫"), AppDriver.dialogTexts());
        assertEquals("tel:13900000013", confirmedCall().getDataString());
    }

    @Test
    public void searchNeedsTextAndCancelRestoresTheTab() {
        phoneContacts();
        search("");
        assertEquals(asList("请输入查询内容！"), AppDriver.dialogTexts());
        ((TextView) view(R.id.et_search)).setText("无此号码");
        tap(R.id.tv_search_query);
        assertTrue(view(R.id.ll_find).isShown());

        tap(R.id.bt_cancel);
        assertFalse(view(R.id.ll_find).isShown());
        assertTrue(view(R.id.lv_custom).isShown());
    }

    @Test
    public void phoneContactsHaveLetterHeadersJumpByLetterAndCall() {
        ListView list = phoneContacts();
        // Expected texts of lv_custom in view order, from its first rows down to the B group's
        // row.
        assertEquals(asList("A", "ce", "Alice", "13900000011", "my", "Amy", "13900000014", "B", "ob", "Bob", "13900000012"),
                AppDriver.texts(list));

        // Touching the W cell shows the letter in tv_center and selects the first contact under W;
        // releasing the touch hides the letter again.
        touchIndexBar(MotionEvent.ACTION_DOWN, "W");
        assertEquals(asList("W"), AppDriver.texts(view(R.id.tv_center)));
        assertEquals("王伟", ((CustomBean) list.getSelectedItem()).getName());
        touchIndexBar(MotionEvent.ACTION_UP, "W");
        assertFalse(view(R.id.tv_center).isShown());

        AppDriver.tapRow(list, "王伟");
        // A row in the full list gives a dialog whose only text is the number.
        assertEquals(asList("13900000010"), AppDriver.dialogTexts());
        assertEquals("13900000010", confirmedCall().getDataString());
    }

    @Test
    public void updateDownloadsAndOpensTheOfflineAddressDatabase() {
        // Marks the device database folder before the app creates it, so tearDown deletes what the
        // download made.
        removeLater(new File("/data/data/com.melvitix.jsnx.book/database/test.db"));
        // Clearing the static handle first lets waitFor detect when the download has opened the
        // database.
        GlobalState.database = null;
        AppDriver.openTab(main, 1);
        tap(R.id.ll_update);
        AppDriver.waitFor("address database", () -> GlobalState.database != null);
        assertTrue(new File(AppDriver.app().getFilesDir(), "Records/database.db").isFile());   // not on shared storage

        // Reads a known row back from the opened handle, proving that the downloaded file is a
        // usable database and not just a file on disk.
        Cursor people = GlobalState.database.rawQuery("select name, phone from people where name = '孙八'", null);
        assertTrue(people.moveToNext());
        assertEquals("13800000006", people.getString(1));
        people.close();
        // Closes the database under the name it was opened with (test.db), so the handle does not
        // outlive the test.
        GlobalState.databaseManager.closeDatabase("test.db");
    }

    /** Marks the outermost missing folder of the path (or the file) for removal after the test. */
    private void removeLater(File file) {
        // Climbs while the parent is missing. If only /data exists,
        // /data/data/com.melvitix.jsnx.book/database/test.db climbs to /data/data, the first
        // folder the app will create.
        while (file.getParentFile() != null && !file.getParentFile().exists()) {
            file = file.getParentFile();
        }
        // Records only paths that do not exist yet and are not already listed, so tearDown never
        // deletes something the test did not make and never deletes the same path twice.
        if (!file.exists() && !made.contains(file)) {
            made.add(file);
        }
    }
}
