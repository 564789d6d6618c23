/*
 * Lists the repair requests returned by queryBeforeRepairList.do, reusing the approval list's
 * layout and adapter type. initList connects the adapter to the shared repairs list, and
 * parseRepairList refills that list in place and notifies the adapter. The list is loaded in
 * onCreate and again in every onResume, so changes made in RepairActivity show up on return.
 * Tapping a row opens RepairActivity in mode 3 with that row's data.
 */
package com.melvitix.jsnx.book.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.adapter.RepairAdapter;
import com.melvitix.jsnx.book.bean.RepairBean;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.util.JsonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报修维修，维修人员报修维修列表
 */
public class RepairRepairActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    private RepairAdapter adapter;
    private List<RepairBean> repairs = new ArrayList<>();
    @BindView(R.id.lv_repair_approval)
    ListView lvRepairApproval;
    private String repairers = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("报修维修");

        gson = new Gson();
        // initList has to run first, because parseRepairList calls notifyDataSetChanged on the
        // adapter that initList creates.
        initList();
        loadRepairs();
    }

    private void initList() {
        adapter = new RepairAdapter(activity, repairs);
        lvRepairApproval.setAdapter(adapter);
        lvRepairApproval.setOnItemClickListener(this);
    }

    /**
     * 获取维修列表
     */
    private void loadRepairs() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalState.currentUser.getMobileid());
        params.put("orgcode", GlobalState.currentUser.getDepartmentseq());
        // The flag is fixed at "2" here, whereas the approval list sends
        // GlobalState.currentStatus.
        params.put("flag", "2");
        params.put("mobileid", GlobalState.currentUser.getMobileid());
        params.put("devcode", GlobalState.deviceCode);
        requestHelper.request("queryBeforeRepairList.do", params, new ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
                parseRepairList(result.toString());
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * 解析报修列表
     */
    private void parseRepairList(String json) {
        JSONObject jsonObject = JsonUtil.parseObject(json);
        repairs.clear();
        // Only "beforeRepairList" is read. Each element becomes one RepairBean through Gson, after
        // the clear above has removed the previous rows.
        JSONArray jsonArray = JsonUtil.parseArray(JsonUtil.getString(jsonObject, "beforeRepairList"));
        for (int i = 0; i < jsonArray.length(); i++) {
            RepairBean bean = gson.fromJson(JsonUtil.getJSONObjectAt(jsonArray, i).toString(), RepairBean.class);
            repairs.add(bean);
        }
        repairers = JsonUtil.getString(jsonObject, "repairerList");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RepairBean bean = repairs.get(position);
        Intent intent = new Intent(this, RepairActivity.class);
        // Mode 3 tells RepairActivity it was opened from this list; the approval list passes 1 or
        // 2 instead.
        intent.putExtra("flag", 3);
        intent.putExtra("state", bean.getState());
        intent.putExtra("repairid", bean.getRepairid());
        intent.putExtra("repairers", repairers);
        intent.putExtra("remark", bean.getRemark());
        intent.putExtra("areaname", bean.getAreaname());
        intent.putExtra("typename", bean.getTypename());
        intent.putExtra("bean", bean);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so the list follows any changes made in the detail screen.
        loadRepairs();
        super.onResume();
    }

    @Override
    protected void initLayout() {
        // This is the same layout as RepairApprovalListActivity, which is why the bound ListView's
        // id is lv_repair_approval.
        setContentView(R.layout.avtivity_repair_approval_list);
    }
}
