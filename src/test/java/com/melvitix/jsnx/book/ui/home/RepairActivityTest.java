/*
 * End-to-end Robolectric tests of the property repair screens against a stub backend. They cover
 * filing a repair with photos, a camera photo taken while the screen is recreated, the create
 * form's checks, photo previews, and confirming, approving and reporting repairs under different
 * accounts. Static helpers model a user's moves: hub logs in and opens the repair icon; tap clicks
 * a visible view and returns the screen it started; list waits for rows; open clicks a repair's
 * row by id; pickPhoto goes through the photo popup and returns a file as the gallery result.
 * Tests change backend state, and later steps reopen lists to see that change.
 */
package com.melvitix.jsnx.book.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.RepairBean;
import com.melvitix.jsnx.book.config.GlobalConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepairActivityTest {
    /**
     * The rule also offers restartBackend, which assignedRepairersTickedByWholeId uses to reload
     * the backend with edited seed data.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    // ---- how a person moves through the repair screens ----

    /** Logs in and taps the home page's repair icon: the repair hub, its role known. */
    static Activity hub(String phone) {
        // The icon is given by its mipmap resource, because the grid holds only the modules of the
        // account that logged in.
        Activity hub = AppDriver.openHomeIcon(phone, "123456", R.mipmap.property_repair);
        AppDriver.settle();
        return hub;
    }

    /** Taps a shown view of the screen and opens the screen that it starts (null when none). */
    static Activity tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Asserting VISIBLE first makes a tap on an entry hidden for this role fail, instead of
        // firing a click that a user could not make.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        AppDriver.idle();
        return AppDriver.next(screen);
    }

    static ListView list(Activity screen) {
        // The list screens these tests open (mine, approvals, to-do) all use this list id.
        return list(screen, R.id.lv_repair_approval);
    }

    static ListView list(Activity screen, int id) {
        final ListView list = screen.findViewById(id);
        // Waits for at least one row, so a screen whose list stays empty times out here; every
        // list these tests open is expected to have rows.
        AppDriver.waitFor("repair list", new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > 0;
            }
        });
        return list;
    }

    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // The adapter items are RepairBean objects, and their ids are compared as strings.
            ids.add(((RepairBean) list.getItemAtPosition(i)).getRepairid());
        }
        return ids;
    }

    /** Taps the row of the repair in the list and opens its detail screen. */
    static Activity open(Activity screen, ListView list, String repairId) {
        // indexOf gives -1 when the id is not in the list, and then there is no row to click, so
        // the repair must be present.
        int row = ids(list).indexOf(repairId);
        // The row view is built with getView rather than taken from the ListView's children, so
        // rows that are not on screen can still be clicked.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return AppDriver.next(screen);
    }

    /** Opens the hub entry's list and the repair's detail screen from it. */
    static Activity open(Activity hub, int entry, String repairId) {
        Activity screen = tap(hub, entry);
        return open(screen, list(screen), repairId);
    }

    static void select(Spinner spinner, String item) {
        // Each item is compared with equals, so the spinner's items must be the plain strings that
        // are shown.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                AppDriver.idle();
                return;
            }
        }
        // Failing here names the missing option, instead of leaving the previous selection in
        // place without notice.
        throw new AssertionError(item + " not offered");
    }

    static Spinner types(Activity screen) {
        // The type spinner is filled from the server; waiting for entries keeps select from
        // searching an empty adapter.
        final Spinner type = screen.findViewById(R.id.sp_type);
        AppDriver.waitFor("types", new Callable<Boolean>() {
            public Boolean call() {
                return type.getCount() > 0;
            }
        });
        return type;
    }

    /** A real small JPEG on the device's external storage. */
    static File jpeg(String name) throws Exception {
        // DCIM under the run's external storage is created if missing, so the file URI handed to
        // the screen points at a file that exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        // ImageIO writes a real JPEG, so any code that decodes or uploads it gets valid image
        // data; the height grows with the name length, for example 16x22 for "ac.jpg".
        ImageIO.write(new BufferedImage(16, 16 + name.length(), BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Taps the photo slot, picks the gallery in the popup and hands the file back as the chosen image. */
    static void pickPhoto(Activity screen, int slot, File file) {
        // Clicking the slot opens the popup, and its gallery button sends the pick intent.
        screen.findViewById(slot).performClick();
        popupButton(R.id.btn_photo);
        // receiveResult finds the requesting activity by matching this intent, so the pick intent
        // must be the next one started.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns RESULT_OK with the file's URI as data, in the form a gallery app returns its
        // choice.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppDriver.idle();
    }

    static void popupButton(int id) {
        // Takes the most recently shown popup from the application's shadow, so a popup must
        // already be open.
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        AppDriver.idle();
    }

    /** Taps the confirm button of the dialog that shows the text. */
    static void confirm(String text) {
        // Waits until a dialog with this text appears, then presses its confirm button.
        AppDriver.waitForDialog(text);
        AppDriver.confirmDialog();
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Waits until the image shows a picture that ImageLoader fetched from the server. */
    static void fromServer(final ImageView image) {
        AppDriver.waitFor("server picture", new Callable<Boolean>() {
            public Boolean call() {
                // Glide's bitmap drawable type marks a picture that was loaded through Glide.
                return image.getDrawable() instanceof GlideBitmapDrawable;
            }
        });
    }

    static byte[] get(String path) throws Exception {
        // Fetches the path directly from the server by appending it to serverUrl, without going
        // through the app's loaders.
        InputStream in = new URL(GlobalConfig.serverUrl + path).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop runs until read returns -1 at end of stream; a read into a non-empty buffer
        // returns at least one byte until then.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // ---- the jobs ----

    @Test
    public void fileRepairWithPhotos() throws Exception {
        Activity hub = hub("13800000001");
        Activity screen = tap(hub, R.id.ll_built_reprot);
        assertEquals("创建报修", title(screen));
        // The type is chosen first because the subtype spinner depends on it (it is GONE for 空调 in
        // createChecksTypeThenPhoto).
        select(types(screen), "水电");
        select((Spinner) screen.findViewById(R.id.sp_type_2), "灯具");
        select((Spinner) screen.findViewById(R.id.sp_area), "食堂");
        ((EditText) screen.findViewById(R.id.et_repair)).setText("灯不亮");
        File one = jpeg("one.jpg");
        File two = jpeg("two.jpg");
        pickPhoto(screen, R.id.iv_repair_one, one);
        pickPhoto(screen, R.id.iv_repair_two, two);
        // Filling slot two makes slot three visible, so photos are added one slot at a time.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_repair_three).getVisibility());
        final ImageView slot = screen.findViewById(R.id.iv_repair_two);
        // Waiting for slot two's drawable keeps the submit from running before the picked image is
        // in place.
        AppDriver.waitFor("the picked photo in its slot", new Callable<Boolean>() {
            public Boolean call() {
                return slot.getDrawable() != null;
            }
        });
        tap(screen, R.id.bt_submit);
        confirm("报修提交成功");
        // The create screen finishes once the success dialog is confirmed.
        assertTrue(screen.isFinishing());

        Activity mine = tap(hub, R.id.ll_repair);
        ListView list = list(mine);
        // The new repair is taken as the first id, so this relies on the list putting it first.
        String id = ids(list).get(0);
        Activity detail = open(mine, list, id);
        // A new repair waits for approval, and the detail title shows that.
        assertEquals("我的报修（待审批）", title(detail));
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("灯具", "食堂", "灯不亮")));
        AppDriver.settle();
        // Tapping the second photo opens a viewer whose intent carries the stored picture's path
        // under "url".
        String path = tap(detail, R.id.iv_repair_two).getIntent().getStringExtra("url");
        // The path must not start with a slash, because get() joins it directly to serverUrl.
        assertFalse(path.startsWith("/"));
        // Equal bytes show that the photo picked into slot two was stored unchanged and sent back
        // for that slot.
        assertArrayEquals(Files.readAllBytes(two.toPath()), get(path));
    }

    /** The screen goes while the camera app is open and comes back for the photo. */
    @Test
    public void cameraPhotoAfterTheScreenIsRecreated() throws Exception {
        // as in a new process: the folder under this run's storage
        ReflectionHelpers.setStaticField(RepairActivity.class, "imageDir",
                Environment.getExternalStorageDirectory() + "/com.melvitix.jsnx.book/img/");
        Activity hub = hub("13800000001");
        hub.findViewById(R.id.ll_built_reprot).performClick();
        AppDriver.idle();
        // The screen is built from the intent the hub recorded, instead of being launched, so the
        // controller can recreate it later.
        ActivityController<RepairActivity> screen = Robolectric.buildActivity(RepairActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        AppDriver.settle();
        screen.get().findViewById(R.id.iv_repair_one).performClick();
        popupButton(R.id.btn_camera);
        // The camera button sends an image-capture intent that names an output URI in
        // EXTRA_OUTPUT.
        Intent camera = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a JPEG to that output URI through the content resolver, the way a camera app
        // delivers its photo.
        OutputStream photo = AppDriver.app().getContentResolver()
                .openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        photo.close();
        // recreate destroys the activity and builds a new one, so the new instance must find the
        // photo without the old instance's fields.
        screen.recreate();
        AppDriver.settle();
        // The result goes straight to the new instance with no data Intent, because the photo
        // already sits at the output URI.
        screen.get().onActivityResult(101, Activity.RESULT_OK, null);
        AppDriver.idle();
        // Slot two becoming visible shows that the photo was put into slot one.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.iv_repair_two).getVisibility());
    }

    @Test
    public void createChecksTypeThenPhoto() throws Exception {
        Activity screen = tap(hub("13800000001"), R.id.ll_built_reprot);
        // 空调 has no subtype, so its second spinner stays hidden and the typed type field is
        // checked instead.
        select(types(screen), "空调");
        assertEquals(View.GONE, screen.findViewById(R.id.sp_type_2).getVisibility());
        tap(screen, R.id.bt_submit);
        // With only the type chosen, the missing type text is reported first, as a toast.
        assertEquals("请输入维修类型", AppDriver.toast());
        ((EditText) screen.findViewById(R.id.et_type)).setText("不制冷");
        tap(screen, R.id.bt_submit);
        // With the type text filled in, the photo check comes next, as a dialog; no description is
        // entered anywhere in this test.
        confirm("请至少上传一张图片！");
        pickPhoto(screen, R.id.iv_repair_one, jpeg("ac.jpg"));
        tap(screen, R.id.bt_submit);
        // The success dialog only has to appear; it is not confirmed.
        AppDriver.waitForDialog("报修提交成功");
    }

    @Test
    public void previewPhotos() throws Exception {
        // A repairer account opens repair 1007 from its to-do entry.
        Activity screen = open(hub("13800000002"), R.id.ll_repair_repair, "1007");
        assertEquals("维修详情", title(screen));
        AppDriver.settle();
        // Tapping the reporter's photo opens the viewer, which loads the picture from the server.
        Activity photo = tap(screen, R.id.iv_repair_one);
        assertEquals("维修图像", title(photo));
        fromServer((ImageView) photo.findViewById(R.id.ivImg));

        // The repairer's own photo slot takes a local file.
        pickPhoto(screen, R.id.iv_property_one, jpeg("after.jpg"));
        screen.findViewById(R.id.iv_property_one).performClick();
        // Clicking the filled slot and choosing the look button opens the preview for it.
        popupButton(R.id.btn_look);
        photo = AppDriver.next(screen);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) photo.findViewById(R.id.ivImg)).getDrawable();
        // Robolectric describes a bitmap decoded from a file by that file's path, so the suffix
        // shows the local file is the one displayed.
        assertTrue(shadowOf(shown.getBitmap()).getDescription().endsWith("/DCIM/after.jpg"));
    }

    @Test
    public void confirmFinishedRepair() {
        Activity hub = hub("13800000001");
        Activity mine = tap(hub, R.id.ll_repair);
        assertEquals("我的报修", title(mine));
        ListView list = list(mine);
        // The reporter sees only their own repairs, in this order.
        assertEquals(Arrays.asList("1001", "1002", "1003", "1006"), ids(list));
        // Repair 1003 is the one already repaired and waiting for the reporter's confirmation.
        Activity detail = open(mine, list, "1003");
        assertEquals("我的报修（已维修）", title(detail));
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).contains("已更换水管接头"));
        tap(detail, R.id.bt_submit);
        confirm("报修已完成");
        // The detail screen closes after the completion dialog is confirmed.
        assertTrue(detail.isFinishing());

        // The list is opened anew, so it shows the state stored after the confirmation.
        list = list(tap(hub, R.id.ll_repair));
        assertEquals("F", ((RepairBean) list.getItemAtPosition(ids(list).indexOf("1003"))).getState());
    }

    @Test
    public void approveAndAssignRepairer() {
        // This account sees the approval entry on the hub.
        Activity hub = hub("13800000005");
        Activity approvals = tap(hub, R.id.ll_review_approval);
        assertEquals("报修审批", title(approvals));
        ListView list = list(approvals);
        assertEquals(Arrays.asList("1005", "1001"), ids(list));
        Activity detail = open(approvals, list, "1001");
        assertEquals("报修审批", title(detail));
        GridView grid = detail.findViewById(R.id.gv_repairman);
        AppDriver.settle();
        // Two repairers are offered, and the first cell is ticked below.
        assertEquals(2, grid.getChildCount());
        CheckBox lisi = (CheckBox) grid.getChildAt(0).findViewById(R.id.cb_name);
        assertEquals("李四", lisi.getText().toString());
        // performClick goes through the box's click handling, as a real tap does.
        lisi.performClick();
        tap(detail, R.id.bt_submit);
        confirm("审批成功");
        assertTrue(detail.isFinishing());

        // After approval, repair 1001 drops out of the pending list.
        assertEquals(Arrays.asList("1005"), ids(list(tap(hub, R.id.ll_review_approval))));
    }

    @Test
    public void repairerReportsDone() throws Exception {
        Activity hub = hub("13800000002");
        Activity todo = tap(hub, R.id.ll_repair_repair);
        assertEquals("报修维修", title(todo));
        ListView list = list(todo);
        // The repairer's to-do list holds 1007 and 1002.
        assertEquals(Arrays.asList("1007", "1002"), ids(list));
        Activity screen = open(todo, list, "1002");
        tap(screen, R.id.bt_submit);
        // The checks come in order: description first, then photo, then a completion question,
        // then the success dialog.
        confirm("维修描述不能为空！");
        ((EditText) screen.findViewById(R.id.et_repair_msg)).setText("已更换门锁");
        tap(screen, R.id.bt_submit);
        confirm("请至少上传一张图片！");
        pickPhoto(screen, R.id.iv_property_one, jpeg("fixed.jpg"));
        tap(screen, R.id.bt_submit);
        confirm("是否已维修完成?");
        confirm("维修信息提交成功");
        assertTrue(screen.isFinishing());

        // Once reported, 1002 leaves the to-do list.
        assertEquals(Arrays.asList("1007"), ids(list(tap(hub, R.id.ll_repair_repair))));
    }

    @Test
    public void assignedRepairersTickedByWholeId() throws Exception {
        // A repairer whose id "1000" lies inside "10002", the id assigned to repair 1002.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Copies the seed user with mobileid 10007 so the new user gets the same role fields; if
        // the seed has no such user, repairer stays null and addProperty throws
        // NullPointerException.
        JsonObject repairer = null;
        for (JsonElement user : seed.getAsJsonArray("users")) {
            if ("10007".equals(user.getAsJsonObject().get("mobileid").getAsString())) {
                repairer = user.getAsJsonObject().deepCopy();
            }
        }
        // Only the id, name and phone differ from the copied user.
        repairer.addProperty("mobileid", "1000");
        repairer.addProperty("username", "郑一");
        repairer.addProperty("mobilephone", "13800000010");
        seed.getAsJsonArray("users").add(repairer);
        // The edited seed is written to a temp file, and its path is passed through the stub.seed
        // system property while the backend restarts.
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.seed", file.getPath());
        driver.restartBackend();
        // Clearing the property right after the restart keeps it from reaching later tests in the
        // same JVM.
        System.clearProperty("stub.seed");
        file.delete();

        Activity detail = open(hub("13800000001"), R.id.ll_repair, "1002");
        assertEquals("我的报修（待维修）", title(detail));
        AppDriver.settle();
        GridView grid = detail.findViewById(R.id.gv_repairman);
        List<String> ticked = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = (CheckBox) grid.getChildAt(i).findViewById(R.id.cb_name);
            if (box.isChecked()) {
                ticked.add(box.getText().toString());
            }
        }
        // The list has three repairers, the added one included, and only the repairer whose whole
        // id matches is ticked; matching on a substring of 10002 would also tick the added user.
        assertEquals(3, grid.getChildCount());
        assertEquals(Arrays.asList("李四"), ticked);
    }
}
