/*
 * Checks the department-change screen opened from the personal-info screen. It has four cascading
 * department spinners, and the test submits the change and accepts the confirmation. setUp reuses
 * PersonMessageActivityTest.openPersonMessage, clicks ll_change and idles the looper. choose then
 * picks a department by seq and idles again, so the lists below it fill before the next step.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.melvitix.jsnx.book.AppDriver;
import com.melvitix.jsnx.book.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 申请部门变更 from 个人信息: four cascading department lists, then deptChangeAuth.do. */
@RunWith(RobolectricTestRunner.class)
public class SpinnerDialogActivityTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        Activity info = PersonMessageActivityTest.openPersonMessage(AppDriver.loginToMain("13800000001", "123456"));
        info.findViewById(R.id.ll_change).performClick();
        screen = AppDriver.next(info);
        AppDriver.settle();
        layout();
    }

    private static void layout() {
        // Spinner selections are delivered through the main looper, so the dependent lists change
        // only after its tasks due within 100 ms have run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Picks the department with this seq in the list (the lists hold seqs and show names). */
    private void choose(int list, String seq) {
        Spinner spinner = screen.findViewById(list);
        // Matches on the item value (the seq), not on the shown name. When no item matches, the
        // selection stays as it was; when several match, the last one wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (seq.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        layout();
    }

    private void submitAndConfirm() {
        screen.findViewById(R.id.ib_add_submit).performClick();
        AppDriver.settle();
        // Submitting must show exactly this one message. Tapping its confirm button then closes
        // the screen.
        assertEquals(Arrays.asList("部门变更已提交，请在审核成功之后进行查看！"), AppDriver.dialogTexts());
        AppDriver.tapInDialog(R.id.submit);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void requestChangeToDeepestChosenDepartment() {
        // The first list starts on seq 2. Choosing 22 and then 221 shows the sub-department row
        // with 2211 already selected, which is the deepest level submitted.
        assertEquals("2", ((Spinner) screen.findViewById(R.id.sp_address)).getSelectedItem()); // 省联社
        choose(R.id.sp_legal_person, "22");    // 科技结算中心
        choose(R.id.sp_department, "221");     // 开发部
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_sub).getVisibility());
        assertEquals("2211", ((Spinner) screen.findViewById(R.id.sp_sub_department)).getSelectedItem()); // 移动开发组
        submitAndConfirm();
    }

    /** A legal person without departments after one with sub-departments. */
    @Test
    public void parentWithoutChildrenAfterOneWithChildren() {
        choose(R.id.sp_legal_person, "22");
        choose(R.id.sp_department, "221");
        // Switching to 21, which has no departments, hides the department row left over from the
        // earlier choice of 22.
        choose(R.id.sp_legal_person, "21");    // 办公室: no departments
        assertEquals(View.GONE, screen.findViewById(R.id.ll_dep).getVisibility());
        submitAndConfirm();
    }
}
