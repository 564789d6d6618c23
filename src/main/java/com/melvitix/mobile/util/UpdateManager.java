/*
 * Decides from a server JSON payload whether the app needs updating, downloads the new APK on a
 * worker thread and hands it to the system installer. checkUpdate compares version strings and
 * opens one of two dialogs. The confirm dialog starts the download at once. The optional update
 * dialog leads to a progress dialog and then to the download. DownloadThread writes the file and
 * posts messages to handler, which moves the progress bar and then calls installApk. The fields
 * downloadUrl, saveDir, progress, progressBar and progressDialog are shared between the UI code
 * and the download thread.
 */
package com.melvitix.mobile.util;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.mobile.view.CBProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class UpdateManager {
    private BaseFragmentActivity activity;
    private Dialog progressDialog;           // 更新进度框
    private CBProgressBar progressBar;           // 更新进度条
    private String downloadUrl;          // 待下载的url
    private int progress;                // 下载进度
    private String saveDir;              //apk在SD卡中的保存目录

    /**
     * A Handler built without a looper binds to the thread that constructs UpdateManager, so
     * messages from DownloadThread are handled there. Message 1 pushes the latest progress value
     * to the bar, and message 2 starts installation.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 正在下载
                    // The bar exists only when the download went through showDownloadDialog; the
                    // confirm path in checkUpdate downloads without one.
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                    break;
                case 2: // 下载完毕
                    installApk();
                    break;
            }
        }
    };

    public UpdateManager(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 检查是否有软件更新
     */
    public void checkUpdate(JSONObject update) {

        // 最新版本
        String onlineVersion = JsonUtil.getString(update, "version");
        String describe = JsonUtil.getString(update, "describe"); // 升级说明
        downloadUrl = JsonUtil.getString(update, "url"); // 升级APK的url

        // 本地版本
        String version = AppUtils.getVersionName(activity);

        // Only the text before the first dot decides a forced update. Online 2.0.1 against local
        // 1.9.3 compares 2 with 1, so the confirm dialog downloads straight away. Online 1.9.4
        // against 1.9.3 shares the main part 1 but differs as a whole string, so the optional
        // dialog appears. Equal strings show nothing.
        String onlineMainVersion = onlineVersion.split("\\.")[0];
        String mainVersion = version.split("\\.")[0];

        if (!TextUtils.equals(onlineMainVersion, mainVersion)) {
            DialogUtils.showMessageWithConfirm(activity, describe, new DialogUtils.ConfirmListener() {

                @Override
                public void onConfirm() {
                    startDownload(downloadUrl);
                }
            });
        } else if (!TextUtils.equals(onlineVersion, version)) {
            showUpdateDialog(describe, onlineVersion);
        }
    }

    /**
     * 显示软件升级提示对话框
     */
    private void showUpdateDialog(String describe, String newVersion) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
        final Dialog dialog = DialogUtils.createCancelableDialog(activity, view, R.style.dialog);
        dialog.setContentView(view);
        TextView titleView = view.findViewById(R.id.title);
        TextView submitView = view.findViewById(R.id.submit);
        TextView cancelView = view.findViewById(R.id.cancel);
        TextView msgTxt = view.findViewById(R.id.content);
        msgTxt.setText(describe);
        titleView.setText("V"+newVersion +"版本更新");

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        dialog.show();
        // Cancel is turned off after showing, so only the two buttons close this dialog.
        dialog.setCancelable(false);
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.softupdate_progress, null);
        final Dialog dialog = DialogUtils.createCancelableDialog(activity, view, R.style.dialog);
        dialog.setContentView(view);
        // Kept in fields so the handler can update this bar and the download thread can dismiss
        // this dialog when it finishes.
        progressBar = view.findViewById(R.id.progress);
        progressBar.setMax(100);
        progressDialog = dialog;
        progressDialog.show();
        dialog.setCancelable(false);
        startDownload(downloadUrl);
    }

    /*
     * 启动下载线程
     */
    private void startDownload(String url) {
        new DownloadThread(url).start();
    }

    /*
    * 显示重试对话框
    * */
    private void showRetryDialog() {
        // Called from DownloadThread, so the dialog is posted to the UI thread. Retry opens a new
        // progress dialog and download; the other button ends the process with System.exit(0).
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showCustomDialogWithoutDefaults(activity, null, "连接超时，请检查网络后再试", "重新加载", "退出", new DialogUtils.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        showDownloadDialog();
                    }
                }, new DialogUtils.CancelListener() {

                    @Override
                    public void onCancel() {
                        System.exit(0);
                    }
                });
            }
        });
    }

    /*
     * 下载线程
     */
    private class DownloadThread extends Thread {
        String url;

        public DownloadThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                // When external storage is not mounted, nothing is downloaded and only the
                // progress dialog is dismissed.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    // 获得SD卡根目录路径
                    String sdPath = Environment.getExternalStorageDirectory() + "/";
                    saveDir = sdPath + "ExampleUserClient";
                    URL url = new URL(this.url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Connect and read each time out after three seconds; a timeout throws into
                    // the catch below, which opens the retry dialog.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setRequestMethod("GET");
                    // Any status other than 200 shows the retry dialog without writing a file.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        int length = conn.getContentLength();
                        InputStream is = conn.getInputStream();
                        // 判断是否存在目录路径不存在则创建
                        File file = new File(saveDir);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // The APK is saved under a fixed name that installApk rebuilds from
                        // saveDir, so both places must change together.
                        String apkPath = saveDir + "/" + "示例客户端";
                        File apkFile = new File(apkPath);
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        int count = 0;
                        // 缓存
                        byte[] buf = new byte[1024];
                        int ch;
                        // 下载
                        do {
                            ch = is.read(buf);
                            // A read of zero or fewer bytes counts as the end of the stream; the
                            // install starts once the file is closed.
                            if (ch <= 0) {
                                break;
                            }
                            count += ch;
                            // 刷新进度条
                            progress = (int) (((float) count / length) * 100);
                            handler.sendEmptyMessage(1);
                            fos.write(buf, 0, ch);
                        } while (true);

                        fos.close();
                        is.close();
                        // 下载成功
                        handler.sendEmptyMessage(2);
                    } else {
                        showRetryDialog();
                    }
                }
            } catch (Exception e) {
                showRetryDialog();
            }
            // Runs after success, failure or an unmounted card, and closes the progress dialog if
            // one was opened.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        File apk = new File(saveDir, "示例客户端");
        // The downloaded file is checked before install; a package-name or signature mismatch
        // deletes it and offers a retry.
        if (!isSignedAsInstalledApp(apk)) {
            apk.delete();
            showRetryDialog();
            return;
        }
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(saveDir, "示例客户端"));
            it.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else {
            Uri uri = Uri.fromFile(new File(saveDir, "示例客户端"));
            it.setDataAndType(uri, "application/vnd.android.package-archive");
        }

        activity.startActivity(it);
    }

    /**
     * 校验下载的APK与当前应用包名及签名一致
     */
    private boolean isSignedAsInstalledApp(File apk) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects an archive that cannot be parsed, carries no signatures or declares a different
        // package name.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !activity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so the
            // APK passes only with the same signatures as the running app.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
