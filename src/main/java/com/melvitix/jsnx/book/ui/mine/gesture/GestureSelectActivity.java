/*
 * Runs a two-round pattern setup as a small state machine: onCreate enters Introduction, and each
 * finished drawing goes to onPatternDetected, which picks the next Stage from its length and from
 * firstPattern. updateStage applies a stage: hint text, whether input is allowed, display mode,
 * and one side effect (a delayed clear on errors, clearing the view for the second round, or
 * saving and finishing once confirmed). firstPattern is the only state kept between rounds; it is
 * set by the first drawing of four or more points and never reset here, so a mismatch asks only
 * for the confirmation again.
 */
package com.melvitix.jsnx.book.ui.mine.gesture;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.config.GestureHasher;
import com.melvitix.mobile.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：绘制两次（至少 4 个点）且一致后，写入 prefs "Gesture"：
 * isChecked = true，gesture = GestureHasher.hash(手势)，供 LoginActivity / GeatureLoginActivity 读取。
 */
public class GestureSelectActivity extends BaseFragmentActivity {
    // 第一次绘制的手势，为 null 时表示还在第一次绘制
    protected List<LockPatternView.Cell> firstPattern = null;

    private LockPatternView lockPatternView;
    private TextView tvHint;
    /**
     * The current stage; saveGesture reads its message after updateStage has stored it.
     */
    private Stage stage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置手势密码");
        tvHint = findViewById(R.id.tv_gesture_hint);
        lockPatternView = findViewById(R.id.gesture_select_view);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(false);
        updateStage(Stage.Introduction);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_gesture_select);
    }

    // 切换状态
    private void updateStage(Stage newStage) {
        // Stored first so saveGesture's toast uses this stage's message.
        stage = newStage;
        if (stage.headerResId == -1) {
            tvHint.setText("请再次绘制手势密码");
        } else {
            tvHint.setText(stage.headerResId);
        }
        // 控制手势输入是否可用
        if (stage.inputEnabled) {
            lockPatternView.enableInput();
        } else {
            lockPatternView.disableInput();
        }
        // Each stage starts from the normal look; only the two error stages switch to Wrong below.
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        switch (stage) {
            case ChoiceTooShort:
            case ConfirmWrong:
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // The wrong drawing stays visible in red for two seconds before it is wiped.
                clearPatternLater();
                break;
            case NeedToConfirm:
                // Wipes the first drawing at once so the second round starts on a blank grid.
                lockPatternView.clearPattern();
                break;
            case ChoiceConfirmed:
                // Input is already disabled for this stage, so no further drawing can arrive while
                // saving.
                saveGesture();
                break;
            default:
                break;
        }
    }

    private void saveGesture() {
        SharedPreferences preferences = getSharedPreferences("Gesture", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isChecked", true);
        // firstPattern equals the confirmed drawing here, so hashing either gives the same stored
        // value.
        editor.putString("gesture", GestureHasher.hash(firstPattern));
        // commit writes before returning, so the value is in place before finish closes the
        // screen.
        editor.commit();
        Toast.makeText(activity, stage.headerResId, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void clearPatternLater() {
        // Removing first keeps a single pending clear and restarts its two seconds.
        lockPatternView.removeCallbacks(clearPatternRunnable);
        lockPatternView.postDelayed(clearPatternRunnable, 2000L);
    }

    // 清空手势
    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        // 开始滑动
        @Override
        public void onPatternStart() {
            // A new drawing cancels a pending clear so it does not wipe the stroke being drawn.
            lockPatternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternCleared() {
            lockPatternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null)
                return;

            // Too short in either round: firstPattern is left as it is, so after a three-point
            // attempt in round two the next long enough drawing is still compared with round one.
            if (pattern.size() < 4) {
                updateStage(Stage.ChoiceTooShort);
            } else if (firstPattern == null) {
                // A copy is kept rather than the list the view passes in.
                firstPattern = new ArrayList<>(pattern);
                updateStage(Stage.NeedToConfirm);
            } else if (firstPattern.equals(pattern)) {
                updateStage(Stage.ChoiceConfirmed);
            } else {
                // firstPattern is kept, so only the confirmation has to be drawn again.
                updateStage(Stage.ConfirmWrong);
            }
        }

    };

    // 手势阶段
    protected enum Stage {

        Introduction(R.string.lockpattern_recording_intro_header, true),
        ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, true),
        NeedToConfirm(-1, true),
        ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, true),
        /**
         * The only stage with input off; reaching it saves and closes the screen.
         */
        ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, false);

        // 顶部提示，-1 表示"请再次绘制手势密码"
        final int headerResId;
        final boolean inputEnabled;

        Stage(int headerMessage, boolean patternEnabled) {
            headerResId = headerMessage;
            inputEnabled = patternEnabled;
        }
    }
}
