/*
 * Screen for changing the user's transaction quota. Typing in the amount field makes the submit
 * control clickable. Tapping it opens TrsPasswordActivity for the trade password, and the returned
 * password is sent to updateQuota.do with the trimmed amount, the user id and the device code.
 * When the server answers result true, a toast is shown and the screen closes.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.TrsPasswordActivity;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DayQuotaActivity extends BaseFragmentActivity {

	@BindView(R.id.quora_et)
	EditText quora_et;
	@BindView(R.id.bt_submit)
	TextView bt_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);

		initViews();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_day_quota);
	}

	private void initViews() {
		setTitle("修改交易额度");
		// Starts unclickable because the amount field is empty at first; afterTextChanged switches
		// this as the user types.
		bt_submit.setClickable(false);
	}

	@OnClick(R.id.bt_submit)
	public void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.bt_submit:
				showTradePasswordInput();
				break;

			default:
				break;
		}
	}

	// Asks for the trade password, then submits the new quota with it
	private void showTradePasswordInput() {
		final Map<String, Object> data = new HashMap<>();
		data.put("trs_type", "请输入交易密码");
		// The callback fires with the entered password, and updateQuota runs only at that point.
		ActivityStack.openWithExtrasAndCallback(activity, TrsPasswordActivity.class, data, new ActivityStack.ResultCallback<String>() {
			@Override
			public void onResult(String resultData) {
				updateQuota(resultData);
			}
		});
	}

	private void updateQuota(String password) {
		Map<String, String> params = new HashMap<>();
		try {
			params.put("userId", GlobalState.currentUser.getMobileid());
			params.put("devcode",GlobalState.deviceCode);
			params.put("password",password);
			// Sent as trimmed text, with no number check on this side.
			params.put("quota",quora_et.getText().toString().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestHelper.request("updateQuota.do", params, new ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data) {
				// optBoolean returns false for a missing key, so a reply without result, or with
				// false, leaves the screen open with no message.
				if (data.optBoolean("result")) {
					ToastUtil.showToast(activity, "修改额度成功");
					ActivityStack.finishActivity(activity);
				}
			}
		});
	}

	/**
	 * Runs on every text change through the binding's onTextChanged. An empty field sets
	 * bt_no_click and blocks clicks; any other text sets bt_login_red and allows them.
	 */
	@OnTextChanged(R.id.quora_et)
	public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(s.toString())) {
			bt_submit.setBackground(getDrawable(R.drawable.bt_no_click));
			bt_submit.setClickable(false);
		} else {
			bt_submit.setBackground(getDrawable(R.drawable.bt_login_red));
			bt_submit.setClickable(true);
		}
	}
}
