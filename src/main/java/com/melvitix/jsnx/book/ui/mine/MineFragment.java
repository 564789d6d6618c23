/*
 * Runs the "mine" profile screen: it shows the signed-in user's name, department path, app version
 * and avatar, and routes each menu row to a screen, dialog or server request. Every request reads
 * the shared GlobalState.currentUser and GlobalState.deviceCode and goes through
 * activity.requestHelper. Payment rows first check for an electronic account, and scanning also
 * goes through a camera-permission step before openPayment. The contact-book update runs as a
 * chain: the dept tree is saved to the "AllMobile" preferences, then updateHandler asks for a
 * download key and URL, downloadDatabase fetches an encrypted file on a worker thread, and the
 * file is decrypted and reopened as the "test.db" database.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragment;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.config.GlobalConfig;
import com.melvitix.jsnx.book.bean.PersonInfoBean;
import com.melvitix.jsnx.book.bean.UserBean;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.crypto.ImageUtils;
import com.melvitix.jsnx.book.store.AssetDatabaseManager;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.LoginActivity;
import com.melvitix.jsnx.book.ui.mine.gesture.GestureSelectActivity;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.AppUtils;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.ImageLoader;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.Logger;
import com.melvitix.mobile.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads views only after ButterKnife has bound them in onCreateView, and relies on the inherited
 * activity, contentView and progressDialog fields.
 */
public class MineFragment extends BaseFragment {

