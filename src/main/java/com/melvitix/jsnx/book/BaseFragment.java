/*
 * Base fragment for screens hosted by a BaseFragmentActivity that implements the request-listener
 * callbacks. onCreate caches the host activity, a Gson instance and a non-cancelable progress
 * dialog, and onStart sizes the status-bar placeholder inside contentView. onMessage posts the
 * text to a Handler, which shows a confirm dialog whose confirmation clears stored login state and
 * opens the login screen. Server errors are shown in a dialog; the other request callbacks do
 * nothing here.
 */
package com.melvitix.jsnx.book;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.crypto.EncryptedPrefs;
import com.melvitix.jsnx.book.ui.LoginActivity;
import com.melvitix.mobile.http.RequestListener;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.ScreenUtils;
import com.google.gson.Gson;

public class BaseFragment extends Fragment implements RequestListener {
    public Gson gson;
    public BaseFragmentActivity activity;
    protected View contentView;
    public ProgressDialog progressDialog;
    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the fragment; onMessage posts to it, so the dialog runs on that thread whichever
     * thread calls onMessage.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            DialogUtils.showMessageWithConfirm(activity, bundle.getString("message"), new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming wipes both preference files and the encrypted error entry before
                    // starting the login screen and closing every stacked activity.
                    activity.getSharedPreferences("UesrBean", Context.MODE_PRIVATE).edit().clear().commit();
                    activity.getSharedPreferences("Gesture", Context.MODE_PRIVATE).edit().clear().commit();
                    EncryptedPrefs.saveEncryptedPref(activity, GlobalState.lastError, "");
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    ActivityStack.exitAll(activity);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not a BaseFragmentActivity; the
        // dialogs and navigateTo use this field.
        activity = (BaseFragmentActivity) getActivity();
        gson = new Gson();
        initProgressDialog();
    }

    private void initProgressDialog(){
        // getContext() is non-null here because onCreate runs after the fragment is attached.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("数据加载中。。。");
        progressDialog.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress_icon));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onMessage(String message) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        msg.setData(bundle);
        bundle.putString("message", message);
        messageHandler.sendMessage(msg);

    }

    @Override
    public void onError(boolean isServiceError, String message) {
        // Only server errors are shown; other errors get no feedback in this class.
        if (isServiceError)
            DialogUtils.showMessage(activity, message);

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFailure(boolean isLoading) {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Does nothing while contentView is null, since adjustStatusBar checks for it.
        adjustStatusBar(contentView);
    }

    /**
     * 根据系统版本动态调整statusBar高度
     *
     * @param view 父view
     */
    public void adjustStatusBar(View view) {
        if (view != null) {
            View statusBar = view.findViewById(R.id.statusBar);
            // KitKat and above show the placeholder at status bar height and colour it; older
            // releases hide it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (statusBar != null) {
                    statusBar.setVisibility(View.VISIBLE);
                    statusBar.getLayoutParams().height = ScreenUtils.getStatusBarHeight(activity);
                    // Reassigning the same params object after changing height makes the view
                    // request a new layout with that height.
                    statusBar.setLayoutParams(statusBar.getLayoutParams());
                    statusBar.setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
                }
            } else {
                if (statusBar != null) {
                    statusBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 带参数跳转页面
     */
    public void navigateTo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // setFlags replaces any other flags; CLEAR_TOP finishes activities above an existing
        // instance of the target in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
