/*
 * Takes a payment amount, limits it to at most two decimal places and posts it with payer, payee
 * and device data to sweepPayment.do. onCreate reads shopId and elcaNo from ActivityStack extras.
 * The submit button is clickable only while the amount field has text. A tap submits with an empty
 * password, while the confirm callback first opens TrsPasswordActivity and submits with the
 * password it returns. A response whose result is true opens PayResultActivity and finishes this
 * screen.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.TrsPasswordActivity;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.navigation.ActivityStack.ResultCallback;
import com.melvitix.mobile.util.CipherUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayActivity extends BaseFragmentActivity {

    @BindView(R.id.bt_submit_pay)
    TextView bt_submit_pay;
    @BindView(R.id.money_et)
    EditText money_et;

    boolean enabled = true;
    private String shopId, elcaNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("支付页面");
        // This comes after ButterKnife.bind because the binding's setOnClickListener makes the
        // view clickable. Without this line the button would start enabled.
        bt_submit_pay.setClickable(false);
        shopId = ActivityStack.getString("shopId");
        elcaNo = ActivityStack.getString("elcaNo");
        addAmountFormatter(money_et);
        setConfirmCallback(new ConfirmCallback() {

            @Override
            public void onConfirm() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("trs_type", "请输入交易密码");
                // The result callback passes the entered password straight to submitPayment. This
                // path sends the same request as a direct tap, but with the password filled in.
                ActivityStack.openWithExtrasAndCallback(activity, TrsPasswordActivity.class, params,
                        new ResultCallback<String>() {
                            @Override
                            public void onResult(String password) {
                            	submitPayment(password);
                            }
                        });
                
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_pay);
    }

    @OnClick({R.id.bt_submit_pay})
    public void onViewClick(View v) {
        switch (v.getId()) {
            // An amount such as "0.00" parses to 0.0 and shows the message instead of submitting.
            // Only a positive amount reaches submitPayment from here.
            case R.id.bt_submit_pay:
                //提交支付
                if (0 >= Double.valueOf(money_et.getText().toString().trim())) {
                    DialogUtils.showMessage(PayActivity.this, "输入金额需大于0");
                } else {
                    submitPayment("");
                }
                break;
        }
    }

    /**
     * 提交支付
     */
    private void submitPayment(String password) {
        Map<String, String> map = new HashMap<>();

        try {
            map.put("userId", GlobalState.currentUser.getMobileid());
            map.put("devcode", GlobalState.deviceCode);
            // The payer's phone number is encrypted before sending, while payeeno is the shopId
            // extra as received.
            map.put("payerno", CipherUtils.encrypt(GlobalState.currentUser.getMobilephone(), "ENCRYPTION_KEY_PLACEHOLDER"));
            map.put("payeeno", shopId);
            map.put("password", password);

            // payamount is the trimmed field text, not the parsed double, so "12.50" is sent as
            // that exact string.
            map.put("payamount", money_et.getText().toString().trim());
        } catch (Exception e) {
            // If any put throws, the trace is printed and the request below still goes out with
            // the entries added so far.
            e.printStackTrace();
        }

        requestHelper.request("sweepPayment.do", map, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only a true result moves on, and the whole response travels to PayResultActivity
                // as a JSON string under "data". A false result leaves the screen open, and this
                // method shows no message.
                if (jsonObject.optBoolean("result")) {
                    startActivity(new Intent(activity, PayResultActivity.class).putExtra("data", jsonObject.toString()));
                    ActivityStack.finishActivity(activity);
                }
            }
        });
    }

    /**
     * The binding calls this from onTextChanged, so it runs on every edit. Background and
     * clickability are switched together: empty text greys out and disables the button, and any
     * text enables it.
     */
    @OnTextChanged(R.id.money_et)
    public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(editable.toString())) {
            bt_submit_pay.setBackground(getDrawable(R.drawable.bt_no_click));
            bt_submit_pay.setClickable(false);
        } else {
            bt_submit_pay.setBackground(getDrawable(R.drawable.bt_login_red));
            bt_submit_pay.setClickable(true);
        }
    }

    /**
     * Corrects the amount text in three checks on each change. Each correction calls setText,
     * which fires this watcher again on the corrected text, where no check matches. That call also
     * triggers the activity's own watcher.
     */
    public static void addAmountFormatter(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the text to two decimals. For "12.345" the dot is at index 2 and 6 - 1 - 2
                // = 3 > 2, so the text becomes "12.34" with the cursor at its end.
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }

                // A lone "." becomes "0." with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero followed by anything but a dot is cut back to "0". So "05"
                // becomes "0", while "0.5" is left alone.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