    @BindView(R.id.ivLeft)
    ImageView ivLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_branch_title)
    TextView tvBranchTitle;
    @BindView(R.id.tv_branch)
    TextView tvBranch;
    @BindView(R.id.tv_branch2)
    TextView tvBranch2;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.iv_title)
    ImageView ivTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.view_line1)
    View viewLine1;
    @BindView(R.id.view_line2)
    View viewLine2;
    @BindView(R.id.ll_ssmm)
    LinearLayout llSsmm;
    @BindView(R.id.ll_xgmm)
    LinearLayout llXgmm;
    @BindView(R.id.ll_quit)
    LinearLayout llQuit;
    @BindView(R.id.ll_qchc)
    LinearLayout llQchc;
    @BindView(R.id.ll_update)
    LinearLayout llUpdate;
    @BindView(R.id.ll_jbxx)
    LinearLayout llJbxx;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.ll_scane)
    LinearLayout ll_scane;
    @BindView(R.id.ll_pay_code)
    LinearLayout ll_pay_code;
    @BindView(R.id.ll_mine_bank)
    LinearLayout ll_mine_bank;
    private List<UserBean> userList = new ArrayList<>();
    private boolean loaded = false;
    private SharedPreferences allMobilePrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view must be stored in contentView before binding, because ButterKnife.bind
        // on the next line fills every @BindView field from it; touching a bound view before that
        // step would throw a NullPointerException.
        contentView = inflater.inflate(R.layout.fragment_mine, container,false);
        ButterKnife.bind(this,contentView);
        tvTitle.setText("我的");
        ivLeft.setVisibility(View.GONE);
        initViews();

        // Opens the same "AllMobile" preferences file that the contact-book update writes its
        // "tree" JSON into.
        allMobilePrefs = activity.getSharedPreferences("AllMobile", Context.MODE_PRIVATE);
        return contentView;
    }

    /**
     * Hides rows by user type and by GlobalState.isBusy, then starts the async avatar lookup, so
     * it has to run after the views are bound.
     */
    private void initViews() {
        // The personal-info row is hidden when either condition holds, for example maintenancetype
        // "M" with any outsourcetype.
        if("M".equals(GlobalState.currentUser.getMaintenancetype()) || "1".equals(GlobalState.currentUser.getOutsourcetype())){
            llJbxx.setVisibility(View.GONE);
        }
        // When isBusy is false, all three payment-related rows (scan, bank, pay code) are hidden
        // together.
        if(!GlobalState.isBusy){
            ll_scane.setVisibility(View.GONE);
            ll_mine_bank.setVisibility(View.GONE);
            ll_pay_code.setVisibility(View.GONE);
        }
        Map<String, String> objectMap = new HashMap<>();
        objectMap.put("userId", GlobalState.currentUser.getMobileid());
        // On success the profilePhotoUrl field is handed to ImageLoader; onError is empty, so a
        // failed lookup leaves ivTitle as it is.
        activity.requestHelper.request("profilePhotoQry.do", objectMap, new ResponseCallback(true) {
            @Override
            public void onSuccess(Object result) {
                String profilePhotoUrl = JsonUtil.getString(JsonUtil.parseObject(result.toString()), "profilePhotoUrl");
                ImageLoader.loadUrlWithPlaceholder(ivTitle, profilePhotoUrl, activity.getApplicationContext());
            }

            @Override
            public void onError(String error) {
            }
        });
    }
    @Override
    public void onResume() {
        // Runs on every resume rather than in onCreateView, so name and department changes made on
        // other screens appear when the user returns.
        String deptname = GlobalState.currentUser.getDeptname();
        tvName.setText(GlobalState.currentUser.getUsername());
        if(!TextUtils.isEmpty(deptname)){
            // The department path is split on "/": "A/B/C" sets the title to A, tvBranch to B and
            // tvBranch2 to C; "A/B" hides the second separator and tvBranch2; "A" hides both
            // branch views and both separators. Segments after the third are never shown.
            String [] dept =deptname.split("/");
            if(dept.length==1){
                viewLine1.setVisibility(View.GONE);
                viewLine2.setVisibility(View.GONE);
                tvBranch.setVisibility(View.GONE);
                tvBranch2.setVisibility(View.GONE);
            }else if(dept.length==2){
                viewLine2.setVisibility(View.GONE);
                tvBranch2.setVisibility(View.GONE);
                tvBranch.setText(dept[1]);
            }else {
                tvBranch.setText(dept[1]);
                tvBranch2.setText(dept[2]);
            }
            // The first segment is always the title, whatever the number of segments.
            tvBranchTitle.setText(dept[0]);
        }else {
            viewLine1.setVisibility(View.GONE);
            viewLine2.setVisibility(View.GONE);
            tvBranch.setVisibility(View.GONE);
            tvBranch2.setVisibility(View.GONE);
            tvBranchTitle.setVisibility(View.GONE);
        }
        tvVersion.setText("版本号：" + AppUtils.getVersionName(activity));
        super.onResume();
    }
    /**
     * One handler serves every clickable row plus the avatar, dispatching on the view id.
     */
    @OnClick({R.id.ll_ssmm, R.id.ll_xgmm, R.id.ll_jbxx, R.id.ll_scane, R.id.ll_mine_bank, R.id.ll_pay_code, R.id.ll_qchc, R.id.ll_update, R.id.ll_about, R.id.ll_quit, R.id.iv_title})
    public void onViewClick(View view) {
        switch (view.getId()) {
            /*编辑头像*/
            case R.id.iv_title:
                // ImageTitleActivity reports the picked built-in image as a map whose "img" entry
                // is a drawable resource id.
                ActivityStack.openWithCallback(activity, ImageTitleActivity.class, new ActivityStack.ResultCallback<Map<String, Integer>>() {
                    @Override
                    public void onResult(Map<String, Integer> result) {
                        // The Integer is unboxed to int here, so the result map has to contain
                        // "img".
                        int resId = result.get("img");
                        uploadProfileResource(resId);
                    }
                });
                break;
            /*删除缓存*/
            case R.id.ll_qchc:
                // Shows the progress dialog, and a Handler on the UI thread dismisses it after a
                // fixed 2000 ms and then shows the success message; no files are touched in this
                // branch.
                progressDialog.setMessage("缓存清除中。。。");
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        DialogUtils.showMessage(activity,"清除缓存成功!");
                    }
                },2000);
                break;
            /*设置手势密码*/
            case R.id.ll_ssmm:
                ActivityStack.open(activity, GestureSelectActivity.class);
                break;
            /*修改密码*/
            case R.id.ll_xgmm:
                ActivityStack.open(activity, ChangePasswordActivity.class);
                break;
            /*个人信息*/
            case R.id.ll_jbxx:
                ActivityStack.open(activity, PersonMessageActivity.class);
                break;
            /*安全退出*/
            case R.id.ll_quit:
                // Only the confirm listener acts; cancel simply closes the dialog.
                DialogUtils.showCustomDialogWithoutDefaults(activity, "安全退出", "确定安全退出", "确定", "取消",
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // LoginActivity gets the extra password="change" and is started
                                // before ActivityStack.exitAll is called, so the login screen is
                                // already launched when the stack is closed.
                                Bundle bundle = new Bundle();
                                bundle.putString("password","change");
                                navigateTo(LoginActivity.class,bundle);
                                ActivityStack.exitAll(activity);
                            }
                        }, new DialogUtils.CancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            /*通讯录更新*/
            case R.id.ll_update:
                progressDialog.setMessage("通讯录数据更新中。。。");

                Map<String, String> objectMap = new HashMap<>();
                objectMap.put("user", GlobalState.currentUser.getMobilephone());
                objectMap.put("userId", GlobalState.currentUser.getMobileid());
                objectMap.put("userDeptSeq", GlobalState.currentUser.getDepartmentseq());
                objectMap.put("devcode", GlobalState.deviceCode);
                // This first request returns the dept tree; the database download is started only
                // after it succeeds, through updateHandler message 100.
                activity.requestHelper.request("queryUserAllowDeptsForPMBS.do", objectMap, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        progressDialog.dismiss();
                        // commit() writes synchronously, so the tree is on disk before
                        // isInitialized is set and the next step starts.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("AllMobile", Context.MODE_PRIVATE).edit();
                        editor.putString("tree", result.toString());
                        editor.commit();
                        GlobalState.isInitialized = true;
                        // The thread only posts message 100; updateHandler was created with the
                        // fragment, so the follow-up request runs on that handler's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                updateHandler.sendEmptyMessage(100);
                            }
                        }).start();
                    }

                    @Override
                    public void onError(String s) {
                        DialogUtils.showMessage(activity, s);
                    }
                });
                break;
            case R.id.ll_pay_code:
                openPayment(false);
                break;
            case R.id.ll_scane:
                try {
                    // Scan and bank rows send the same ecacctQuery.do request and differ only in
                    // what happens when the account exists.
                    Map<String, String> objectMap1 = new HashMap<>();
                    objectMap1.put("userId", GlobalState.currentUser.getMobileid());
                    objectMap1.put("devcode", GlobalState.deviceCode);
                    // If encryption of the phone number throws, the catch below prints it and no
                    // request is sent for this click.
                    objectMap1.put("payerno", CipherUtils.encrypt(GlobalState.currentUser.getMobilephone(), "abcdefgh                "));
                    activity.requestHelper.request("ecacctQuery.do", objectMap1, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // An isexist of "1" leads to the camera permission check with request
                            // code 300, which onPermissionGranted maps to openPayment(true); any
                            // other value shows the no-account message.
                            if ("1".equals(JsonUtil.getString(JsonUtil.parseObject(result.toString()), "isexist"))) {
                                askPermissions(300, Manifest.permission.CAMERA);
                            }else{
                                DialogUtils.showMessage(activity,"您暂无电子账户号，请联系相关人员进行维护！");
                            }
                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_mine_bank:
                try {
                    Map<String, String> objectMap2 = new HashMap<>();
                    objectMap2.put("userId", GlobalState.currentUser.getMobileid());
                    objectMap2.put("devcode", GlobalState.deviceCode);
                    objectMap2.put("payerno", CipherUtils.encrypt(GlobalState.currentUser.getMobilephone(), "abcdefgh                "));
                    activity.requestHelper.request("ecacctQuery.do", objectMap2, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // When the account exists, the bank row opens AccountDetailsActivity
                            // directly; no permission step is involved.
                            if ("1".equals(JsonUtil.getString(JsonUtil.parseObject(result.toString()), "isexist"))) {
                                ActivityStack.open(activity, AccountDetailsActivity.class);
                            }else{
                                DialogUtils.showMessage(activity,"您暂无电子账户号，请联系相关人员进行维护！");
                            }
                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Holds the account number from the last queryUserAmount.do reply, so the later scan callback
     * can still read it.
     */
    private String elcaNo;
    /**
     * scan=true opens ScanningActivity and pays the scanned shop; scan=false opens
     * PaySweepActivity with the account number and the current avatar.
     */
    private void openPayment(final boolean scan){
        Map<String, String> objectMap = new HashMap<>();
        try {
            objectMap.put("mobileid", GlobalState.currentUser.getMobileid());
            objectMap.put("devcode", GlobalState.deviceCode);
            // mobileid and devcode are added before this line, so if encryption throws the request
            // is still sent, only without phoneno.
            objectMap.put("phoneno", CipherUtils.encrypt(GlobalState.currentUser.getMobilephone(), "abcdefgh                "));
        }catch (Exception e){
            e.printStackTrace();
        }
        activity.requestHelper.request("queryUserAmount.do", objectMap, new ResponseCallback<PersonInfoBean>() {
            @Override
            public void onSuccess(PersonInfoBean result) {
                // The account number is read through getEcacct() without a null check, so the
                // reply must carry that object.
                elcaNo = result.getEcacct().getElcaNo();
                if (scan) {
                    ActivityStack.openWithCallback(activity, ScanningActivity.class, new ActivityStack.ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            // An empty scan result is ignored; otherwise its text becomes shopId
                            // and is passed with elcaNo to PayActivity.
                            if (!TextUtils.isEmpty(result.toString())) {
                                Map objectMap = new HashMap();
                                objectMap.put("shopId", result.toString());
                                objectMap.put("elcaNo", elcaNo);
                                ActivityStack.openWithExtras(activity, PayActivity.class, objectMap);

                            }
                        }
                    });
                } else {
                    // This check is only on the pay-code path; the scan path forwards elcaNo even
                    // when it is empty.
                    if (!TextUtils.isEmpty(elcaNo)) {
                        Map objectMap2 = new HashMap();
                        objectMap2.put("elcaNo", elcaNo);
                        // Only a BitmapDrawable yields a bitmap; while the avatar has not loaded,
                        // or holds another drawable type, null is passed.
                        objectMap2.put("bitmap", ivTitle.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) ivTitle.getDrawable()).getBitmap() : null);//个人头像，未加载时为空
                        ActivityStack.openWithExtras(activity, PaySweepActivity.class, objectMap2);
                    }else{
                        ToastUtil.showToast(activity,"您暂无电子账户号，请联系相关人员进行维护！");
                    }
                }
            }
        });

    }

    /*****************************动态设置权限*****************************/
    private boolean hasPermissions(String... permissions) {
        // Returns false at the first permission not granted, and true for an empty list.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below API 23 permissions are granted at install, so it goes straight to onPermissionGranted;
     * otherwise an existing grant skips the system prompt.
     */
    public void askPermissions(int requestCode, String... permissions) {
        // M及以上版本，需要请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermissions(permissions)) {
                onPermissionGranted(requestCode);        //已有授权，权限请求成功
            } else {
                // Uses the fragment's requestPermissions, so the answer arrives in this fragment's
                // onRequestPermissionsResult with the same request code.
                requestPermissions(permissions, requestCode);
            }
        } else {
            // 老版本，不需要请求，直接进行下一步操作
            onPermissionGranted(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which matches the single permission asked for here; an
        // empty result array counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        } else {
            DialogUtils.showMessage(activity, "您拒绝授权,会导致功能无法正常使用，可以在系统设置中重新开启权限");
        }
    }

    /**
     * Request code 100 starts the camera and 300 starts scan payment; any other code does nothing.
     */
    private void onPermissionGranted(int requestCode) {
        // 对于请求成功的情况，进行相关操作
        if (requestCode == 100) {
            takePhoto();
        }else if(requestCode == 300){
            openPayment(true);
        }
    }

    /*****************************拍照*****************************/
    // 照片file对象
    private File photoFile;
    /**
     * Static, so the directory path is computed once when the class loads.
     */
    private static String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + "com.melvitix.jsnx.book" + File.separator + "imgTitle" + File.separator;
    private static final String storageStatus = Environment.getExternalStorageState() + File.separator;
    private String photoPath = "";

    /**
     * Builds the photo path and launches the system camera with result code 200, which
     * onActivityResult matches.
     */
    private void takePhoto() {
        // If external storage is not mounted, photoPath keeps whatever value it held before this
        // call.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(imageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name uses only the date, so all photos taken on one day share one path,
            // e.g. imageDir + "2024-05-01" + ".jpg".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(System.currentTimeMillis());
            String toPhotoFile = imageDir + simpleDateFormat.format(date);
            photoPath = toPhotoFile + ".jpg";
        }
        // photoFile is kept in a field because onActivityResult reads the captured image from it
        // later.
        photoFile = new File(photoPath);

        //调用系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.addCategory(Intent.CATEGORY_DEFAULT);
        //判断版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, photoFile.getPath());
            Uri uri = activity.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            // Older versions accept a plain file Uri; a camera-facing extra is also added on this
            // path only.
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            intentCamera.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }

        startActivityForResult(intentCamera, 200);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture with code 200 is handled; a cancelled camera leaves everything
        // unchanged.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            try {
                // The bitmap is read before the file is compressed; on an IOException photo stays
                // null and no upload dialog appears.
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.fromFile(photoFile));
                ImageUtils.compressImageFile(photoFile.getPath());
                bitmap = ImageUtils.compressBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

            final Bitmap photo = bitmap;
            if (photo != null) {
                DialogUtils.showCustomDialog(activity, "拍摄成功，是否上传头像！", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {

                        Map<String, String> objectMap = new HashMap<>();
                        objectMap.put("userId", GlobalState.currentUser.getMobileid());
                        try {
                            // Uploads the encoded file at photoPath, not the in-memory bitmap; if
                            // encoding throws, the request is still sent without profilePhoto.
                            objectMap.put("profilePhoto", CipherUtils.encodeFile(photoPath).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        objectMap.put("mobileid", GlobalState.currentUser.getMobileid());
                        objectMap.put("devcode", GlobalState.deviceCode);
                        activity.requestHelper.request("profilePhotoUpdate.do", objectMap, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                DialogUtils.showMessage(activity, "头像上传成功");
                                // The background is cleared so that only the new image shows, and
                                // the view is updated only after the server accepts the upload.
                                ivTitle.setBackground(null);
                                ivTitle.setImageBitmap(photo);
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
                    }
                }, new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });

            }

        }
    }

    /**
     * 上传图片
     */
    private void uploadProfileResource(final int resId) {
        // Same upload request as the camera path, but the photo is a bundled drawable decoded to a
        // bitmap and then encoded.
        Map<String, String> objectMap = new HashMap<>();
        objectMap.put("userId", GlobalState.currentUser.getMobileid());
        objectMap.put("profilePhoto", CipherUtils.encodeBitmap(BitmapFactory.decodeResource(getResources(), resId, null)));
        objectMap.put("mobileid", GlobalState.currentUser.getMobileid());
        objectMap.put("devcode", GlobalState.deviceCode);
        activity.requestHelper.request("profilePhotoUpdate.do", objectMap, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                ToastUtil.showToast(activity, "头像上传成功");
                ivTitle.setBackground(null);
                ivTitle.setImageResource(resId);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    GlobalState.dbDownloadState = "1";
                    Map<String, String> objectMap = new HashMap<>();
                    objectMap.put("userid", GlobalState.currentUser.getMobileid());
                    objectMap.put("devcode", GlobalState.deviceCode);
                    activity.requestHelper.request("queryAllMobileForPMBS.do", objectMap, new ResponseCallback() {
                        @Override
                        public void onSuccess(final Object result) {
                            // Replaces the shared progressDialog field with a new non-cancelable
                            // dialog, which the worker thread and case 101 later dismiss.
                            progressDialog = new ProgressDialog(getContext());
                            progressDialog.setMessage("通讯录数据更新中。。。");
                            progressDialog.setCancelable(false);
                            progressDialog.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress_icon));
                            progressDialog.show();
                            // The old database and the old ".z" download are deleted first, so the
                            // existence check after decryption only passes if this run produced a
                            // new file.
                            File localfile = new File(GlobalState.recordsDbPath);
                            if (localfile.exists()) {
                                localfile.delete();
                            }
                            File localfile1 = new File(GlobalState.recordsDbPath + ".z");
                            if (localfile1.exists()) {
                                localfile1.delete();
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The reply's "key" and "URL" fields are passed to
                                    // downloadDatabase, which runs a blocking HTTP call and must
                                    // stay off the main thread.
                                    downloadDatabase(JsonUtil.getString(JsonUtil.parseObject(result.toString()), "key"),JsonUtil.getString(JsonUtil.parseObject(result.toString()), "URL"));
                                    // The download lands in recordsDbPath + ".z" and is decrypted
                                    // into recordsDbPath itself.
                                    CipherUtils.decryptFile(GlobalState.recordsDbPath + ".z", GlobalState.recordsDbPath);
                                    File localfile = new File(GlobalState.recordsDbPath);
                                    if (localfile.exists()) {
                                        progressDialog.dismiss();
                                        // Sets the "test.db" flag to false in the preferences file
                                        // named after AssetDatabaseManager's class, then closes
                                        // and reopens "test.db" from the new file.
                                        getContext().getSharedPreferences(AssetDatabaseManager.class.toString(), Context.MODE_PRIVATE).edit().putBoolean("test.db", false).commit();
                                        GlobalState.databaseManager.closeDatabase("test.db");
                                        // GlobalState.database is swapped for the new handle and
                                        // the cached users list is cleared, so lookups are read
                                        // again from the new data.
                                        GlobalState.database = GlobalState.databaseManager.openDatabase("test.db", GlobalState.recordsDbPath);
                                        GlobalState.users.clear();
                                        GlobalState.dbDownloadState = "2";
                                    } else {
                                        progressDialog.dismiss();
                                        updateHandler.sendEmptyMessage(101);
                                    }

                                }
                            }).start();
                            // Set as soon as the worker thread starts, not when the download
                            // finishes.
                            GlobalState.isReady = true;
                        }

                        @Override
                        public void onError(String s) {
                            DialogUtils.showMessage(activity, s);
                        }
                    });

                    break;
                // Can arrive from downloadDatabase, from the missing-file branch above, or from
                // both in one run; dismissing only a showing dialog keeps the handling repeatable.
                case 101:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    GlobalState.dbDownloadState = "3";
                    Toast.makeText(getContext(), "文件下载失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
            }
        }
    };

    /**
     * Runs on the calling thread and blocks until the body is read; every IOException is reported
     * as message 101 instead of being thrown.
     */
    private void downloadDatabase(String key, String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("devcode", GlobalState.deviceCode);
        formBodyBuilder.add("key", key);
        formBodyBuilder.add("userid", GlobalState.currentUser.getMobileid());
        formBodyBuilder.add("url", url);
        Request.Builder requestBuilder = new Request.Builder()
                .header("Accept", "*/*")
                .header("_locale", "zh_CN")
                .url(GlobalConfig.serverUrl + "downloadDBForPMBS.do");
        // Posts devcode, key, userid and url as form fields to downloadDBForPMBS.do under
        // GlobalConfig.serverUrl.
        requestBuilder.post(formBodyBuilder.build());
        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            InputStream is = null;
            // The body is copied in 2048-byte chunks, and the running byte count is logged after
            // each write.
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            try {
                long total = response.body().contentLength();
                Logger.logError("TAG", "total------>" + total);
                long current = 0;
                is = response.body().byteStream();
                // 储存下载文件的目录
                File dir = new File(GlobalState.recordsDbPath).getParentFile();
                // mkdir creates only the last directory level, so the parent of that directory
                // must already exist.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // Writes to the ".z" name that the caller decrypts afterwards.
                File downloadFile = new File(GlobalState.recordsDbPath + ".z");
                downloadFile.createNewFile();
                fos = new FileOutputStream(downloadFile);
                while ((len = is.read(buf)) != -1) {
                    current += len;
                    fos.write(buf, 0, len);
                    Logger.logError("TAG", "current------>" + current);
                }
                fos.flush();
            } catch (IOException e) {
                // A read or write failure here, a failed close below, and a failed request in the
                // outer catch each send message 101.
                updateHandler.sendEmptyMessage(101);
            } finally {
                try {
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    updateHandler.sendEmptyMessage(101);
                }
            }
        } catch (IOException e1) {
            updateHandler.sendEmptyMessage(101);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
