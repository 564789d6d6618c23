/*
 * Login screen that unlocks the app by fingerprint, with gesture or password login as fallbacks.
 * onCreate shows the user name, reads the gesture settings, starts fingerprint authentication and
 * requests runtime permissions. startFingerprintAuth then takes one of four paths: a lockout
 * toast, a no-hardware notice, an enrolment-changed notice with a redirect, or a modal dialog plus
 * a three-attempt authentication. Authentication callbacks write statusMessage and post message 0
 * to handler, which copies the text into the dialog. Success opens MainActivity; after a lockout,
 * closing the dialog moves to gesture or password login.
 */
package com.melvitix.jsnx.book.ui.finger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.crypto.EncryptedPrefs;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.GeatureLoginActivity;
import com.melvitix.jsnx.book.ui.LoginActivity;
import com.melvitix.jsnx.book.ui.MainActivity;
import com.melvitix.jsnx.book.ui.finger.auth.BaseAuthenticator;
import com.melvitix.mobile.navigation.ActivityStack;

public class FingerPrintLoginActivity extends BaseFragmentActivity {
  @BindView(R.id.iv_print_login)
  ImageView ivPrintLogin;
  @BindView(R.id.ll_ges_login)
  LinearLayout llGesLogin;
  @BindView(R.id.ll_password_login)
  LinearLayout llPasswordLogin;
  View fingerDialogView;
  Dialog fingerDialog;

  /**
   * Gesture login is offered only when this flag from the "Gesture" prefs is set and a non-empty
   * gesture string is stored as well.
   */
  private boolean gestureEnabled;
  /**
   * hasFailed becomes true at the first onRetry, so a later onFailure is treated as a lockout, and
   * locked then makes the submit button leave this screen; both are reset on every
   * startFingerprintAuth.
   */
  private Boolean hasFailed;
  private Boolean locked;
  private SharedPreferences gesturePrefs;
  private String gesturePassword;
  @BindView(R.id.user_id)
  TextView userId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    userId.setText(GlobalState.currentUser.getUsername());
    gesturePrefs = getSharedPreferences("Gesture", Context.MODE_PRIVATE);
    gestureEnabled = gesturePrefs.getBoolean("isChecked", false);
    gesturePassword = gesturePrefs.getString("gesture", null);
    if (gestureEnabled && !TextUtils.isEmpty(gesturePassword)) {
      llGesLogin.setVisibility(View.VISIBLE);
    }
    startFingerprintAuth();

