/*
 * Shows and edits the signed-in user's profile, held in the shared object GlobalState.currentUser.
 * On create it fills the eight text fields from that object at once, then asks the server for a
 * fresh copy and refills them after saveUserBean has replaced it. Submitting validates the mobile,
 * landline and email, encrypts most personal values with CIPHER_KEY and posts them, and a
 * successful reply goes through saveUserBean again. The title-bar right button looks up the
 * department admin's phone and dials it only after the user confirms.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.UserBean;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonMessageActivity extends BaseFragmentActivity {
    // Key for encrypting/decrypting the user's personal fields
    private static final String CIPHER_KEY = "CIPHER_KEY_PLACEHOLDER";

    /**
     * These eight fields are filled by ButterKnife.bind(this) in onCreate through
     * PersonMessageActivity_ViewBinding; they stay null before that and are set back to null by
     * its unbind.
     */
    @BindView(R.id.name) EditText name;
    @BindView(R.id.sex) EditText sex;
    @BindView(R.id.sector) EditText sector;
    @BindView(R.id.position) EditText position;
    @BindView(R.id.phone_no) EditText phoneNo;
    @BindView(R.id.tel_no) EditText telNo;
    @BindView(R.id.e_mail) EditText eMail;
    @BindView(R.id.addr) EditText addr;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_person_message);
    }


    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Binding has to come before showUserInfo, which writes into these fields; reversing the
        // order would throw NullPointerException.
        ButterKnife.bind(this);
        name.clearFocus();
        setTitle("个人信息");
        setRightButtonText("呼叫管理员");
        // Fills the form from the cached user right away, so it is not blank while the request
        // below is pending.
        showUserInfo();

        // The query is keyed by device code and the user's mobileid; saveUserBean expects the
        // reply to contain a "user" object.
        Map<String, String> parms = new HashMap<>();
        parms.put("devcode",GlobalState.deviceCode);
        parms.put("userid", GlobalState.currentUser.getMobileid());
        requestHelper.request("queryUserInfoForPMBS.do",parms,new ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {
                // saveUserBean must run before showUserInfo, because showUserInfo only reads
                // GlobalState.currentUser.
                saveUserBean(jsonObject.toString());

                showUserInfo();
            }

            @Override
            public void onError(String error) {
                DialogUtils.showMessage(activity, error);
            }
        });
    }

    /**
     * Copies GlobalState.currentUser into the form, so currentUser must be non-null here. Gender
     * is wrapped in parentheses: a gender of M shows as (M).
     */
    private void showUserInfo() {
        name.setText(GlobalState.currentUser.getUsername());
        sex.setText("(" + GlobalState.currentUser.getGender() + ")");
        sector.setText(GlobalState.currentUser.getDeptname());
        position.setText(GlobalState.currentUser.getPosition());
        phoneNo.setText(GlobalState.currentUser.getMobilephone());
        telNo.setText(GlobalState.currentUser.getFixedphone());
        eMail.setText(GlobalState.currentUser.getEmail());
        addr.setText(GlobalState.currentUser.getAddr());
    }

    /**
     * One handler serves three views: submit saves the form, ll_change opens
     * SpinnerDialogActivity, and tvRight starts the admin phone lookup.
     */
    @OnClick({R.id.submit, R.id.ll_change, R.id.tvRight})
    public void onViewClick(View v) {
        switch(v.getId()) {
            case R.id.submit: {
                submitUpdate();
            }
            break;
            case R.id.ll_change:
                ActivityStack.open(this, SpinnerDialogActivity.class);
                break;
            case R.id.tvRight:
                queryAdminPhone();
                break;
            default:
                break;
        }
    }

    /**
     * Asks deptAdminQry.do for the admin of the user's department, identified by department
     * sequence and name, and shows the returned "phone" in a confirm dialog. Request errors
     * produce no message.
     */
    private void queryAdminPhone() {
        Map<String, String> parms = new HashMap<>();
        parms.put("orgSeq", GlobalState.currentUser.getDepartmentseq());
        parms.put("orgName", GlobalState.currentUser.getDeptname());
        parms.put("mobileid", GlobalState.currentUser.getMobileid());
        parms.put("devcode", GlobalState.deviceCode);
        requestHelper.request("deptAdminQry.do", parms, new ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {
                // phone is final so the confirm listener below can capture it.
                final String phone = JsonUtil.getString(JsonUtil.parseObject(jsonObject.toString()), "phone");
                DialogUtils.showCustomDialogWithoutDefaults(activity, "是否呼叫", phone, "呼叫", "取消",
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                callPhone(phone);
                            }
                        },
                        new DialogUtils.CancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        });
            }

            @Override
            public void onError(String err) {
            }
        });
    }

    /**
     * Validation stops at the first failure and sends nothing. An empty mobile number gives a
     * toast; a malformed mobile number, or a non-empty but malformed landline or email, gives a
     * dialog. Landline and email may be left blank.
     */
    private void submitUpdate() {
        if(TextUtils.isEmpty(phoneNo.getText().toString().trim())) {
            Toast.makeText(activity, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> parms=new HashMap<>();
        try {
            String mobilePhone = phoneNo.getText().toString().trim();
            String fixedPhone = telNo.getText().toString().trim();
            String email = eMail.getText().toString().trim();
            if(!CipherUtils.isValidMobileNo(mobilePhone)) {
                DialogUtils.showMessage(activity, "手机号格式不正确");
                return;
            }
            if(!(TextUtils.isEmpty(fixedPhone)) && !CipherUtils.isValidFixedPhone(fixedPhone)) {
                DialogUtils.showMessage(activity, "固话格式不正确");
                return;
            }
            if(!(TextUtils.isEmpty(email)) && !CipherUtils.isValidEmail(email)) {
                DialogUtils.showMessage(activity, "邮箱格式不正确");
                return;
            }

            // "user" carries the mobile number stored in currentUser, not the one just typed, so
            // the server receives the previous number next to the new "mobilephone".
            parms.put("user", CipherUtils.encrypt(GlobalState.currentUser.getMobilephone(),CIPHER_KEY));
            parms.put("mobileid", GlobalState.currentUser.getMobileid());
            // Only the mobile number, landline, email and address come from the form; every other
            // value is taken from currentUser.
            parms.put("username", GlobalState.currentUser.getUsername());
            parms.put("gender", GlobalState.currentUser.getGender());
            parms.put("mobilephone", CipherUtils.encrypt(mobilePhone,CIPHER_KEY));
            parms.put("email", CipherUtils.encrypt(email,CIPHER_KEY));
            parms.put("fixedphone", CipherUtils.encrypt(fixedPhone,CIPHER_KEY));
            parms.put("departmentseq", GlobalState.currentUser.getDepartmentseq());
            parms.put("position", CipherUtils.encrypt(GlobalState.currentUser.getPosition(),CIPHER_KEY));
            parms.put("shortphoneno",  CipherUtils.encrypt(GlobalState.currentUser.getShortphoneno(),CIPHER_KEY));
            parms.put("jobno",  CipherUtils.encrypt(GlobalState.currentUser.getJobno(),CIPHER_KEY));
            parms.put("devcode",  GlobalState.deviceCode);
            parms.put("addr",  CipherUtils.encrypt(addr.getText().toString().trim(),CIPHER_KEY));

        } catch(Exception e) {
            e.printStackTrace();
            DialogUtils.showMessage(activity, "保存失败!");
            return;
        }
        requestHelper.request("toUpdateUserMobileForPMBS.do", parms, new ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {
                // A reply containing the text 系统内部错误 counts as a failure even though the request
                // itself succeeded, and the stored user is left unchanged.
                if (jsonObject.toString().indexOf("系统内部错误") != -1) {
                    DialogUtils.showMessageWithConfirm(activity, "保存失败!", new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    return;
                }

                // The reply must carry a "user" object for saveUserBean. The form is not redrawn
                // here, so it keeps showing what the user typed.
                saveUserBean(jsonObject.toString());
                DialogUtils.showMessageWithConfirm(activity, "保存成功!", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }
                });

            }

            @Override
            public void onError(String error) {
                DialogUtils.showMessage(activity, error);
            }
        });
    }

    /**
     * 保存获取到的用户信息
     *
     * @param json
     */
    private void saveUserBean(String json) {
        // Keeps two copies of the reply's "user" object. The raw JSON, taken before any
        // decryption, goes into the private "UesrBean" preferences. A UserBean with seven fields
        // decrypted becomes GlobalState.currentUser. username, gender, mobileid and departmentseq
        // are used as received.
        JSONObject jsonResult = JsonUtil.parseObject(json);

        SharedPreferences.Editor edit = activity.getSharedPreferences("UesrBean", Activity.MODE_PRIVATE)
                .edit();
        String userJson = JsonUtil.getJSONObject(jsonResult, "user").toString();
        edit.putString("user", userJson);
        // commit writes synchronously, so the preference is saved before currentUser is replaced.
        edit.commit();
        JSONObject jsonUser = JsonUtil.getJSONObject(jsonResult, "user");
        UserBean user = gson.fromJson(jsonUser.toString(), UserBean.class);
        user.setShortphoneno(CipherUtils.decrypt(user.getShortphoneno(),CIPHER_KEY));
        user.setFixedphone(CipherUtils.decrypt(user.getFixedphone(),CIPHER_KEY));
        user.setJobno(CipherUtils.decrypt(user.getJobno(),CIPHER_KEY));
        user.setMobilephone(CipherUtils.decrypt(user.getMobilephone(),CIPHER_KEY));
        user.setPosition(CipherUtils.decrypt(user.getPosition(),CIPHER_KEY));
        user.setAddr(CipherUtils.decrypt(user.getAddr(),CIPHER_KEY));
        user.setEmail(CipherUtils.decrypt(user.getEmail(),CIPHER_KEY));
        // Nothing on screen changes here; callers must call showUserInfo afterwards for the form
        // to reflect the new user.
        GlobalState.currentUser = user;
    }

    /**
     * 拨打电话（直接拨打电话）
     * @param phoneNumber 电话
     */
    private void callPhone(String phoneNumber){
        // Uses ACTION_CALL, which dials without opening the dialer. If CALL_PHONE has not been
        // granted, the method returns without dialling and without asking for the permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
}
