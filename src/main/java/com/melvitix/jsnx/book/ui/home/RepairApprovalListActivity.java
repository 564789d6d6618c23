/*
 * Shows a list of repair requests in one of two modes chosen by the integer "flag" extra: 1 lists
 * the user's own requests, 2 lists requests awaiting approval. onCreate reads the mode and
 * attaches the adapter. onResume fetches the matching list every time the screen returns to the
 * front, so coming back from a detail screen reloads it. Both fetches lead to parseRepairList,
 * which refills the shared list in place and tells the adapter. Tapping a row opens RepairActivity
 * with that row's data, the mode, and the repairer list from the latest response.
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
 * 报修审批/我的报修
 */
public class RepairApprovalListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	private RepairAdapter adapter;
	/**
	 * The adapter is given this same list object in onCreate. Reloads must clear and refill it
	 * rather than replace it, or the adapter would go on showing the old list.
	 */
	List<RepairBean> repairs = new ArrayList<>();
	@BindView(R.id.lv_repair_approval)
	ListView lvRepairApproval;
	/**
	 * Any value other than 1 or 2 leaves the title unset, makes onResume load nothing, and makes
	 * parseRepairList leave the list empty.
	 */
	private int flag = 0;
	/**
	 * Raw "repairerList" string from the latest response, passed on to RepairActivity without
	 * parsing; it stays empty until a load succeeds.
	 */
	private String repairers = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		gson = new Gson();
		// The launching Intent must carry extras. If the "flag" key is missing, Bundle.getInt
		// returns 0, and the screen then loads nothing.
		flag = getIntent().getExtras().getInt("flag");
		lvRepairApproval.setOnItemClickListener(this);
		if (flag == 1) {// 我的报修
			setTitle("我的报修");
		} else if (flag == 2) {// 报修审批
			setTitle("报修审批");
		}
		adapter = new RepairAdapter(activity, repairs, flag);
		lvRepairApproval.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (flag == 1) {// 我的报修
			loadMyRepairs();
		} else if (flag == 2) {// 报修审批
			loadApprovalList();
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.avtivity_repair_approval_list);
	}

	/**
	 * 我的报修 获取报修列表
	 */
	private void loadMyRepairs() {
		Map<String, String> params = new HashMap<>();
		params.put("userId", GlobalState.currentUser.getMobileid());
		params.put("orgcode", GlobalState.currentUser.getDepartmentseq());
		// The flag sent to the server is GlobalState.currentStatus, not this screen's mode.
		params.put("flag", GlobalState.currentStatus);
		params.put("mobileid", GlobalState.currentUser.getMobileid());
		params.put("devcode", GlobalState.deviceCode);
		// onError does nothing, so after a failed request the list keeps whatever it showed
		// before.
		requestHelper.request("queryRepairList.do", params, new ResponseCallback() {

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
	 * 报修审批 获取审批列表
	 */
	private void loadApprovalList() {
		Map<String, String> params = new HashMap<>();
		params.put("orgcode", GlobalState.currentUser.getDepartmentseq());
		params.put("flag", GlobalState.currentStatus);
		params.put("mobileid", GlobalState.currentUser.getMobileid());
		params.put("devcode", GlobalState.deviceCode);
		requestHelper.request("queryRepairApproveList.do", params, new ResponseCallback() {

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
		// The list is cleared before the mode is checked. For example, a flag-1 response whose
		// "repairList" holds three objects gives three RepairBean rows; with an unknown mode no
		// rows are left.
		repairs.clear();
		if (flag == 1) {
			JSONArray jsonArray = JsonUtil.parseArray(JsonUtil.getString(jsonObject, "repairList"));
			for (int i = 0; i < jsonArray.length(); i++) {
				RepairBean bean = gson.fromJson(JsonUtil.getJSONObjectAt(jsonArray, i).toString(), RepairBean.class);
				repairs.add(bean);
			}
		} else if (flag == 2) {
			JSONArray jsonArray = JsonUtil.parseArray(JsonUtil.getString(jsonObject, "repairApproveList"));
			for (int i = 0; i < jsonArray.length(); i++) {
				RepairBean bean = gson.fromJson(JsonUtil.getJSONObjectAt(jsonArray, i).toString(), RepairBean.class);
				repairs.add(bean);
			}
		}
		// Read in both modes and kept for the next row tap.
		repairers = JsonUtil.getString(jsonObject, "repairerList");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Indexes repairs directly by position, on the basis that the list view's rows are exactly
		// the adapter's rows over this same list.
		RepairBean bean = repairs.get(position);
		Intent intent = new Intent(this, RepairActivity.class);
		// The mode is passed on together with selected fields and the whole bean, so RepairBean
		// has to be a type that Intent extras accept.
		intent.putExtra("flag", flag);
		intent.putExtra("state", bean.getState());
		intent.putExtra("repairid", bean.getRepairid());
		intent.putExtra("repairers", repairers);
		intent.putExtra("remark", bean.getRemark());
		intent.putExtra("areaname", bean.getAreaname());
		intent.putExtra("typename", bean.getTypename());
		intent.putExtra("bean", bean);
		startActivity(intent);
	}

}
