/*
 * Collects name, phone, login password, three six-digit PIN fields and an SMS code, then submits
 * them to change, reset or set the trade password. onCreate reads "type" from ActivityStack to
 * pick the title and to show the old-PIN row only for type 1. The SMS button posts the encrypted
 * phone to sendMessage.do, and on success it runs a one-second countdown kept in the shared
 * countdown and timer fields. The submit button runs checkInput and then submitPassword, which
 * posts to payPasswordUpdate.do for type 1 and to passwordReset.do otherwise. onDestroy cancels
 * the countdown and releases the PIN fields.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.crypto.PinInputConfigurator;
import com.melvitix.jsnx.book.crypto.TaskScheduler;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.CryptoUtils;
import com.melvitix.mobile.util.ToastUtil;
import com.melvitix.powerenter.PEEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayPasswordActivity extends BaseFragmentActivity {
   @BindView(R.id.pwd_name)
    EditText pwd_name;
   @BindView(R.id.pwd_phone)
    EditText pwd_phone;
   @BindView(R.id.pwd_login_pwd)
    EditText pwd_login_pwd;
   /**
    * The PIN fields are read through getValue(timestamp) when submitting, never as plain text.
    */
   @BindView(R.id.pwd_old_pwd)
    PEEditText pwd_old_pwd;
   @BindView(R.id.pwd_new_pwd)
    PEEditText pwd_new_pwd;
   @BindView(R.id.pwd_sec_pwd)
    PEEditText pwd_sec_pwd;
   //短信验证码
    @BindView(R.id.et_msgcode)
    EditText et_msgcode;
    @BindView(R.id.bt_msgcode)
    Button bt_msgcode;

    /**
     * This row's visibility, set in onCreate, decides whether checkInput requires the old PIN.
     */
    @BindView(R.id.ll_pwd_old)
    LinearLayout ll_pwd_old;


    /**
     * Shared across SMS sends. Each tick decrements it before display, so the first tick shows
     * "59秒", and it is reset to 60 when it reaches 0.
     */
    private int countdown = 60; // 设置初始倒计时为60秒
    /**
     * Holds at most one running countdown. It is replaced on each successful send and cancelled in
     * onDestroy.
     */
    private TaskScheduler timer;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_pay_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        //键盘配置
        PinInputConfigurator.configureSixDigitInput(pwd_old_pwd);
        PinInputConfigurator.configureSixDigitInput(pwd_new_pwd);
        PinInputConfigurator.configureSixDigitInput(pwd_sec_pwd);

        // A type other than 1, 2 or 3 leaves the default title and the row visibility the layout
        // gives.
        int type = ActivityStack.getInt("type");
        // type为1代表修改交易密码，type为2代表重置交易密码，type为3代表设置交易密码
        if(type == 1){
            setTitle("修改交易密码");
            ll_pwd_old.setVisibility(View.VISIBLE);
        }else if(type == 2){
            setTitle("重置交易密码");
            ll_pwd_old.setVisibility(View.GONE);
        }else if (type == 3){
            setTitle("设置密码");
            //隐藏原交易密码输入框
            ll_pwd_old.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.bt_msgcode, R.id.bt_submit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.bt_msgcode:
                // The request is sent only when the trimmed phone is non-empty. Otherwise a dialog
                // asks for it.
                if (TextUtils.isEmpty(pwd_phone.getText().toString().trim())){
                    DialogUtils.showMessage(activity,"请输入手机号码");
                }else {
                    final Button button = (Button) view;
                    Map<String, String> map = new HashMap<>();
                    try {
                        String phoneNo = pwd_phone.getText().toString().trim();
                        // The phone is encrypted with the same CipherUtils call and key string as
                        // in submitPassword, so both requests send it in the same form.
                        String encryptedPhone = CipherUtils.encrypt(phoneNo, "abcdefgh                ");
                        map.put("phoneno", encryptedPhone);
                        map.put("transType","payMsgcode");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    requestHelper.request("sendMessage.do", map, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            startCountdown();
                        }

                        // 执行倒计时任务
                        private void startCountdown() {
                            // Disabling the button stops a second send while the countdown runs.
                            // Only the last tick enables it again.
                            view.setEnabled(false);
                            // 设置倒计时任务，每1秒执行一次
                            if (timer != null) {
                                timer.cancelTask();
                            }
                            timer = new TaskScheduler(activity);
                            // The delay is 0 and the period is 1000 ms, so the first tick fires at
                            // once. After 60 ticks the count reaches 0 and the button resets.
                            timer.scheduleTask(0, 1000, new TaskScheduler.TaskCallback() {
                                @Override
                                public void execute() {
                                    countdown--;
                                    button.setText(countdown + "秒");
                                    // 当倒计时结束时，取消计时器并修改验证码发送状态
                                    if (countdown == 0) {
                                        timer.cancelTask();
                                        button.setEnabled(true);
                                        button.setText("获取验证码");
                                        countdown = 60; // 重置倒计时为初始值
                                    }
                                }
                            });
                        }
                        @Override
                        public void onError(String message) {
                            // On error the countdown is never started, so the button stays enabled
                            // for a retry.
                            DialogUtils.showMessage(activity, message);
                        }
                    });
                }
                break;
            case R.id.bt_submit:
                if (checkInput())
                    submitPassword();
                break;
        }
    }


    private void submitPassword() {
        Map<String, String> map = new HashMap<>();
        // The status is read again from ActivityStack, with the same mapping as onCreate.
        int status = ActivityStack.getInt("type");
        String path = "";
        try {
            // One timestamp is passed to every getValue call and kept in createdTimestamp, so all
            // PIN values in a request share it.
            String timestamp = System.currentTimeMillis() + "";
            createdTimestamp = timestamp;
            //通用参数
            map.put("mobileid", GlobalState.currentUser.getMobileid());

            map.put("password", pwd_new_pwd.getValue(timestamp));
            map.put("secondPassword", pwd_sec_pwd.getValue(timestamp));
            map.put("userName", pwd_name.getText().toString().trim());
            map.put("devcode", GlobalState.deviceCode);
            map.put("msgCode", et_msgcode.getText().toString());
            String loginPass =pwd_login_pwd.getText().toString().trim();
            // The login password goes through CryptoUtils.encrypt, while the phone uses
            // CipherUtils with a key string.
            map.put("loginPassword", CryptoUtils.encrypt(loginPass));

            String phoneNo = pwd_phone.getText().toString().trim();
            String encryptedPhone = CipherUtils.encrypt(phoneNo, "abcdefgh                ");
            map.put("phoneno", encryptedPhone);

            // Only type 1 sends oldpassword and uses the update endpoint. Types 2 and 3 both go to
            // passwordReset.do.
            if (status == 1){
                //若为修改交易密码
                map.put("oldpassword", pwd_old_pwd.getValue(timestamp));
                path = "payPasswordUpdate.do";
            }else {
                //若为重置交易密码
                path = "passwordReset.do";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestHelper.request(path, map, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Only a true "result" shows the toast and closes the screen. A false result
                // leaves the form as it is.
                if (data.optBoolean("result")) {
                    ToastUtil.showToast(activity, "修改密码成功");
                    ActivityStack.finishActivity(activity);
                }
            }
        });
    }


    /**
     * Checks the fields top to bottom for emptiness only. The first empty field gets a toast and
     * false is returned.
     */
    private boolean checkInput() {
        if(TextUtils.isEmpty(pwd_name.getText().toString().trim())){
            ToastUtil.showToast(activity,"请输入姓名");
            return false;
        }
        if(TextUtils.isEmpty(pwd_phone.getText().toString().trim())){
            ToastUtil.showToast(activity,"请输入手机号码");
            return false;
        }
        if(TextUtils.isEmpty(pwd_login_pwd.getText().toString().trim())){
            ToastUtil.showToast(activity,"请输入登录密码");
            return false;
        }
        // The old PIN is required only when its row is visible, which is the type 1 case.
        if(ll_pwd_old.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(pwd_old_pwd.getText().toString().trim())) {
                ToastUtil.showToast(activity, "请输入原交易密码");
                return false;
            }
        }
        if(TextUtils.isEmpty(pwd_new_pwd.getText().toString().trim())){
            ToastUtil.showToast(activity,"请输入新交易密码");
            return false;
        }
        if(TextUtils.isEmpty(pwd_sec_pwd.getText().toString().trim())){
            ToastUtil.showToast(activity,"请重新确认密码");
            return false;
        }

        // The SMS code is trimmed only for this check. submitPassword sends the untrimmed text.
        if(TextUtils.isEmpty(et_msgcode.getText().toString().trim())){
            ToastUtil.showToast(activity,"请输入验证码");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so no later tick touches the button. The PIN
        // fields are released after super.onDestroy.
        if (timer != null) {
            timer.cancelTask();
        }
        super.onDestroy();
        pwd_old_pwd.onDestroy();
        pwd_new_pwd.onDestroy();
        pwd_sec_pwd.onDestroy();
    }
}
