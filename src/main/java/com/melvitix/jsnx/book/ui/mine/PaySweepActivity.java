/*
 * Shows a payment QR code, with a logo, for the elcaNo passed through ActivityStack, fetched from
 * QRCodeProduce.do. After the first successful fetch, two timers start: every 2 s the code's
 * status is polled from QRCodeQuery.do, and every 60 s a new code is requested. When a poll
 * reports the code used, the response is handed to PayResultActivity and this screen finishes. A
 * rejected fetch toasts its message and finishes. onDestroy cancels both timers.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.crypto.TaskScheduler;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.zxing.encode.QrCodeEncoder;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.ToastUtil;
import com.google.zxing.WriterException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaySweepActivity extends BaseFragmentActivity {


    @BindView(R.id.pay_sweep_iv)
    ImageView sweep;
    @BindView(R.id.tv_tishi)
    TextView tv_tishi;
    private Bitmap logoBitmap;
    /**
     * Set false on the first navigation, so a poll response that arrives later cannot open a
     * second result screen.
     */
    private boolean notNavigated = true;

    TaskScheduler queryTimer;
    private TaskScheduler refreshTimer;
    private String elcaNo;
    private String qrCodeId;
    private String qrCode;
    /**
     * requestQrCode is also called on each refresh, so this flag makes sure the timers start only
     * once.
     */
    private boolean firstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
            // The account number and the logo bitmap come from the extras of the current
            // ActivityStack entry.
            Map<String, Object> currentExtras = ActivityStack.getCurrentExtras();
            elcaNo = (String) currentExtras.get("elcaNo");
            logoBitmap = (Bitmap) currentExtras.get("bitmap");

        setTitle("付款码");
        tv_tishi.setText("付款码每分钟更新，请当面使用勿泄露");
        requestQrCode();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_pay_sweep);
    }


    private void requestQrCode() {
        Map<String, String> map = new HashMap<>();
        map.put("elacno", elcaNo);
        map.put("devcode", GlobalState.deviceCode);
        map.put("mobileid", GlobalState.currentUser.getMobileid());
        activity.requestHelper.request("QRCodeProduce.do", map, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Only "000000" is taken as success. Any other code shows _RejMsg and closes the
                // screen, even on a periodic refresh.
                if (JsonUtil.getString(data,"_RejCode").equals("000000")){
                    qrCode = JsonUtil.getString(data,"QRcode");
                    // qrCodeId is overwritten on each refresh, so later polls query the newest
                    // code.
                    qrCodeId = JsonUtil.getString(data,"QRcodeid");
                    showQrCode(qrCode);
                    // 首次生成成功后启动查询与刷新计时器
                    if (firstRun) {
                        startTimers();
                        firstRun = false;
                    }
                }else {
                   ToastUtil.showToast(activity,JsonUtil.getString(data,"_RejMsg"));
                   finish();
                }
            }
        }, false);
    }


    private void showQrCode(String qrCode) {
        // 显示二维码和logo
        try {
            Bitmap bitmap = QrCodeEncoder.addLogo(QrCodeEncoder.createQrCode(qrCode), logoBitmap, 1);
            sweep.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }


    @OnClick
    public void onClick(View view) {
        view.getId();
    }

    private void startTimers() {
        queryTimer = new TaskScheduler(activity);
        // A 2000 ms delay and period means the first poll runs 2 s after the first code appears.
        queryTimer.scheduleTask(2000, 2000, new TaskScheduler.TaskCallback() {
            @Override
            public void execute() {
                // Each tick is posted with runOnUiThread, so requests and UI work run on the main
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // finish() drops requestHelper while the timers run until onDestroy.
                        if (requestHelper != null) queryQrStatus();
                    }
                });
            }
        });
        refreshTimer = new TaskScheduler(activity);
        // A 60000 ms period matches the on-screen note that the code changes every minute.
        refreshTimer.scheduleTask(60000, 60000, new TaskScheduler.TaskCallback() {
            @Override
            public void execute() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestHelper != null) requestQrCode();
                    }
                });
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Each timer is null until the first successful fetch, hence the checks.
        if (queryTimer != null)
            queryTimer.cancelTask();
        if (refreshTimer != null)
            refreshTimer.cancelTask();
        super.onDestroy();


    }

    private void queryQrStatus() {
        Map<String, String> map = new HashMap<>();
        map.put("QRcodeid", qrCodeId);
        map.put("devcode", GlobalState.deviceCode);
        map.put("mobileid", GlobalState.currentUser.getMobileid());

        activity.requestHelper.request("QRCodeQuery.do", map, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String isused = JsonUtil.getString(data,"isused");
                // All three conditions must hold. Without the flag, overlapping 2 s polls could
                // each start PayResultActivity.
                if (JsonUtil.getString(data,"_RejCode").equals("000000") && isused.equals("1") && notNavigated) {
                    // 二维码已付款，跳转到一个新的页面
                    notNavigated = false;
                    Intent intent = new Intent(activity,PayResultActivity.class);
                    // The full response goes as a string. PayResultActivity reads payeeacname,
                    // transamount, transtime and state from it.
                    intent.putExtra("data",data.toString());
                    startActivity(intent);
                    finish();
                }
            }
        }, false);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
