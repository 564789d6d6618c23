/*
 * Base activity for screens: onCreate creates the JSON request helper before super.onCreate,
 * registers in ActivityStack, lets the subclass build its layout through initLayout and then wires
 * the optional top bar and ButterKnife bindings. As RequestListener it shows one shared loading
 * dialog while requests run and turns errors into dialogs, toasts or navigation. finish releases
 * the request helper and removes the activity from the stack. It also routes runtime permission
 * results and one activity result code to overridable hooks and callbacks.
 */
package com.melvitix.jsnx.book;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melvitix.jsnx.book.config.GlobalConfig;
import com.melvitix.jsnx.book.crypto.ActivityHolder;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.crypto.EncryptedPrefs;
import com.melvitix.jsnx.book.crypto.TipDialogUtils;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.LoginActivity;
import com.melvitix.jsnx.book.ui.mine.PayPasswordActivity;
import com.melvitix.mobile.http.BaseRequest;
import com.melvitix.mobile.http.JsonRequest;
import com.melvitix.mobile.http.RequestListener;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.Logger;
import com.melvitix.mobile.util.ScreenUtils;
import com.melvitix.mobile.util.ToastUtil;
import com.melvitix.mobile.view.LoadingDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragmentActivity extends FragmentActivity implements RequestListener {

    /**
     * Points at this instance once onCreate runs; inner listeners and dialogs use it as their
     * context.
     */
    public BaseFragmentActivity activity;
    public ActivityHolder activityHolder;
    /**
     * Both timestamps are taken when the instance is constructed, before onCreate, as millisecond
     * strings.
     */
    protected String launchTimestamp = String.valueOf(System.currentTimeMillis());
    protected String createdTimestamp = String.valueOf(System.currentTimeMillis());
    public Context appContext;
    private TextView rightButton;
    public Gson gson;
    /**
     * Released and nulled in finish, so code running after finish must check for null.
     */
    public BaseRequest requestHelper;
    Dialog loadingDialog;
    /**
     * Invoked from the onError dialog branch that reads it; set through setConfirmCallback.
     */
    ConfirmCallback confirmCallback;
    /**
     * Called by onActivityResult only for request code 101 with RESULT_OK.
     */
    public ActivityResultCallback resultCallback;
    private LinearLayout titleBar;
    private ImageView leftButton;
    private TextView titleView;

    /**
     * Runs inside onCreate before the top bar and ButterKnife look up views, so those lookups find
     * only what it has put in place.
     */
    protected abstract void initLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate: fragments that it restores may send requests in their onCreate.
        requestHelper = new JsonRequest(GlobalConfig.serverUrl, this);
        super.onCreate(savedInstanceState);
        activity = this;
        // The entry is removed in finish, not in onDestroy.
        ActivityStack.push(this);
        appContext = activity.getApplicationContext();
        // Order matters: initTopBar and ButterKnife.bind search the view tree, which initLayout
        // must populate first.
        initLayout();
        initTopBar();
        activityHolder = new ActivityHolder(activity);
        gson = new Gson();
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adjustStatusBar();
    }

    private void adjustStatusBar() {
        View decorView = getWindow().getDecorView();
        View contentView = decorView.findViewById(android.R.id.content);
        // statusBar is an optional placeholder view; every branch checks it for null.
        View statusBarView = contentView.findViewById(R.id.statusBar);
        // On Lollipop and above the window draws a coloured status bar and the layout extends
        // beneath it, so the placeholder is sized to the status bar height to keep content below
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            //设置状态栏颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.linear_content));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (statusBarView != null) {
                statusBarView.setVisibility(View.VISIBLE);
                statusBarView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(this);
                // Reassigning the modified params makes the view request layout with the new
                // height.
                statusBarView.setLayoutParams(statusBarView.getLayoutParams());

            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusBarView != null) {
                statusBarView.setVisibility(View.VISIBLE);
                statusBarView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(this);
                statusBarView.setLayoutParams(statusBarView.getLayoutParams());
                statusBarView.setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
            }
        } else {
            if (statusBarView != null) {
                statusBarView.setVisibility(View.GONE);
            }
        }
    }

    private void initTopBar() {

        // The top bar is optional: without ll_top_bar all four view fields stay null and the
        // setters below skip their work; when it is present, ivLeft and tvRight must exist too,
        // since listeners are set without null checks.
        if (findViewById(R.id.ll_top_bar) != null) {
            titleBar = findViewById(R.id.ll_top_bar);
            leftButton = findViewById(R.id.ivLeft);
            rightButton = findViewById(R.id.tvRight);
            titleView = findViewById(R.id.tvTitle);
            // clickListener is a field initialised at construction, so it is non-null by the time
            // onCreate calls this.
            leftButton.setOnClickListener(clickListener);
            rightButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Default back-arrow behaviour; subclasses can override it to intercept.
     */
    protected void onLeftButtonClick() {
        finish();
    }

    public void onRightButtonClick(View v) {
    }

    /**
     * Also makes the right button visible; does nothing when the layout has no top bar.
     */
    public void setRightButtonText(String label) {
        if (rightButton != null) {
            rightButton.setText(label);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A String argument selects this overload over Activity.setTitle(CharSequence); it only
     * changes the custom title view, and null hides it.
     */
    public void setTitle(String title) {
        if (title == null) {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }
    }

    public void setTitleBarColor(int color) {
      if (titleBar!=null)  titleBar.setBackgroundColor(color);
    }

    @Override
    public void finish() {
        // Releasing and nulling the helper means repeated finish calls release it once.
        if (requestHelper != null) {
            requestHelper.release();
            requestHelper = null;
        }
        // Removes the stack entry by class, not by this instance.
        ActivityStack.remove(activity.getClass());
        super.finish();
    }

    protected void onBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press goes to onBack and is consumed; auto-repeated
        // events and other keys fall through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断权限是否存在，存在执行方法否则申请
     *
     * @param requestCode 请求码
     * @param perms       权限
     */
    public void requestPermissionsIfNeeded(int requestCode, String... perms) {
        // Below Marshmallow permissions are granted at install time, so the hook is called
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermissions(perms)) {
                onPermissionsGranted(requestCode);
            } else {
                // The answer arrives later in onRequestPermissionsResult with the same
                // requestCode.
                ActivityCompat.requestPermissions(this, perms, requestCode);
            }
        } else {
            onPermissionsGranted(requestCode);
        }
    }

    /**
     * 判断权限是否存在
     * @param permissions 权限列表
     * @return Boolean
     */
    private boolean hasPermissions(String... permissions) {
        // Returns false on the first missing permission; an empty list counts as granted.
        for (String permission : permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限回调
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 100 to 103 get the same treatment; any other code is ignored, so
        // onPermissionsGranted never runs for it even if the user granted.
        switch (requestCode) {
            case 100:
            case 101:
                if (isAnyGranted(grantResults)) {
                    // 用户同意授权
                    onPermissionsGranted(requestCode);
                } else {
                    // 用户拒绝授权
                    DialogUtils.showMessage(activity, "您拒绝授权,会导致功能无法正常使用，可以在系统设置中重新开启权限");
                }
                break;
            case 102:
                if (isAnyGranted(grantResults)) {
                    // 用户同意授权
                    onPermissionsGranted(requestCode);
                } else {
                    // 用户拒绝授权
                    DialogUtils.showMessage(activity, "您拒绝授权,会导致功能无法正常使用，可以在系统设置中重新开启权限");
                }
                break;
            case 103:
                if (isAnyGranted(grantResults)) {
                    // 用户同意授权
                    onPermissionsGranted(requestCode);
                } else {
                    // 用户拒绝授权
                    DialogUtils.showMessage(activity, "您拒绝授权,会导致功能无法正常使用，可以在系统设置中重新开启权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * True if at least one result is granted, so with two permissions requested one grant is
     * enough to proceed; an empty array, as when the request is interrupted, gives false and the
     * refusal message.
     */
    private boolean isAnyGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called for granted requests from both requestPermissionsIfNeeded and
     * onRequestPermissionsResult; overriders switch on requestCode.
     */
    protected void onPermissionsGranted(int requestCode) {
        // Stub.
    }

    /**
     * 用户统一接收onMessage信息
     *
     * @param message 信息
     */
    @Override
    public void onMessage(String message) {
        // Posts the plain String event "BUTTON" on the default EventBus; subscribers to String
        // events receive it.
        org.greenrobot.eventbus.EventBus.getDefault().post("BUTTON");
    }

    /**
     * 用户统一接收onError信息
     *
     * @param message       信息
     * @param isServerError 是否服务端异常
     */
    @Override
    public void onError(boolean isServerError, String message) {
        // The same event is posted before any error handling, for server and non-server errors
        // alike.
        org.greenrobot.eventbus.EventBus.getDefault().post("BUTTON");
        // Server errors produce a dialog or navigation depending on the message text; other errors
        // only a toast.
        if (isServerError) {
            if (message.contains("")) {
                TipDialogUtils.showSimpleDialog(activity, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming clears both preference files and the encrypted error entry,
                        // starts the login screen and closes every stacked activity.
                        activity.getSharedPreferences("UesrBean", Context.MODE_PRIVATE).edit().clear().commit();
                        activity.getSharedPreferences("Gesture", Context.MODE_PRIVATE).edit().clear().commit();
                        EncryptedPrefs.saveEncryptedPref(activity, GlobalState.lastError, "");
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        ActivityStack.exitAll(activity);
                    }
                });
            } else if (message.contains("")) {
                Map<String, Object> extras = new HashMap<>();
                extras.put("type", 3);
                ActivityStack.openWithExtras(activity, PayPasswordActivity.class, extras);
            } else if (message.equals("")) {
                TipDialogUtils.showSimpleDialog(activity, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // confirmCallback may be unset, in which case the click does nothing more.
                        if (confirmCallback != null) {
                            confirmCallback.onConfirm();
                        }
                    }
                });
            } else {
                TipDialogUtils.showSimpleDialog(activity, message, null);

            }
        } else {
            ToastUtil.showToast(appContext, message);
        }
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void onRequestStart() {
        // Created once and kept non-cancelable so back cannot dismiss it while a request runs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        // Skipping show when already visible lets overlapping requests share one dialog.
        if (!loadingDialog.isShowing()) {
            Logger.logError("main", "");
            loadingDialog.show();
        }
    }

    @Override
    public void onEnd() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Logger.logError("main", "");

            loadingDialog.dismiss();


        }

    }

    @Override
    public void onRequestFailure(boolean isLoading) {
        // Same event as onMessage and onError, posted before the failure is shown.
        org.greenrobot.eventbus.EventBus.getDefault().post("BUTTON");
        if (isLoading) {

            TipDialogUtils.showSimpleDialog(activity, "", null);
        } else {
            ToastUtil.showToast(appContext, "");

        }
    }

    /**
     * Shared by both top bar buttons; dispatches on view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivLeft:
                    onLeftButtonClick();
                    break;
                case R.id.tvRight:
                    onRightButtonClick(v);
                    break;
            }
        }
    };


    /**
     * 带参数跳转页面
     */
    public void navigateTo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // setFlags replaces any other flags; CLEAR_TOP finishes activities above an existing
        // instance of the target in this task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    /**
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is forwarded, and only on RESULT_OK; cancelled results and other
        // codes reach no callback. Code 101 is also a permission request code, but the two are
        // separate number spaces.
        switch (requestCode) {
            case 101:
                if (RESULT_OK == resultCode) {
                    if (resultCallback != null) {
                        resultCallback.onResult(data);
                    }
                }
                break;
            default:
                break;
        }

    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Receives the result Intent, which may be null, for code 101.
     */
    public interface ActivityResultCallback {
        void onResult(Intent data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
