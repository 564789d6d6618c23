/*
 * Shows every repair request in a list with a filter panel that the title bar's right button
 * toggles. The panel holds a start date, an end date and a state spinner. Searching validates the
 * dates and calls queryRepairs(), which sends the filters and the current user's ids to the
 * server. handleRepairList() rebuilds the list and four per-state counters from the response.
 * Tapping a row opens RepairActivity with that repair. The query also reruns in every onResume()
 * with the panel's current values.
 */
package com.melvitix.jsnx.book.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.adapter.MapSpinnerAdapter;
import com.melvitix.jsnx.book.adapter.RepairAdapter;
import com.melvitix.jsnx.book.bean.RepairBean;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.view.DatePickerHelper;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描    述: 全部报修
 */
public class AllRevisionListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.lv_repair)
    ListView lvRepair;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.sp_state)
    Spinner spState;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_dfp)
    TextView tvDfp;
    @BindView(R.id.tv_dwx)
    TextView tvDwx;
    @BindView(R.id.tv_ywx)
    TextView tvYwx;
    @BindView(R.id.tv_ywc)
    TextView tvYwc;
    @BindView(R.id.dialog)
    LinearLayout dialog;

    /**
     * Today's date as yyyy-MM-dd, fixed when the views are set up; validateDates compares the end
     * date against it.
     */
    private String today;
    //数量
    private int unassignedCount = 0, unrepairedCount = 0, repairedCount = 0, completedCount = 0;
    private DatePickerHelper datePicker;
    private List<RepairBean> repairs = new ArrayList<>();
    private RepairAdapter repairAdapter;
    /**
     * The raw repairerList string from the latest response, passed unchanged to RepairActivity; it
     * stays empty until a query succeeds.
     */
    private String repairers = "";//维修工列表
    /**
     * A TreeMap sorts by key, so the entries iterate as "", "A", "C", "F", "M" rather than in
     * insertion order.
     */
    private TreeMap<String, String> stateOptions = new TreeMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("全部报修");
        setRightButtonText("筛选");
        //Json
        gson = new Gson();
        initViews();
        datePicker = new DatePickerHelper(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_revision_list);
    }

    private void initViews() {
        repairAdapter = new RepairAdapter(activity, repairs);
        lvRepair.setAdapter(repairAdapter);
        lvRepair.setOnItemClickListener(this);
        // The default range runs from one month back to today. Calendar.add clamps the day when
        // the earlier month is shorter, so the 31st becomes that month's last day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        today = format.format(date);
        tvEndTime.setText(format.format(date));
        Calendar calendar = Calendar.getInstance();// 初始化日期类
        calendar.setTime(date);// 把当前时间赋给日历
        calendar.add(Calendar.MONTH, -1);
        tvStartTime.setText(format.format(calendar.getTime()));
        stateOptions.put("", "全部");
        stateOptions.put("C", "待分配");
        stateOptions.put("A", "待维修");
        stateOptions.put("M", "已维修");
        stateOptions.put("F", "已完成");
        spState.setAdapter(new MapSpinnerAdapter(appContext, stateOptions));
    }

    @OnClick({R.id.tv_start_time, R.id.tv_end_time, R.id.tv_search,R.id.dismiss})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_time:
                // Both date fields share one DatePickerHelper, which receives the tapped view.
                datePicker.show(view);
                break;
            case R.id.tv_end_time:
                datePicker.show(view);
                break;
            case R.id.tv_search:
                // Search closes the panel and resets the button text before validating, so the
                // panel stays closed even when validation fails and a toast is shown.
                dialog.setVisibility(View.GONE);
                final String endDate = tvEndTime.getText().toString();
                final String startDate = tvStartTime.getText().toString();
                setRightButtonText("筛选");
                if (validateDates(startDate, endDate)) {
                    String state = spState.getSelectedItem().toString();
                    queryRepairs(state, startDate, endDate);
                }
                break;
            case R.id.dismiss:
                dialog.setVisibility(View.GONE);
                setRightButtonText("筛选");
                break;
        }
    }

    //日期验证
    private boolean validateDates(final String startDate, final String endDate) {

        try {
            // Only the case where exactly one date is empty is rejected here; two empty dates go
            // on to the comparisons.
            if (!TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
                Toast.makeText(activity, "截止日期不能为空", Toast.LENGTH_SHORT).show();
                return false;
            } else if (TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                Toast.makeText(activity, "起始日期不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
            //截止日期不能晚于当前日期
            if (CipherUtils.compareDates(endDate, today) < 0) {
                Toast.makeText(activity, "截止日期不能大于当前日期", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Each comparison rejects the search on a negative compareDates result. A
            // ParseException from either one is caught below, shown as an invalid-date toast, and
            // returns false.
            if (CipherUtils.compareDates(startDate, endDate) < 0) {
                Toast.makeText(activity, "起始日期不能大于截止日期", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(activity, "请选择正确日期", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void queryRepairs(String state, String startDate, String endDate) {
        // GlobalState.currentUser must be set, or building the parameters fails before any request
        // is sent.
        Map<String, String> params = new HashMap<>();
        params.put("state", state);
        params.put("beginDate", startDate);
        params.put("endDate", endDate);
        params.put("userId", GlobalState.currentUser.getMobileid());
        params.put("orgcode", GlobalState.currentUser.getDepartmentseq());
        // The same value 4 is passed as the flag extra in onItemClick.
        params.put("flag", "4");
        params.put("mobileid", GlobalState.currentUser.getMobileid());
        params.put("devcode", GlobalState.deviceCode);
        requestHelper.request("queryAllRepairList.do", params, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The response object's toString() is parsed as JSON text.
                handleRepairList(obj.toString());
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * 处理报修列表
     */
    private void handleRepairList(String response) {
        JSONObject jsonObject = JsonUtil.parseObject(response);
        // The list and the four counters are reset on every response, so a repeated query replaces
        // the previous results instead of adding to them.
        repairs.clear();
        unassignedCount = 0;
        unrepairedCount = 0;
        repairedCount = 0;
        completedCount = 0;
        JSONArray repairJsonArray = JsonUtil.parseArray(JsonUtil.getString(jsonObject, "allrepairList"));
        for (int i = 0; i < repairJsonArray.length(); i++) {
            JSONObject repairJson = JsonUtil.getJSONObjectAt(repairJsonArray, i);
            // Each array element is turned back into JSON text and then into a RepairBean.
            RepairBean repairBean = gson.fromJson(repairJson.toString(), RepairBean.class);
            repairs.add(repairBean);
            // States other than C, A, M and F are still listed but counted under none of the four
            // labels.
            switch (repairBean.getState()) {
                case "C":
                    unassignedCount++;
                    break;
                case "A":
                    unrepairedCount++;
                    break;
                case "M":
                    repairedCount++;
                    break;
                case "F":
                    completedCount++;
                    break;
            }
        }
        //维修工
        repairers = JsonUtil.getString(jsonObject, "repairerList");
        tvDfp.setText("(" + unassignedCount + ")");
        tvDwx.setText("(" + unrepairedCount + ")");
        tvYwx.setText("(" + repairedCount + ")");
        tvYwc.setText("(" + completedCount + ")");
        // repairs is cleared and refilled in place, so the adapter is only notified and is not
        // given a new list.
        repairAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes repairs directly, in the order the server returned them.
        RepairBean repairBean = repairs.get(position);
        Intent intent = new Intent(this, RepairActivity.class);
        intent.putExtra("flag", 4);
        intent.putExtra("state", repairBean.getState());
        intent.putExtra("repairid", repairBean.getRepairid());
        // Every row passes the repairer list from the most recent response.
        intent.putExtra("repairers", repairers);
        intent.putExtra("remark", repairBean.getRemark());
        intent.putExtra("areaname", repairBean.getAreaname());
        intent.putExtra("typename", repairBean.getTypename());
        // The whole bean is sent as well as its separate fields, so RepairBean must be
        // Serializable or Parcelable for putExtra to accept it.
        intent.putExtra("bean", repairBean);
        startActivity(intent);
    }

    /**
     * Keeps the right button's text in step with the panel: "关闭" while it is open, "筛选" while it
     * is closed.
     */
    @Override
    public void onRightButtonClick(View view) {
        //筛选框显示时关闭，否则显示
       if (dialog.getVisibility()==View.VISIBLE){
           dialog.setVisibility(View.GONE);
           setRightButtonText("筛选");
       }else {
           dialog.setVisibility(View.VISIBLE);
           setRightButtonText("关闭");
       }
    }

    /**
     * Back first closes an open panel; only a press while the panel is closed leaves the screen
     * through the base class.
     */
    @Override
    protected void onLeftButtonClick() {
        //点击返回时判断筛选状态，弹窗是否消失
        if (dialog.getVisibility()==View.VISIBLE){
            dialog.setVisibility(View.GONE);
            setRightButtonText("筛选");
        }else{
            super.onLeftButtonClick();
        }
    }

    /**
     * Runs on first display and again on each return, such as from RepairActivity. It uses the
     * current filter values without validating them, so the list and counts show changes made
     * elsewhere.
     */
    @Override
    protected void onResume() {
        //按当前筛选条件查询
        final String state = spState.getSelectedItem().toString();
        final String startDate = tvStartTime.getText().toString();
        final String endDate = tvEndTime.getText().toString();
        queryRepairs(state,startDate,endDate);
        super.onResume();
    }
}
