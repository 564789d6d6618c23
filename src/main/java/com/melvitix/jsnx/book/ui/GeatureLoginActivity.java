/*
 * Gesture-unlock screen for the current user. LockPatternView input goes to patternListener, which
 * checks the drawn cells and moves the screen through the Stage values via updateStage. A pattern
 * of four or more cells is hashed with GestureHasher and compared with the gesture string stored
 * in the Gesture preferences. A match opens MainActivity, and a mismatch uses up one of the
 * attempts stored there as remainingAttempts. When the attempts run out, lockGesture empties the
 * Gesture and UesrBean preferences and sends the user to LoginActivity, and two links switch to
 * password or fingerprint login.
 */
package com.melvitix.jsnx.book.ui;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.config.GestureHasher;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.crypto.EncryptedPrefs;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.finger.FingerPrintLoginActivity;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.Logger;
import com.melvitix.mobile.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

public class GeatureLoginActivity extends BaseFragmentActivity {
    /**
     * Copy of the last drawn pattern of at least four cells, kept for hashing.
     */
    protected List<LockPatternView.Cell> pattern = null;

    // 手势
    private LockPatternView lockPatternView;
    /**
     * Current stage. onPatternDetected evaluates input only in Introduction, ChoiceTooShort and
     * ConfirmWrong.
     */
    private Stage stage;
    /**
     * Gesture preferences, which hold the stored hash under gesture and the attempt count.
     * lockGesture clears the whole file.
     */
    private SharedPreferences preferences;
    /**
     * initView overwrites this with the stored value, so the count carries over when the screen is
     * left and reopened.
     */
    private int remainingAttempts = 5;
    @BindView(R.id.pass_login) TextView passLogin;
    @BindView(R.id.tv_finger) TextView tvFinger;
    @BindView(R.id.tv_name) TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs before initView, which uses tvName and tvFinger.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login_gesture);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // GlobalState.currentUser must already be set when this screen opens, or this line throws.
        tvName.setText(GlobalState.currentUser.getUsername());

        preferences = getSharedPreferences("Gesture", Context.MODE_PRIVATE);
        // The default of 5 applies after a successful unlock or after lockGesture, because both
        // remove the stored count.
        remainingAttempts = preferences.getInt("remainingAttempts", 5);
        stage = Stage.Introduction;
        lockPatternView = findViewById(R.id.gesture_login_view);
        // From here on, drawing is reported to patternListener; updateStage later turns input on
        // or off.
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(false);
        //指纹登录
        boolean fingerEnabled = EncryptedPrefs.loadEncryptedPref(activity, GlobalState.lastError).equals("1");
        if (fingerEnabled) {
            tvFinger.setVisibility(View.VISIBLE);
        }
        // When GlobalState.isReady is true, only the contact and call permissions are requested;
        // otherwise the storage permissions are added. Both requests use code 103.
        if (GlobalState.isReady) {
            // 查看通信录权限
            requestPermissionsIfNeeded(103, new String[]{
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.CALL_PHONE}
            );
        } else {
            requestPermissionsIfNeeded(103, new String[]{
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}
            );
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED){
            return;
        }
    }

    @OnClick({R.id.pass_login, R.id.tv_finger})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.pass_login:
                Bundle passBundle = new Bundle();
                // LoginActivity receives the password extra with the value change, and this screen
                // is finished after the navigation.
                passBundle.putString("password", "change");
                navigateTo(LoginActivity.class, passBundle);
                ActivityStack.finishActivity(this);
                break;
            case R.id.tv_finger:
                navigateTo(FingerPrintLoginActivity.class, null);
                ActivityStack.finishActivity(this);
                break;
        }
    }

    // 切换状态
    private void updateStage(Stage newStage) {
        stage = newStage;
        // 控制手势输入是否可用
        if (newStage.inputEnabled) {
            lockPatternView.enableInput();
        } else {
            lockPatternView.disableInput();
        }
        // Resets the mode to Correct first so that Wrong from an earlier failure does not carry
        // over; the cases below switch back to Wrong where needed.
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        switch (stage) {
            // A short pattern never costs an attempt; it is shown as wrong and cleared after two
            // seconds.
            case ChoiceTooShort:
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                clearPatternLater();
                Toast.makeText(getApplicationContext(), "至少划过4个点，请重新绘制", Toast.LENGTH_SHORT).show();
                break;
            case ChoiceConfirmed:
                Logger.logError("登陆","登陆: 3");
                // Removing the count makes the next session start again from the default of 5
                // attempts.
                preferences.edit().remove("remainingAttempts").commit();
                navigateTo(MainActivity.class, null);
                ActivityStack.finishActivity(this);
                break;
            case ConfirmWrong:
                // The decrement is written at once with commit, so leaving the screen does not
                // restore attempts. Worked example: starting from 5, the fifth wrong pattern in a
                // row brings the count to 0 and calls lockGesture.
                remainingAttempts--;
                preferences.edit().putInt("remainingAttempts", remainingAttempts).commit();
                if (remainingAttempts == 0) {
                    // ConfirmWrong has input enabled, so updateStage turned input on above; it is
                    // turned off again here before the lock dialog appears.
                    lockPatternView.disableInput();
                    lockGesture();
                } else {
                    Toast.makeText(activity, "错误机会剩余"+ remainingAttempts + "次", Toast.LENGTH_SHORT).show();
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    clearPatternLater();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removing before posting leaves at most one pending clear, so repeated failures restart the
     * 2000 ms delay instead of adding more clears.
     */
    private void clearPatternLater(){
        lockPatternView.removeCallbacks(clearPatternRunnable);
        lockPatternView.postDelayed(clearPatternRunnable, 2000L);
    }

    private void lockGesture() {
        // 清空手势密码
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        // The UesrBean preferences file is emptied as well, before the dialog appears.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("UesrBean", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.clear();
        mEditor.commit();
        DialogUtils.showMessageWithConfirm(activity, "您已错误五次，手势密码已被关闭，请通过密码进行登录！", new DialogUtils.ConfirmListener() {

            @Override
            public void onConfirm() {
                GeatureLoginActivity.this.navigateTo(LoginActivity.class, null);
                ActivityStack.finishActivity(GeatureLoginActivity.this);
            }

        });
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
            // Starting a new pattern cancels any pending clear, so it cannot erase the stroke
            // being drawn.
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
        public void onPatternDetected(List<LockPatternView.Cell> detectedPattern) {
            if (detectedPattern == null)
                return;

            // Drawings made in ChoiceConfirmed are ignored; input is already turned off in that
            // stage.
            if (stage == Stage.Introduction || stage == Stage.ChoiceTooShort || stage == Stage.ConfirmWrong) {
                if (detectedPattern.size() < 4) {
                    updateStage(Stage.ChoiceTooShort);
                } else {
                    // The detected list is copied into pattern, and the hash is taken from that
                    // copy.
                    pattern = new ArrayList<>(detectedPattern);
                    // TextUtils.equals accepts null on either side. A mismatch with the stored
                    // value uses up an attempt through ConfirmWrong.
                    if (TextUtils.equals(GestureHasher.hash(pattern), preferences.getString("gesture", ""))) {
                        updateStage(Stage.ChoiceConfirmed);
                    } else {
                        updateStage(Stage.ConfirmWrong);
                    }
                }
            }
        }

    };

    // 手势阶段
    protected enum Stage {

        Introduction(R.string.lockpattern_recording_intro_header, -1, true),
        ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, -1, true),
        ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, -1, true),
        ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, -1, false);

        // 顶部内容
        final int headerResId;
        final int footerResId;
        /**
         * updateStage reads this to turn drawing on or off for the stage.
         */
        final boolean inputEnabled;

        Stage(int headerMessage, int footerMessage, boolean patternEnabled) {
            headerResId = headerMessage;
            footerResId = footerMessage;
            inputEnabled = patternEnabled;
        }
    }
}
