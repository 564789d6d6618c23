/*
 * Forgotten-password screen: the user enters a phone number, a name and an SMS code, requests the
 * code through sendMessage.do and submits all three to forgetUserPassword.do using the inherited
 * requestHelper. Both requests pass the phone number through CipherUtils.encrypt before sending
 * it. A successful code request disables the code button and starts a TaskScheduler countdown kept
 * in scheduler and time, and onDestroy cancels it. A successful reset shows the server's _RejMsg
 * text, and confirming it sets the pass flag in the Gesture preferences before LoginActivity is
 * reopened.
 */
package com.melvitix.jsnx.book.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.crypto.TaskScheduler;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FrogetPasswdActivity extends BaseFragmentActivity {

    @BindView(R.id.et_phone) EditText etPhone;
    @BindView(R.id.et_name) EditText etName;
    @BindView(R.id.et_msgcode) EditText etMsgcode;
    @BindView(R.id.bt_msgcode) Button btMsgcode;
    @BindView(R.id.bt_commit) Button btCommit;
    @BindView(R.id.ivLeft) ImageView ivLeft;

    /**
     * Countdown value shown on the code button. execute decrements it before displaying it, so the
     * first run shows 59, and it is set back to 60 when it reaches 0.
     */
    private int time = 60;
    /**
     * Current countdown task. It is replaced on each successful code request after the old one is
     * cancelled, and it is cancelled again in onDestroy.
     */
    private TaskScheduler scheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and, through FrogetPasswdActivity_ViewBinding, sends the code
        // and commit button clicks to click.
        ButterKnife.bind(this);
        setTitle("忘记密码");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_forget_passwd);
    }

    /**
     * One handler serves all the buttons. Each branch checks the trimmed input first and returns
     * with a prompt at the first empty field, so no request goes out with that field blank.
     */
    @OnClick({R.id.bt_msgcode, R.id.bt_commit, R.id.ivLeft})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.bt_msgcode:
                // Only the phone number is needed to request a code; input made only of spaces
                // counts as empty because of trim.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    DialogUtils.showMessage(activity, "请输入手机号码");
                    return;
                } else {
                    // Kept as a final Button so the countdown callback can change its text.
                    final Button button = (Button) view;
                    Map<String, String> params = new HashMap<>();
                    // If encrypt throws, only the stack trace is printed. The request below is
                    // still sent, without the phoneno and transType entries, because neither put
                    // completes.
                    try {
                        params.put("phoneno", CipherUtils.encrypt(etPhone.getText().toString().trim(), "abcdefgh                "));
                        params.put("transType", "msgcode");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    requestHelper.request("sendMessage.do", params, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            startCountdown();
                        }

                        // Runs only after the server accepts the code request, so a failed send
                        // leaves the button enabled for another try.
                        private void startCountdown() {
                            // Disables the clicked view, which is the same object as button, so no
                            // new code can be requested until the countdown ends.
                            view.setEnabled(false);
                            // The older task is cancelled before the field is overwritten; once
                            // the field is replaced, the old task could no longer be reached to
                            // cancel it.
                            if (scheduler != null) {
                                scheduler.cancelTask();
                            }
                            scheduler = new TaskScheduler(activity);

                            scheduler.scheduleTask(0L, 1000L, new TaskScheduler.TaskCallback() {

                                @Override
                                public void execute() {
                                    // Worked example: time starts at 60, so the first run shows
                                    // 59秒. The 60th run reaches 0, and then the task is cancelled,
                                    // the button is enabled and relabelled, and time is reset to
                                    // 60 for the next request.
                                    time--;
                                    button.setText(time + "秒");

                                    if (time == 0) {
                                        scheduler.cancelTask();
                                        button.setEnabled(true);
                                        button.setText("获取验证码");
                                        time = 60;
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String errorMsg) {
                            // Shows the server's error text. The button stays enabled because no
                            // countdown was started.
                            DialogUtils.showMessage(activity, errorMsg);
                        }
                    });
                }
                break;
            case R.id.bt_commit:
                // All three fields are checked in screen order, so the prompt always names the
                // first missing one.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    DialogUtils.showMessage(activity, "请输入手机号码");
                    return;
                } else if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    DialogUtils.showMessage(activity, "请输入姓名");
                    return;
                } else if (TextUtils.isEmpty(etMsgcode.getText().toString().trim())) {
                    DialogUtils.showMessage(activity, "请输入验证码");
                    return;
                } else {
                    Map<String, String> params = new HashMap<>();
                    try {
                        // The phone number gets the same encryption as in the code request, while
                        // the name and the code are sent as plain trimmed text. If encrypt throws,
                        // none of the three entries are put and the request is still sent.
                        params.put("phoneno", CipherUtils.encrypt(etPhone.getText().toString().trim(), "abcdefgh                "));
                        params.put("username", etName.getText().toString().trim());
                        params.put("msgcode", etMsgcode.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    requestHelper.request("forgetUserPassword.do", params, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // The response is parsed as JSON and its _RejMsg text is shown even on
                            // success; nothing else is read from it.
                            JSONObject json = JsonUtil.parseObject(response.toString());
                            DialogUtils.showMessageWithConfirm(activity, JsonUtil.getString(json, "_RejMsg"), new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Writes pass=true into the same Gesture preferences file that
                                    // GeatureLoginActivity reads its stored gesture and attempt
                                    // count from. commit writes synchronously, before the login
                                    // screen is reopened.
                                    FrogetPasswdActivity.this.getSharedPreferences("Gesture", Context.MODE_PRIVATE)
                                            .edit()
                                            .putBoolean("pass", true)
                                            .commit();
                                    ActivityStack.reopen(FrogetPasswdActivity.this, LoginActivity.class);
                                }
                            });
                        }

                        @Override
                        public void onError(String errorMsg) {
                            DialogUtils.showMessage(activity, errorMsg);
                        }
                    });
                }
                break;
            case R.id.ivLeft:
                ActivityStack.reopen(this, LoginActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown, whose callback holds references to this activity's button
        // and fields.
        if (scheduler != null) {
            scheduler.cancelTask();
        }
        super.onDestroy();
    }

}
