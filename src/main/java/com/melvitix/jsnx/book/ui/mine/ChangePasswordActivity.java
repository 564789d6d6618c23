/*
 * Lets the signed-in user change the login password in two server round trips tied together by an
 * SMS code. The code button sends the user's encrypted phone number to sendMessage.do and, on
 * success, starts a one-second timer that locks the button for about sixty seconds. The commit
 * button checks the four fields locally, then posts the encrypted old and new passwords with the
 * typed code to passwordUpdateForPMBS.do. A confirmed success resets the Gesture preferences,
 * opens the login screen and calls ActivityStack.exitAll. The scheduler field is shared by the
 * countdown and onDestroy, which cancels it.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.crypto.TaskScheduler;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.LoginActivity;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.CryptoUtils;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseFragmentActivity {

	@BindView(R.id.bt_commit)
	Button btCommit;
	@BindView(R.id.bt_msgcode)
	Button btMsgCode;
	@BindView(R.id.et_old_password)
	EditText etOldPassword;
	@BindView(R.id.et_new_password)
	EditText etNewPassword;
	@BindView(R.id.et_new_password2)
	EditText etNewPassword2;
	@BindView(R.id.et_msgcode)
	EditText etMsgCode;
	/**
	 * Seconds left before the code button is enabled again. Each tick lowers it before showing it,
	 * so the button reads 59 right after the request succeeds, and the value goes back to 60 when
	 * it reaches 0.
	 */
	int countdown = 60;
	/**
	 * Timer that drives the countdown. It is kept as a field so that a new countdown, or
	 * onDestroy, can cancel the running one.
	 */
	private TaskScheduler scheduler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @BindView fields and the click handler from the current content view; those
		// fields stay null until this runs.
		ButterKnife.bind(this);
		setTitle("修改密码");
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_change_password);
	}

	/**
	 * Both buttons share this handler and are told apart by view id.
	 */
	@OnClick({R.id.bt_commit, R.id.bt_msgcode})
	public void onViewClick(View view) {
		final Button msgCodeButton;
		switch (view.getId()) {
			case R.id.bt_msgcode:
				// Final so that the callback and the timer below can update the same button.
				msgCodeButton = (Button) view;
				Map<String, String> codeParams = new HashMap<>();
				try {
					// If encryption throws, the stack trace is printed and the request still goes
					// out without phoneno.
					codeParams.put("phoneno", CipherUtils.encrypt(GlobalState.currentUser.getMobilephone(),"REPLACE_WITH_24_BYTE_KEY"));
					codeParams.put("transType", "msgcode");
				} catch (Exception e) {
					e.printStackTrace();
				}
				requestHelper.request("sendMessage.do", codeParams, new ResponseCallback() {
					@Override
					public void onSuccess(Object data) {
						// The countdown starts only after the server accepts the request; on error
						// the button stays enabled.
						startCountdown();
					}

					@Override
					public void onError(String errorMessage) {
						DialogUtils.showMessage(activity, errorMessage);
					}

					// Disables the button and counts down 60 seconds, one a second, until it can be pressed again
					private void startCountdown() {
						msgCodeButton.setEnabled(false);
						// Cancels any earlier timer first so that two timers never decrement
						// countdown at the same time.
						if (scheduler != null) {
							scheduler.cancelTask();
						}
						scheduler = new TaskScheduler(activity);
						// Delay 0 and period 1000 ms, so the first tick fires at once.
						scheduler.scheduleTask(0, 1000, new TaskScheduler.TaskCallback() {
							@Override
							public void execute() {
								--countdown;
								msgCodeButton.setText(countdown + "秒");
								// At zero the timer stops itself, restores the button label and
								// resets the counter for the next request.
								if (countdown == 0) {
									scheduler.cancelTask();
									msgCodeButton.setEnabled(true);
									msgCodeButton.setText("获取验证码");
									countdown = 60;
								}
							}
						});
					}
				});
				break;

			case R.id.bt_commit:
				String oldPsd = etOldPassword.getText().toString().trim();
				String newPsd1 = etNewPassword.getText().toString().trim();
				String newPsd2 = etNewPassword2.getText().toString().trim();
				String msgcode = etMsgCode.getText().toString().trim();
				// The checks run in order and only the first failure is shown: empty fields, then
				// a mismatch, then a length under six after trimming. For example, "abc12" typed
				// twice passes every check before the last one and fails on length.
				if (TextUtils.isEmpty(oldPsd)) {
					Toast.makeText(activity, "请输入原密码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(newPsd1)) {
					Toast.makeText(activity, "请输入新密码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(newPsd2)) {
					Toast.makeText(activity, "请再次输入新密码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(msgcode)) {
					Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.equals(newPsd1, newPsd2)) {
					Toast.makeText(activity, "新密码两次输入不一致", Toast.LENGTH_SHORT).show();
				} else if (newPsd1.length() < 6 || newPsd2.length() < 6) {
					Toast.makeText(activity, "您输入的密码小于六位，请重新输入", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> updateParams = new HashMap<>();
					try {
						updateParams.put("userNo", CipherUtils.encrypt(GlobalState.currentUser.getMobilephone(),"REPLACE_WITH_24_BYTE_KEY"));
						// The passwords go through CryptoUtils, a different helper from the keyed
						// CipherUtils call used for the phone number.
						updateParams.put("oldpassword", CryptoUtils.encrypt(oldPsd));
						updateParams.put("password", CryptoUtils.encrypt(newPsd1));
						updateParams.put("devcode", GlobalState.deviceCode);//唯一标识
						updateParams.put("userid", GlobalState.currentUser.getMobileid());
						updateParams.put("msgcode", msgcode);
					} catch (Exception e) {
						e.printStackTrace();
					}
					requestHelper.request("passwordUpdateForPMBS.do", updateParams, new ResponseCallback<JSONObject>() {
						@Override
						public void onSuccess(JSONObject data) {
							// The request can succeed while the server still refuses the change.
							// Only result true counts; otherwise the _RejMsg text is shown in a
							// toast.
							if (JsonUtil.getBoolean(data, "result")) {
								DialogUtils.showCustomDialogWithoutDefaults(activity,
										null, "密码修改成功！", "确定",
										null, new DialogUtils.ConfirmListener() {
											@Override
											public void onConfirm() {
												// Clearing the Gesture file and then putting
												// pass=true leaves that single key in it. commit
												// writes synchronously, so both edits land before
												// navigation.
												getSharedPreferences("Gesture", MODE_PRIVATE).edit().clear().commit();
												getSharedPreferences("Gesture", MODE_PRIVATE).edit().putBoolean("pass", true).commit();
												Bundle bundleLogin = new Bundle();
												// Passes password=change to LoginActivity, then
												// calls ActivityStack.exitAll with this activity.
												bundleLogin.putString("password","change");
												navigateTo(LoginActivity.class, bundleLogin);
												ActivityStack.exitAll(activity);
											}
										}, null);
							}else {
								ToastUtil.showToast(activity,JsonUtil.getString(data,"_RejMsg"));
							}
						}

						@Override
						public void onError(String errorMessage) {
							DialogUtils.showMessage(activity, errorMessage);
						}
					});
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so that it no longer ticks against this activity's button after it
		// is destroyed.
		if (scheduler != null) {
			scheduler.cancelTask();
		}
		super.onDestroy();
	}

}
