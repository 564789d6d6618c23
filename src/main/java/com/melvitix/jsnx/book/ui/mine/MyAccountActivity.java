/*
 * Shows the account screen and routes four tap targets to other screens. Two of them open
 * PayPasswordActivity with an integer "type" extra. The other two open AccountDetailsActivity or
 * DayQuotaActivity with no extras.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.mobile.navigation.ActivityStack;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("我的账户");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_my_account);
    }

    @OnClick({R.id.account_del_tv, R.id.update_pwd_tv, R.id.regist_pwd_tv, R.id.update_money_tv})
    public void onViewClick(View view) {
        // The switch covers exactly the four ids listed in @OnClick. Any other id falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.update_pwd_tv://修改账户密码
                Map<String, Object> changeExtras = new HashMap<>();
                changeExtras.put("type", 1);
                // The same screen gets type 1 here and type 2 in the next case, so this value is
                // all that separates changing the password from recovering it.
                ActivityStack.openWithExtras(activity, PayPasswordActivity.class, changeExtras);
                break;
            case R.id.regist_pwd_tv://找回账户密码
                Map<String, Object> recoverExtras = new HashMap<>();
                recoverExtras.put("type", 2);
                ActivityStack.openWithExtras(activity, PayPasswordActivity.class, recoverExtras);
                break;
            case R.id.account_del_tv://遗失、挂失、注销账户
                ActivityStack.open(activity, AccountDetailsActivity.class);
                break;
            case R.id.update_money_tv://更改日限额
                ActivityStack.open(activity, DayQuotaActivity.class);
                break;
        }
    }
}