    // When GlobalState.isReady only CALL_PHONE is requested; otherwise storage, mount and overlay
    // permissions are requested too, all under request code 103.
    if (GlobalState.isReady) {
      requestPermissionsIfNeeded(103, new String[] {
          Manifest.permission.CALL_PHONE
      });
    } else {
      requestPermissionsIfNeeded(103, new String[] {
          Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.SYSTEM_ALERT_WINDOW
      });
    }
  }

  @Override
  protected void initLayout() {
    setContentView(R.layout.activity_finger_print_login);
  }

  private String statusMessage = "";
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        TextView textView = fingerDialogView.findViewById(R.id.content_finger);
        textView.setText(statusMessage);
        textView.setTextColor(getResources().getColor(R.color.viewfinder_laser));
      }
    }
  };
  private FingerPrintAuthenticator fingerAuth;

  // Creates the fingerprint authenticator and starts authentication, or tells the user why it cannot run
  private void startFingerprintAuth() {
    hasFailed = false;
    locked = false;
    fingerAuth = new FingerPrintAuthenticator(activity, new BaseAuthenticator.ErrorCallback() {
      @Override
      public void onError(Throwable exception) {
      }
    });

    // While GlobalState.timeoutSeconds is between 1 and 59 the remaining seconds are shown as a
    // toast and no authentication starts; 0, or 60 and above, fall through to the hardware checks.
    if (GlobalState.timeoutSeconds < 60 && GlobalState.timeoutSeconds > 0) {
      Toast.makeText(activity, GlobalState.timeoutSeconds + "", Toast.LENGTH_SHORT).show();
      if (fingerAuth != null) {
        fingerAuth.cancelAuth();
      }
    } else if (!fingerAuth.canUseFingerPrint()) {
      DialogUtils.showConfirmMessage(activity, "",
          new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm() {
              if (fingerAuth != null) {
                fingerAuth.cancelAuth();
              }
            }
          });
    } else if (!fingerAuth.hasFingerPrintEnrolled()) {
      // Stores an empty value in the encrypted preference keyed by GlobalState.lastError before
      // telling the user that fingerprint login was turned off because the device's fingerprints
      // changed.
      EncryptedPrefs.saveEncryptedPref(activity, GlobalState.lastError, "");
      DialogUtils.showConfirmMessage(activity, "您设备的指纹发生了变化，指纹登录已关闭，请使用其他方式登录后重新开启",
          new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm() {
              if (fingerAuth != null) {
                fingerAuth.cancelAuth();
              }
              if (gestureEnabled && !TextUtils.isEmpty(gesturePassword)) {
                ActivityStack.open(activity, GeatureLoginActivity.class);
              } else {
                Bundle bundle = new Bundle();
                bundle.putString("password", "change");
                navigateTo(LoginActivity.class, bundle);
                ActivityStack.finishActivity(FingerPrintLoginActivity.this);
              }
            }
          });
    } else {
      LayoutInflater inflater = LayoutInflater.from(activity);
      fingerDialogView = inflater.inflate(R.layout.dialog_define_layout_finger, null);
      fingerDialog = DialogUtils.createModalDialog(activity, fingerDialogView, R.style.dialog);
      fingerDialog.setContentView(fingerDialogView);
      // Clicking submit cancels authentication and hides the dialog
      TextView submit = fingerDialogView.findViewById(R.id.submit);
      submit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (fingerDialog.isShowing()) {
            if (fingerAuth != null) {
              fingerAuth.cancelAuth();
            }
            fingerDialog.dismiss();
            // Closing the dialog leaves this screen only after a lockout; otherwise the user stays
            // and can tap the fingerprint icon to try again.
            if (locked) {
              if (gestureEnabled && !TextUtils.isEmpty(gesturePassword)) {
                ActivityStack.open(activity, GeatureLoginActivity.class);
              } else {
                Bundle bundle = new Bundle();
                bundle.putString("password", "change");
                navigateTo(LoginActivity.class, bundle);
                ActivityStack.finishActivity(FingerPrintLoginActivity.this);
              }
            }
          }
        }
      });

      // Showing a dialog for a finishing activity fails with a bad window token, so it is skipped
      // in that case.
      if (!activity.isFinishing()) {
        fingerDialog.show();
      }

      // authenticate does nothing when no enrolled implementation is available, so the dialog may
      // stay without any callbacks arriving.
      fingerAuth.authenticate(3, new BaseAuthenticator.AuthListener() {
        @Override
        public void onSuccess() {
          if (fingerDialog.isShowing()) {
            fingerDialog.dismiss();
          }
          openMain(); // finish授权成功
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onFailure(boolean toFallback) {
          // Example: a wrong finger triggers onRetry, which sets hasFailed; a following onFailure
          // shows the one-minute lockout message, sets locked, sets timeoutSeconds to 60 and
          // starts TimerService. An onFailure with no retry before it only clears the message.
          if (!hasFailed) {
            statusMessage = "";
          } else {
            statusMessage = "指纹验证次数已达上限，请1分钟后再试！";
            locked = true;
            GlobalState.timeoutSeconds = 60;
            Intent intent = new Intent(activity, TimerService.class);
            activity.startService(intent);
          }
          handler.sendEmptyMessage(0);
        }

        @Override
        public void onRetry(int retryTimes) {
          hasFailed = true;
          // Shows how many tries remain, as reported by the authenticator.
          statusMessage = "指纹验证失败，您还有" + String.valueOf(retryTimes) + "";
          handler.sendEmptyMessage(0);
        }
      });
    }
  }

  private void openMain() {
    navigateTo(MainActivity.class, null);
    // Finishing this activity keeps the back button from returning to the login screen.
    ActivityStack.finishActivity(this);
  }

  @Override
  protected void onDestroy() {
    // Cancels the sensor listening and dismisses a showing dialog, since a dialog left open when
    // its activity is destroyed leaks its window.
    if (fingerAuth != null) {
      fingerAuth.cancelAuth();
    }
    if (fingerDialog != null && fingerDialog.isShowing()) {
      fingerDialog.dismiss();
    }
    super.onDestroy();
  }

  @OnClick({R.id.iv_print_login, R.id.ll_ges_login, R.id.ll_password_login})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_print_login:
        // Restarts from the beginning, building a new authenticator and a new dialog each time.
        startFingerprintAuth();
        break;
      case R.id.ll_ges_login:
        navigateTo(GeatureLoginActivity.class, null);
        ActivityStack.finishActivity(FingerPrintLoginActivity.this);
        break;
      case R.id.ll_password_login:
        // Same "password" = "change" extra as the other password fallbacks in this class.
        Bundle bundle = new Bundle();
        bundle.putString("password", "change");
        navigateTo(LoginActivity.class, bundle);
        ActivityStack.finishActivity(FingerPrintLoginActivity.this);
        break;
      default:
        break;
    }
  }
}
