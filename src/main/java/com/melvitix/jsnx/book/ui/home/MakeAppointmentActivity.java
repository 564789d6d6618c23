/*
 * Runs a two-step order screen over a food list passed in through GlobalState.teaBars. The list
 * first shows every candidate; bt_select copies the ticked candidates into selectedTeaBars and
 * switches the ListView to selectedAdapter, whose selection listener keeps the total in amTv
 * current. bt_submit sends the still-ticked selected items as JSON to addOrderInfo.do, with
 * submitPending blocking a second send until the request finishes, and tvRight removes ticked
 * items after a confirm dialog. onDestroy drops the shared list.
 */
package com.melvitix.jsnx.book.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.adapter.MakeAppointmentAdapter;
import com.melvitix.jsnx.book.bean.TeaBarBean;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约点餐
 */
public class MakeAppointmentActivity extends BaseFragmentActivity {

    @BindView(R.id.list_message)
    ListView listMessage;
    @BindView(R.id.amTv)
    TextView amTv;
    @BindView(R.id.bt_select)
    Button btSelect;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    /**
     * Replaced in initViews by the list from GlobalState.teaBars, so it may be null; initViews and
     * the bt_select branch check for that.
     */
    private List<TeaBarBean> teaBars = new ArrayList<>();
    /**
     * Holds the same bean objects as teaBars, so a bean's select flag and quantity are shared
     * between both lists.
     */
    private List<TeaBarBean> selectedTeaBars = new ArrayList<>();
    private MakeAppointmentAdapter selectedAdapter;
    private MakeAppointmentAdapter candidateAdapter;
    /**
     * Set when an order request is sent and reset in onFinish, so taps on bt_submit in between
     * send nothing.
     */
    private boolean submitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("");
        initViews();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_make_appointment);

    }

    private void initViews() {
        teaBars = GlobalState.teaBars;
        if (teaBars != null && teaBars.size() > 0) {
            for (TeaBarBean bean : teaBars) {
                // Each candidate starts at quantity 1, stored as a string and parsed later in
                // updateTotal.
                bean.setNum("1");
            }
        }

        // Only the selected-items adapter gets a listener, so its changes recompute the total; the
        // candidate adapter shown first has none.
        selectedAdapter = new MakeAppointmentAdapter(activity, selectedTeaBars, false,
                new MakeAppointmentAdapter.SelectionListener() {
                    @Override
                    public void onSelectionChanged() {
                        updateTotal();
                    }
                });
        candidateAdapter = new MakeAppointmentAdapter(activity, teaBars, true);

        listMessage.setAdapter(candidateAdapter);
    }

    private void updateTotal() {
        double total = 0.00;
        // Sums price times quantity over the selected beans that are still ticked; for example,
        // price 12.5 with quantity 2 plus price 3 with quantity 1 gives 28.0, shown as the text
        // 28.0. A price or quantity that cannot be parsed throws NumberFormatException.
        List<TeaBarBean> list = new ArrayList<>();
        if (selectedTeaBars != null && selectedTeaBars.size() > 0) {
            for (TeaBarBean bean : selectedTeaBars) {
                if (bean.isSelect()) {
                    list.add(bean);
                }
            }
        }
        for (TeaBarBean bean : list) {
            String num = bean.getNum();
            total = total + Double.valueOf(bean.getPrice()) * Integer.valueOf(num);
        }
        amTv.setText("" + total + "");
    }


    @OnClick({R.id.bt_select, R.id.bt_submit,R.id.tvRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_select:
                if (teaBars != null && teaBars.size() > 0) {
                    //选择商品
                    for (TeaBarBean bean : teaBars) {
                        if (bean.isSelect()) {
                            selectedTeaBars.add(bean);
                        }
                    }
                    if (selectedTeaBars == null || selectedTeaBars.size() <= 0) {
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    } else {
                        // Switching to selectedAdapter ends the pick step; the total, the submit
                        // button and the right-hand button text take over from here.
                        listMessage.setAdapter(selectedAdapter);
                        updateTotal();
                        amTv.setVisibility(View.VISIBLE);
                        btSelect.setVisibility(View.GONE);
                        btSubmit.setVisibility(View.VISIBLE);
                        setRightButtonText("");
                    }
                } else {
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_submit:
                Map<String, String> params = null;
                try {
                    params = new HashMap<>();
                    params.put("mobileid", GlobalState.currentUser.getMobileid());
                    params.put("devcode", GlobalState.deviceCode);
                    params.put("userId", GlobalState.currentUser.getMobileid());
                    params.put("orgcode", GlobalState.currentUser.getDepartmentseq());
                    params.put("payerno", CipherUtils.encrypt(GlobalState.currentUser.getMobilephone(), ""));
                    params.put("payeeno", getIntent().getStringExtra("shopId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only beans still ticked in the selected list are ordered; unticked rows stay
                // visible but are left out of both the order and the total.
                List<TeaBarBean> list = new ArrayList<>();
                if (selectedTeaBars != null && selectedTeaBars.size() > 0) {
                    for (TeaBarBean bean : selectedTeaBars) {
                        if (bean.isSelect()) {
                            list.add(bean);
                        }
                    }
                }
                if (list == null || list.size() == 0) {
                    Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                } else if (!submitPending) {
                    submitPending = true;
                    // Gson serializes the ticked beans into orderInfoList, so their fields,
                    // including num and price, go to the server as JSON.
                    params.put("orderInfoList", gson.toJson(list));
                    requestHelper.request("addOrderInfo.do", params, new ResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject respObj) {
                            String code = JsonUtil.getString(respObj, "");
                            // Only the code 000000 counts as success, and confirming the dialog
                            // closes the screen; any other code shows _RejMsg from the response.
                            if (code.equals("000000")) {
                                DialogUtils.showMessageWithConfirm(activity, "预约成功，已从您账户完成扣款！"
                                        , new DialogUtils.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                finish();
                                            }
                                        });
                            } else {
                                Toast.makeText(activity, JsonUtil.getString(respObj, "_RejMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Runs when the request has ended, whatever its outcome
                        // (BaseRequest.notifyFinish), so the order can be sent again.
                        @Override
                        public void onFinish() {
                            submitPending = false;
                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
                }
                break;
            case R.id.tvRight:
                DialogUtils.showCustomDialogWithoutDefaults(activity, "", "是否要删除当前所选食品", "", "",
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (selectedTeaBars != null && selectedTeaBars.size() > 0) {
                                    //选择商品
                                    for (int i = 0; i < selectedTeaBars.size(); i++) {
                                        if (selectedTeaBars.get(i).isSelect()) {
                                            selectedTeaBars.remove(i);
                                            i--;
                                        }
                                    }
                                }
                                // After removal the list and total are refreshed; removing every
                                // row leaves a total of 0.0.
                                selectedAdapter.notifyDataSetChanged();
                                updateTotal();
                            }
                        }, new DialogUtils.CancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared list reference once the screen is gone, so GlobalState no longer holds
        // the beans whose quantities were set here.
        GlobalState.teaBars = null;
    }
}
