/*
 * Shows one organization member's profile and offers call, SMS, email and save-to-contacts actions
 * on it. onCreate binds the views, then sends two requests keyed by GlobalState.selectedSeq: one
 * fills the text views through showUserInfo, which first decrypts several fields, and one loads
 * the profile photo into ivTitle. Every button goes through onViewClick, and each action reads its
 * number or address back from the text views, so before the info response arrives it works on
 * whatever those views already hold. Saving to the phone first requests WRITE_CONTACTS, and the
 * save itself runs from onPermissionsGranted using the contentResolver that onCreate stores.
 */
package com.melvitix.jsnx.book.ui.addressbook.organization;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.UserBean;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.ImageLoader;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonInfoActivity extends BaseFragmentActivity {
    @BindView(R.id.call_phone)
    ImageButton callPhone;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_branch)
    TextView tvBranch;
    @BindView(R.id.view_line1)
    View viewLine1;
    @BindView(R.id.tv_branch2)
    TextView tvBranch2;
    @BindView(R.id.view_line2)
    View viewLine2;
    @BindView(R.id.tv_branch3)
    TextView tvBranch3;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.tv_fixphone)
    TextView tvFixphone;
    @BindView(R.id.call_phone2)
    ImageButton callPhone2;
    @BindView(R.id.tv_scord_num)
    TextView tvScordNum;
    @BindView(R.id.call_phone3)
    ImageButton callPhone3;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_fixphone)
    LinearLayout llFixphone;
    @BindView(R.id.tv_station)
    TextView tvStation;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.iv_title)
    ImageView ivTitle;
    @BindView(R.id.call_message)
    ImageButton callMessage;
    private Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
    private Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
    /**
     * Assigned in onCreate and used only by saveToContacts, so a save can only work once onCreate
     * has run.
     */
    private ContentResolver contentResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding looks the views up in the activity's content view, so the layout that initLayout
        // sets must already be in place at this point.
        ButterKnife.bind(this);
        setTitle("个人信息");
        loadUserInfo();
        contentResolver = getContentResolver();
        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalState.selectedSeq);
        // Sends the member id as userId. The response's profilePhotoUrl goes to the image loader
        // with a placeholder; on error nothing is done, so ivTitle keeps whatever it showed
        // before.
        requestHelper.request("profilePhotoQry.do", params, new ResponseCallback(true) {
            @Override
            public void onSuccess(Object resp) {
                JSONObject jsonObject = JsonUtil.parseObject(resp.toString());
                String photoUrl = JsonUtil.getString(jsonObject, "profilePhotoUrl");
                ImageLoader.loadUrlWithPlaceholder(ivTitle, photoUrl, activity.getApplicationContext());
            }

            @Override
            public void onError(String ret) {

            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_person_info);
    }

    /**
     * Sends the signed-in user's mobile id, the device code and the selected member's id as
     * queryuserId. On success the response's "user" JSON is turned into a UserBean with gson and
     * handed to showUserInfo; on failure the server's message is shown in a dialog.
     */
    private void loadUserInfo() {
        tvRight.setText("保存到手机");
        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalState.currentUser.getMobileid());
        params.put("devcode", GlobalState.deviceCode);
        params.put("queryuserId", GlobalState.selectedSeq);
        requestHelper.request("queryOtherUserinfoForPMBS.do", params, new ResponseCallback() {
            @Override
            public void onSuccess(Object resp) {
                JSONObject jsonObject = JsonUtil.parseObject(resp.toString());
                UserBean bean = gson.fromJson(JsonUtil.getString(jsonObject, "user"), UserBean.class);
                showUserInfo(bean);


            }

            @Override
            public void onError(String ret) {
                DialogUtils.showMessage(activity, ret);
            }
        });

    }

    /**
     * Decrypts seven fields in place with one key before any of them is displayed. Username,
     * department name, position type and remark are shown as received.
     */
    private void showUserInfo(UserBean bean) {
        String key = "abcdefgh                ";
        bean.setMobilephone(CipherUtils.decrypt(bean.getMobilephone(), key));
        bean.setEmail(CipherUtils.decrypt(bean.getEmail(), key));
        bean.setPosition(CipherUtils.decrypt(bean.getPosition(), key));
        bean.setFixedphone(CipherUtils.decrypt(bean.getFixedphone(), key));
        bean.setJobno(CipherUtils.decrypt(bean.getJobno(), key));
        bean.setShortphoneno(CipherUtils.decrypt(bean.getShortphoneno(), key));
        bean.setAddr(CipherUtils.decrypt(bean.getAddr(), key));

        // These are read only after decryption, so the views and the later call actions see plain
        // values.
        String fixedphone = bean.getFixedphone();
        String mobilephone = bean.getMobilephone();
        tvName.setText(bean.getUsername());
        // The department path is split on "/" into at most three shown levels. "A/B" sets tvBranch
        // to "A" and tvBranch2 to "B" and hides the second separator and tvBranch3. "A/B/C/D"
        // shows A, B and C and drops D. "A/" splits to one element because trailing empty parts
        // are removed. With no department only the separators are hidden.
        if (!TextUtils.isEmpty(bean.getDeptname())) {
            String[] branchs = bean.getDeptname().split("/");
            if (branchs.length == 1) {
                viewLine1.setVisibility(View.GONE);
                viewLine2.setVisibility(View.GONE);
                tvBranch2.setVisibility(View.GONE);
                tvBranch3.setVisibility(View.GONE);
            } else if (branchs.length == 2) {
                viewLine2.setVisibility(View.GONE);
                tvBranch3.setVisibility(View.GONE);

                tvBranch2.setText(branchs[1]);
            } else {
                tvBranch2.setText(branchs[1]);
                tvBranch3.setText(branchs[2]);
            }
            tvBranch.setText(branchs[0]);
        } else {
            viewLine1.setVisibility(View.GONE);
            viewLine2.setVisibility(View.GONE);
        }
        tvPosition.setText(bean.getPosition());
        // Position stays on one line. Text longer than seven characters, for example nine, is
        // allowed to scroll horizontally instead of wrapping.
        tvPosition.setSingleLine(true);
        if (tvPosition.getText().length() > 7) {
            tvPosition.setHorizontallyScrolling(true);
        }
        tvNumber.setText(bean.getJobno());
        phone.setText(mobilephone);
        tvFixphone.setText(fixedphone);
        // Hides the whole mobile row when there is no mobile number.
        if (TextUtils.isEmpty(mobilephone)) {
            llPhone.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(fixedphone)) {
        }

        tvScordNum.setText(bean.getShortphoneno());
        tvEmail.setText(bean.getEmail());
        tvAddress.setText(bean.getAddr());
        // "1" maps to in service and "0" to departed. Any other value leaves tvStation as laid
        // out.
        if ("1".equals(bean.getPositiontype())) {
            tvStation.setText("在职");
        } else if ("0".equals(bean.getPositiontype())) {
            tvStation.setText("离职");
        }
        tvRemark.setText(bean.getRemark());
    }

    /**
     * One handler for all six clickable views, registered by the binding class. Each branch trims
     * the displayed text before using it.
     */
    @OnClick({R.id.call_message, R.id.call_phone, R.id.call_phone2, R.id.call_phone3, R.id.send_email, R.id.tvRight})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.call_phone:
                confirmCall(phone.getText().toString().trim(), "手机号码");
                break;
            case R.id.call_phone2:
                confirmCall(tvFixphone.getText().toString().trim(), "固定电话号码");
                break;
            case R.id.call_phone3:
                confirmCall(tvScordNum.getText().toString().trim(), "短号");
                break;
            case R.id.send_email:
                sendEmail(tvEmail.getText().toString().trim());
                break;
            case R.id.tvRight:
                //更新联系人到手机通讯录
                requestPermissionsIfNeeded(100, new String[]{Manifest.permission.WRITE_CONTACTS});

                break;
            case R.id.call_message:
                // Texts the mobile number with an empty body.
                sendSms(phone.getText().toString().trim(), "");
                break;
            default:
                break;
        }
    }

    /**
     * An empty address shows a toast. Otherwise a mailto intent with empty subject and body is
     * sent to the mail app.
     */
    private void sendEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(intent);
        } else {
            ToastUtil.showToast(activity, "当前电子邮箱为空");
        }
    }

    /**
     * requestCode is not checked, so every grant reported here triggers a save.
     */
    @Override
    protected void onPermissionsGranted(int requestCode) {
        saveToContacts();
    }

    /**
     * 发短信
     *
     * @param phoneNumber 手机号码
     * @param message     短信内容
     */
    public void sendSms(final String phoneNumber, final String message) {
        // An empty string is not a global phone number, so the empty-number toast is shown for
        // both empty and malformed input.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("smsto:" + phoneNumber));
            intent.putExtra("sms_body", message);
            startActivity(intent);
        } else {
            ToastUtil.showToast(activity, "当前手机号码为空");
        }
    }

    //拨打电话
    private void confirmCall(String number, String tip) {
        if (!TextUtils.isEmpty(number)) {
            DialogUtils.showCustomDialogWithoutDefaults(activity, "拨打电话", number, "呼叫",
                    "取消", new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            callNumber(number);
                        }
                    }, new DialogUtils.CancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            ToastUtil.showToast(activity, "当前" + tip + "为空");

        }

    }

    /**
     * Inserts an empty raw contact and takes its id from the returned URI. It then adds two data
     * rows linked to that id: the displayed name as a structured name and the displayed mobile
     * number as a phone entry. values is cleared between inserts so columns from one row do not
     * carry into the next.
     */
    private void saveToContacts() {
        ContentValues values = new ContentValues();
        Uri rawContactUri = contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);
        //往data表插入数据-姓名
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.DATA1, tvName.getText().toString());
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
        //往data表入电话数据
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.DATA1, phone.getText().toString());
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
        DialogUtils.showMessage(activity, "保存成功！");
    }

    /**
     * ACTION_CALL needs CALL_PHONE. If that permission is not granted, the method returns without
     * dialing and without asking for it.
     */
    private void callNumber(final String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
}
