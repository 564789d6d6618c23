/*
 * Collects a six-digit transaction password in a PEEditText and mirrors how many characters are
 * entered with six dot images. After ButterKnife binds the fields, initView configures the input,
 * attaches a watcher that redraws the dots after each change, and sets the title from
 * ActivityStack.getString("trs_type"). Confirm hands the entered value to ActivityStack.sendResult
 * only when exactly six characters are present and otherwise shows a toast; cancel just finishes.
 * The input's own onDestroy runs before the activity's.
 */
package com.melvitix.jsnx.book.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.crypto.PinInputConfigurator;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.powerenter.PEEditText;

public class TrsPasswordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initView, which uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_trs_password);
    }

    /**
     * Relies on seTransPwdConfirm and tvTrsTitle having been bound in onCreate; called before
     * binding they would still be null.
     */
    private void initView() {
        PinInputConfigurator.configureSixDigitInput(seTransPwdConfirm);
        seTransPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePasswordDots(seTransPwdConfirm.getLength());
            }
        });
        tvTrsTitle.setText(ActivityStack.getString("trs_type"));
    }


    /**
     * Shows dot k exactly when length is at least k and hides the rest; for length 3, dots 1 to 3
     * are visible and 4 to 6 gone. A length of 0 or below hides all six, and anything above 6
     * shows all six.
     */
    private void updatePasswordDots(int length) {
        if (length > 0) {
            showDot(ivTransPwd1Done);
            if (length > 1) {
                showDot(ivTransPwd2Done);
                if (length > 2) {
                    showDot(ivTransPwd3Done);
                    if (length > 3) {
                        showDot(ivTransPwd4Done);
                        if (length > 4) {
                            showDot(ivTransPwd5Done);
                            if (length > 5) {
                                showDot(ivTransPwd6Done);
                            } else {
                                hideDot(ivTransPwd6Done);
                            }
                        } else {
                            hideDot(ivTransPwd5Done);
                            hideDot(ivTransPwd6Done);
                        }
                    } else {
                        hideDot(ivTransPwd4Done);
                        hideDot(ivTransPwd5Done);
                        hideDot(ivTransPwd6Done);
                    }
                } else {
                    hideDot(ivTransPwd3Done);
                    hideDot(ivTransPwd4Done);
                    hideDot(ivTransPwd5Done);
                    hideDot(ivTransPwd6Done);
                }
            } else {
                hideDot(ivTransPwd2Done);
                hideDot(ivTransPwd3Done);
                hideDot(ivTransPwd4Done);
                hideDot(ivTransPwd5Done);
                hideDot(ivTransPwd6Done);
            }
        } else {
            hideDot(ivTransPwd1Done);
            hideDot(ivTransPwd2Done);
            hideDot(ivTransPwd3Done);
            hideDot(ivTransPwd4Done);
            hideDot(ivTransPwd5Done);
            hideDot(ivTransPwd6Done);
        }
    }


    private void showDot(ImageView view) {
        view.setVisibility(View.VISIBLE);
    }

    private void hideDot(ImageView view) {
        // GONE rather than INVISIBLE, so a hidden dot also gives up its layout space.
        view.setVisibility(View.GONE);
    }

    @OnClick({R.id.btCancle, R.id.btConfirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btCancle:
                // Cancel finishes without sending anything through ActivityStack.
                finish();
                break;
            case R.id.btConfirm:
                // Only a length of exactly 6 is sent; with 5 characters the toast is shown
                // instead. Neither branch finishes the activity here. The argument to getValue is
                // the current time in milliseconds as a string, taken at the moment of the click.
                if (seTransPwdConfirm.getLength() == 6) {
                    ActivityStack.sendResult(seTransPwdConfirm.getValue(String.valueOf(System.currentTimeMillis())));
                } else {
                    Toast.makeText(activity, "密码格式不正确", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The input is cleaned up first, while the activity is still intact, and then the base
        // onDestroy runs.
        seTransPwdConfirm.onDestroy();
        super.onDestroy();
    }

    /**
     * These fields are package-private so the binding class in the same package can assign them;
     * each binding is a required lookup, so after ButterKnife.bind in onCreate none of them is
     * null.
     */
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.tv_trs_type)
    TextView tvTrsTitle;
    @BindView(R.id.rl_trs_type)
    RelativeLayout rlTrsType;
    @BindView(R.id.se_trans_pwd_confirm)
    PEEditText seTransPwdConfirm;
    @BindView(R.id.iv_transPwd1)
    ImageView ivTransPwd1;
    @BindView(R.id.iv_transPwd1_done)
    ImageView ivTransPwd1Done;
    @BindView(R.id.iv_transPwd2)
    ImageView ivTransPwd2;
    @BindView(R.id.iv_transPwd2_done)
    ImageView ivTransPwd2Done;
    @BindView(R.id.iv_transPwd3)
    ImageView ivTransPwd3;
    @BindView(R.id.iv_transPwd3_done)
    ImageView ivTransPwd3Done;
    @BindView(R.id.iv_transPwd4)
    ImageView ivTransPwd4;
    @BindView(R.id.iv_transPwd4_done)
    ImageView ivTransPwd4Done;
    @BindView(R.id.iv_transPwd5)
    ImageView ivTransPwd5;
    @BindView(R.id.iv_transPwd5_done)
    ImageView ivTransPwd5Done;
    @BindView(R.id.iv_transPwd6)
    ImageView ivTransPwd6;
    @BindView(R.id.iv_transPwd6_done)
    ImageView ivTransPwd6Done;
    @BindView(R.id.ll_transPwdArea)
    LinearLayout llTransPwdArea;
    @BindView(R.id.fl_transPwdArea)
    FrameLayout flTransPwdArea;
    @BindView(R.id.btCancle)
    Button btCancle;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.btConfirm)
    Button btConfirm;



}
