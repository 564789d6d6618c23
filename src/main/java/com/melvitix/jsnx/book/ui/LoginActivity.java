/*
 * Runs the phone-number login screen. It pre-fills remembered credentials from the "Login"
 * preferences and checks the typed phone number with isFirstLogin.do when the name field loses
 * focus. onPermissionsGranted can skip manual login by restoring the cached user from the
 * "UesrBean" preferences and opening the fingerprint or gesture screen. doLogin sends encrypted
 * credentials to loginForPMBS.do and, on success, caches the user JSON and opens MainActivity. The
 * preference files "Login", "Gesture" and "UesrBean" and the GlobalState fields isReady,
 * currentUser and deviceCode carry state between these paths and other screens. deviceCode must be
 * set in onPermissionsGranted before doLogin reads it.
 */
package com.melvitix.jsnx.book.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.UserBean;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.crypto.EncryptedPrefs;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.finger.FingerPrintLoginActivity;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.CryptoUtils;
import com.melvitix.mobile.util.DeviceUtils;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.Logger;
import com.melvitix.mobile.util.StringUtil;
import com.melvitix.mobile.util.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_user_name)
    ImageView ivUserName;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.iv_password)
    ImageView ivPassword;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_gesture_login)
    TextView tvGestureLogin;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.tv_get_password)
    TextView tvGetPassword;
    @BindView(R.id.view_left_line)
    View line;
    @BindView(R.id.tv_forget_passwd)
    TextView tvFotgetPasswd;
    @BindView(R.id.tv_finger_login)
    TextView tvFingerLogin;
    @BindView(R.id.cb_pwd)
    CheckBox cb_pwd;
    /**
     * Holds the gesture flags "isChecked", "gesture", "pass" and "remainingAttempts"; the login
     * success path clears "Gesture" entirely when the cached user changes.
     */
    private SharedPreferences gesturePrefs;
    /**
     * Holds "username", "passwd" and "isLoginChecked"; doLogin writes them before each login
     * request.
     */
    private SharedPreferences loginPrefs;
    private Activity loginActivity;
    /**
     * Snapshot taken in initView; the focus callback compares the typed name with it to decide
     * whether to restore savedPassword or blank the password field.
     */
    private String savedUsername;
    private String savedPassword;
    /**
     * Null when the intent has no "password" extra; TextUtils.isEmpty treats null as empty. Any
     * non-empty value stops onPermissionsGranted from redirecting to fingerprint or gesture login.
     */
    private String intentPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Binding must come before initView, which reads etName, etPassword and cb_pwd right away.
        ButterKnife.bind(this);
        loginActivity = this;
        intentPassword = getIntent().getStringExtra("password");
        // Asynchronous; initView runs without waiting for the version check result.
        checkForUpdate();
        initView();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login);
    }

    private void checkForUpdate() {
        Map<String, String> param = new HashMap<>();
        param.put("type", "1");
        // Type "1" is sent as the only parameter; a successful reply is handed whole to
        // UpdateManager, and an error only shows its message.
        requestHelper.request("queryVersion.do", param, new ResponseCallback<JSONObject>(true) {
            @Override
            public void onSuccess(JSONObject object) {
                new UpdateManager(activity).checkUpdate(object);
            }

            @Override
            public void onError(String message) {
                DialogUtils.showMessage(loginActivity, message);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every return to this screen, including after other activities finish on top
        // of it.
        GlobalState.isBusy = false;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        loginPrefs = getSharedPreferences("Login", MODE_PRIVATE);
        gesturePrefs = getSharedPreferences("Gesture", MODE_PRIVATE);
        savedUsername = loginPrefs.getString("username", "");
        savedPassword = loginPrefs.getString("passwd", "");
        boolean isLoginChecked = loginPrefs.getBoolean("isLoginChecked", false);
        cb_pwd.setChecked(isLoginChecked);
        // The fields are filled only when both values exist. doLogin stores an empty "passwd" when
        // the checkbox is off, so an unremembered login leaves both fields blank.
        if (!TextUtils.isEmpty(savedUsername) && !TextUtils.isEmpty(savedPassword)) {
            etName.setText(savedUsername);
            etPassword.setText(savedPassword);
        }

        // 取出UesrBean中的user，若不为空则为登陆状态
        String userStr = getSharedPreferences("UesrBean", MODE_PRIVATE).getString("user", null);
        if (!TextUtils.isEmpty(userStr)) {
            GlobalState.isReady = true;
        }
        // Request code 103 is passed with all six permissions; the device-id step in
        // onPermissionsGranted depends on READ_PHONE_STATE among them.
        requestPermissionsIfNeeded(103, "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.SYSTEM_ALERT_WINDOW");
        setupPhoneFocusListener();
    }

    private void setupPhoneFocusListener() {
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs only when focus leaves the field, not while typing.
                if (!hasFocus) {
                    //获取文本框内容
                    //校验
                    String phone = etName.getText().toString().trim();
                    boolean verify = CipherUtils.isMobileNumber(phone);

                    // A badly formed number shows a message and sends no request.
                    if (!verify) {
                        DialogUtils.showMessage(loginActivity, "手机号格式不正确");
                    } else {
                        Map<String, String> param = new HashMap<>();
                        try {
                            param.put("phoneno", CipherUtils.encrypt(etName.getText().toString().trim(), "abcdefgh                "));
                        } catch (Exception e) {
                            DialogUtils.showMessage(loginActivity, "数据解析异常");
                        }

                        requestHelper.request("isFirstLogin.do", param, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                // Runs before the flag check so the password field always matches
                                // the typed account: a different number clears it, and the saved
                                // number gets its remembered password back.
                                if (!(etName.getText().toString().trim()).equals(savedUsername)) {
                                    etPassword.setText("");
                                } else {
                                    etPassword.setText(savedPassword);
                                }
                                JSONObject json = JsonUtil.parseObject(response.toString());
                                // A "flag" of "1" marks a first login; the get-password link and
                                // its separator line are made visible so the user can request a
                                // password.
                                if ("1".equals(JsonUtil.getString(json, "flag"))) {
                                    DialogUtils.showMessage(loginActivity, "您为首次登录，请点击获取密码按钮获取密码。");
                                    line.setVisibility(View.VISIBLE);
                                    tvGetPassword.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(String message) {
                                DialogUtils.showMessage(loginActivity, message);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Reached through the debounced listeners installed by LoginActivity_ViewBinding for these
     * five ids.
     */
    @OnClick({R.id.bt_login, R.id.tv_get_password, R.id.tv_forget_passwd, R.id.tv_gesture_login, R.id.tv_finger_login})
    public void onViewClick(View v) {

        switch (v.getId()) {

            case R.id.bt_login:
                doLogin();
                break;

            case R.id.tv_gesture_login:

                // Unlike the automatic path in onPermissionsGranted, this branch checks only
                // "isChecked" and not the stored "gesture" value. The cached user JSON is parsed,
                // its seven encrypted contact fields are decrypted, and the result becomes
                // GlobalState.currentUser before the gesture screen opens.
                if (gesturePrefs.getBoolean("isChecked", false)) {
                    GlobalState.isReady = true;
                    SharedPreferences userPrefs = getSharedPreferences("UesrBean", MODE_PRIVATE);
                    UserBean bean = gson.fromJson(userPrefs.getString("user", null), UserBean.class);
                    bean.setShortphoneno(CipherUtils.decrypt(bean.getShortphoneno(), "abcdefgh                "));
                    bean.setFixedphone(CipherUtils.decrypt(bean.getFixedphone(), "abcdefgh                "));
                    bean.setJobno(CipherUtils.decrypt(bean.getJobno(), "abcdefgh                "));
                    bean.setMobilephone(CipherUtils.decrypt(bean.getMobilephone(), "abcdefgh                "));
                    bean.setPosition(CipherUtils.decrypt(bean.getPosition(), "abcdefgh                "));
                    bean.setAddr(CipherUtils.decrypt(bean.getAddr(), "abcdefgh                "));
                    bean.setEmail(CipherUtils.decrypt(bean.getEmail(), "abcdefgh                "));
                    GlobalState.currentUser = bean;

                    navigateTo(GeatureLoginActivity.class, null);
                    ActivityStack.finishActivity(LoginActivity.this);
                } else {
                    // The confirm callback is empty, so confirming only closes the dialog.
                    DialogUtils.showMessageWithConfirm(loginActivity, "您未打开或设置手势密码", new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                }
                break;
            case R.id.tv_finger_login:
                // The flag is read through EncryptedPrefs under the key held in
                // GlobalState.lastError; only the exact value "1" opens fingerprint login.
                String fingerFlag = EncryptedPrefs.loadEncryptedPref(loginActivity, GlobalState.lastError);
                if (fingerFlag.equals("1")) {
                    GlobalState.isReady = true;
                    SharedPreferences userPrefs = getSharedPreferences("UesrBean", MODE_PRIVATE);
                    // Same restore sequence as the gesture branch: parse the cached user, decrypt
                    // seven fields, publish it as currentUser, then replace this screen.
                    UserBean bean = gson.fromJson(userPrefs.getString("user", null), UserBean.class);
                    bean.setShortphoneno(CipherUtils.decrypt(bean.getShortphoneno(), "abcdefgh                "));
                    bean.setFixedphone(CipherUtils.decrypt(bean.getFixedphone(), "abcdefgh                "));
                    bean.setJobno(CipherUtils.decrypt(bean.getJobno(), "abcdefgh                "));
                    bean.setMobilephone(CipherUtils.decrypt(bean.getMobilephone(), "abcdefgh                "));
                    bean.setPosition(CipherUtils.decrypt(bean.getPosition(), "abcdefgh                "));
                    bean.setAddr(CipherUtils.decrypt(bean.getAddr(), "abcdefgh                "));
                    bean.setEmail(CipherUtils.decrypt(bean.getEmail(), "abcdefgh                "));
                    GlobalState.currentUser = bean;
                    navigateTo(FingerPrintLoginActivity.class, null);
                    ActivityStack.finishActivity(LoginActivity.this);
                } else {
                    DialogUtils.showMessageWithConfirm(loginActivity, "您未打开或设置指纹密码", new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                }
                break;
            case R.id.tv_forget_passwd:
                navigateTo(FrogetPasswdActivity.class, null);
                break;

            case R.id.tv_get_password:
                // Only emptiness is checked here, not the number format that the focus listener
                // checks.
                if (StringUtil.isEmpty(etName.getText().toString().trim())) {
                    DialogUtils.showMessage(loginActivity, "请输入手机号码");
                    return;
                }
                Map<String, String> param = new HashMap<>();

                try {
                    param.put("phoneno", CipherUtils.encrypt(etName.getText().toString().trim(), "abcdefgh                "));
                    // transType "password" goes along with the encrypted number to sendMessage.do.
                    param.put("transType", "password");
                } catch (Exception e) {
                    DialogUtils.showMessage(loginActivity, "数据解析异常");
                }
                requestHelper.request("sendMessage.do", param, new ResponseCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        JSONObject result = JsonUtil.parseObject(response.toString());
                        // The server's "_RejMsg" text is shown as-is on success.
                        DialogUtils.showMessage(loginActivity, JsonUtil.getString(result, "_RejMsg"));
                    }

                    @Override
                    public void onError(String message) {
                        DialogUtils.showMessage(loginActivity, message);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        // Without READ_PHONE_STATE the device id cannot be read; the method stops, so
        // GlobalState.deviceCode stays unset and no automatic redirect happens.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.showMessage(loginActivity, "没有权限获取IMEI号，请在设置中添加相应的权限。");
            return;
        }
        // Stored globally because doLogin later sends it as "devcode".
        GlobalState.deviceCode = DeviceUtils.getDeviceId(this);

        String fingerFlag = EncryptedPrefs.loadEncryptedPref(loginActivity, GlobalState.lastError);

        // Fingerprint takes precedence over gesture. Both redirects are skipped when a password
        // arrived through the intent, which keeps the user on this screen.
        if (fingerFlag.equals("1") && TextUtils.isEmpty(intentPassword)) {
            GlobalState.isReady = true;
            SharedPreferences userPrefs = getSharedPreferences("UesrBean", MODE_PRIVATE);
            UserBean bean = gson.fromJson(userPrefs.getString("user", null), UserBean.class);
            bean.setShortphoneno(CipherUtils.decrypt(bean.getShortphoneno(), "abcdefgh                "));
            bean.setFixedphone(CipherUtils.decrypt(bean.getFixedphone(), "abcdefgh                "));
            bean.setJobno(CipherUtils.decrypt(bean.getJobno(), "abcdefgh                "));
            bean.setMobilephone(CipherUtils.decrypt(bean.getMobilephone(), "abcdefgh                "));
            bean.setPosition(CipherUtils.decrypt(bean.getPosition(), "abcdefgh                "));
            bean.setAddr(CipherUtils.decrypt(bean.getAddr(), "abcdefgh                "));
            bean.setEmail(CipherUtils.decrypt(bean.getEmail(), "abcdefgh                "));
            GlobalState.currentUser = bean;

            navigateTo(FingerPrintLoginActivity.class, null);
            ActivityStack.finishActivity(LoginActivity.this);
        } else if (gesturePrefs.getBoolean("isChecked", false) && !TextUtils.isEmpty(gesturePrefs.getString("gesture", null)) && TextUtils.isEmpty(intentPassword)) {//判断是否开启手势
            // commit() writes synchronously, so the reset flag is on disk before the gesture
            // screen opens.
            gesturePrefs.edit().putBoolean("pass", false).commit();//重置哨兵条件
            GlobalState.isReady = true;
            SharedPreferences userPrefs = getSharedPreferences("UesrBean", MODE_PRIVATE);
            UserBean bean = gson.fromJson(userPrefs.getString("user", null), UserBean.class);
            bean.setShortphoneno(CipherUtils.decrypt(bean.getShortphoneno(), "abcdefgh                "));
            bean.setFixedphone(CipherUtils.decrypt(bean.getFixedphone(), "abcdefgh                "));
            bean.setJobno(CipherUtils.decrypt(bean.getJobno(), "abcdefgh                "));
            bean.setMobilephone(CipherUtils.decrypt(bean.getMobilephone(), "abcdefgh                "));
            bean.setPosition(CipherUtils.decrypt(bean.getPosition(), "abcdefgh                "));
            bean.setAddr(CipherUtils.decrypt(bean.getAddr(), "abcdefgh                "));
            bean.setEmail(CipherUtils.decrypt(bean.getEmail(), "abcdefgh                "));
            GlobalState.currentUser = bean;

            navigateTo(GeatureLoginActivity.class, null);
            ActivityStack.finishActivity(LoginActivity.this);
        }

    }

    /**
     * 点登陆按钮触发
     */
    private void doLogin() {
        Map<String, String> param = new HashMap<>();
        // The name is checked first, so an empty name and an empty password together report only
        // the missing phone number.
        if (StringUtil.isEmpty(etName.getText().toString().trim())) {
            DialogUtils.showMessage(loginActivity, "请输入手机号码");
            return;
        }
        if (StringUtil.isEmpty(etPassword.getText().toString().trim())) {
            DialogUtils.showMessage(loginActivity, "请输入密码");
            return;
        }
        try {
            // The encrypted phone number is sent twice, under both "username" and "user"; the
            // password is encoded separately by CryptoUtils.encodePassword.
            param.put("username", CipherUtils.encrypt(etName.getText().toString().trim(), "abcdefgh                "));
            String password = etPassword.getText().toString().trim();
            String encodedPassword = CryptoUtils.encodePassword(password);
            Logger.logInfo("TAG", "setParams");
            param.put("passwd", encodedPassword);
            param.put("user", CipherUtils.encrypt(etName.getText().toString().trim(), "abcdefgh                "));
            param.put("devcode", GlobalState.deviceCode);
            param.put("LoginIp", CipherUtils.getIpAddress(loginActivity));
            // The username is always remembered; the password and checkbox state are kept only
            // when cb_pwd is ticked, otherwise they are blanked. All are committed before the
            // request is sent.
            SharedPreferences.Editor editor = loginPrefs.edit();
            editor.putString("username", etName.getText().toString().trim());
            if (cb_pwd.isChecked()) {
                editor.putString("passwd", etPassword.getText().toString().trim());
                editor.putBoolean("isLoginChecked", true);
            } else {
                editor.putString("passwd", "");
                editor.putBoolean("isLoginChecked", false);
            }
            editor.commit();
        } catch (Exception e) {
            DialogUtils.showMessage(loginActivity, "数据解析异常");
        }

        requestHelper.request("loginForPMBS.do", param, new ResponseCallback() {

            @Override
            public void onSuccess(Object response) {

                // Each successful login clears the "pass" flag and drops "remainingAttempts".
                gesturePrefs.edit().putBoolean("pass", false).remove("remainingAttempts").commit();//重置哨兵条件
                JSONObject json = JsonUtil.parseObject(response.toString());
                try {
                    // The "user" value in the response is parsed, and its seven contact fields are
                    // decrypted the same way as on the cached-user paths.
                    UserBean bean = gson.fromJson(JsonUtil.getString(json, "user"), UserBean.class);
                    bean.setShortphoneno(CipherUtils.decrypt(bean.getShortphoneno(), "abcdefgh                "));
                    bean.setFixedphone(CipherUtils.decrypt(bean.getFixedphone(), "abcdefgh                "));
                    bean.setJobno(CipherUtils.decrypt(bean.getJobno(), "abcdefgh                "));
                    bean.setMobilephone(CipherUtils.decrypt(bean.getMobilephone(), "abcdefgh                "));
                    bean.setPosition(CipherUtils.decrypt(bean.getPosition(), "abcdefgh                "));
                    bean.setAddr(CipherUtils.decrypt(bean.getAddr(), "abcdefgh                "));
                    bean.setEmail(CipherUtils.decrypt(bean.getEmail(), "abcdefgh                "));
                    GlobalState.currentUser = bean;
                    SharedPreferences sp = loginActivity.getSharedPreferences("UesrBean", MODE_PRIVATE);

                    String oldUserStr = sp.getString("user", "");
                    // A user string that differs from the cached one (another account or changed
                    // data) wipes all gesture settings and stores the new string. It also leaves
                    // isReady false, so stale gesture state is not reused. An identical string
                    // keeps the gesture data and sets isReady to true.
                    if (!TextUtils.equals(oldUserStr, json.getString("user"))) {
                        getSharedPreferences("Gesture", MODE_PRIVATE)
                                .edit().clear().commit();
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("user", json.getString("user"));
                        editor.commit();
                        GlobalState.isReady = false;
                    } else {
                        GlobalState.isReady = true;
                    }

                    Bundle bundle = new Bundle();
                    // MainActivity receives the raw user JSON under "result".
                    bundle.putString("result", json.get("user").toString());
                    Logger.logError("登陆", "登陆: 2");
                    navigateTo(MainActivity.class, bundle);

                    ActivityStack.finishActivity(LoginActivity.this);
                } catch (JSONException e) {
                    DialogUtils.showMessage(loginActivity, "数据解析异常");
                }
            }

            @Override
            public void onError(String message) {
                DialogUtils.showMessage(loginActivity, message);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged to the inherited key handling.
        return super.onKeyDown(keyCode, event);
    }
}
