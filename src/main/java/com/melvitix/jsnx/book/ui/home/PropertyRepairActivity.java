/*
 * Shows a repair menu whose entries appear according to the role the server reports for the
 * current user. onCreate asks for the role once, keeps it in a global field and posts a message
 * whose code makes one entry visible; the handler then applies that on the main thread. Taps on
 * any entry go to one click method, which opens the matching list or form.
 */
package com.melvitix.jsnx.book.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.RepairBean;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class PropertyRepairActivity extends BaseFragmentActivity {

	@BindView(R.id.ll_repair)
	LinearLayout llRepair;
	@BindView(R.id.ll_built_reprot)
	LinearLayout llBuiltReprot;
	@BindView(R.id.ll_review_approval)
	LinearLayout llReviewApproval;
	@BindView(R.id.ll_all)
	LinearLayout llAll;
	@BindView(R.id.ll_repair_repair)
	LinearLayout llRepairRepair;

	/**
	 * Code 51 shows llRepairRepair, 52 shows llReviewApproval and 53 shows llAll; any other code
	 * changes nothing.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 51:
				llRepairRepair.setVisibility(View.VISIBLE);
				break;
			case 52:
				llReviewApproval.setVisibility(View.VISIBLE);
				break;
			case 53:
				llAll.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		setTitle("物业报修");
		Map<String, String> params = new HashMap<>();
		params.put("userId", GlobalState.currentUser.getMobileid());
		params.put("mobileid", GlobalState.currentUser.getMobileid());
		params.put("devcode", GlobalState.deviceCode);
		// The role is kept in GlobalState.currentStatus, not just used for the menu here.
		requestHelper.request("queryRepairApproveRole.do", params, new ResponseCallback() {
			@Override
			public void onSuccess(Object res) {
				GlobalState.currentStatus = JsonUtil.getString(JsonUtil.parseObject(res.toString()), "flag");
				// Role 2 posts 51, role 1 or 3 posts 52, and role 4 posts 53. Any other value, for
				// example 0, leaves those three entries as the layout set them.
				if (GlobalState.currentStatus.equals("2")) {
					handler.sendEmptyMessage(51);// 维修填报人
				} else if (GlobalState.currentStatus.equals("1") || GlobalState.currentStatus.equals("3")) {
					handler.sendEmptyMessage(52);// 维修审批人
				} else if (GlobalState.currentStatus.equals("4")) {
					handler.sendEmptyMessage(53);// 全部可见
				}
			}

			@Override
			public void onError(String errorMsg) {
				DialogUtils.showMessage(activity, errorMsg);
			}
		});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_property_repair);
	}

	@OnClick({ R.id.ll_repair, R.id.ll_built_reprot, R.id.ll_review_approval, R.id.ll_all,
        R.id.ll_repair_repair })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_repair:
			Intent intent = new Intent(this, RepairApprovalListActivity.class);
			// RepairApprovalListActivity gets flag 1 here and flag 2 from the approval entry; that
			// extra is the only difference between the two entries.
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		case R.id.ll_built_reprot:
            // A new report starts with flag 0, state B, empty id, repairers and remark strings,
            // and an empty RepairBean.
            RepairBean bean = new RepairBean();
			Intent createIntent = new Intent(this, RepairActivity.class);
			createIntent.putExtra("flag", 0);
			createIntent.putExtra("state", "B");
			createIntent.putExtra("repairid", "");
			createIntent.putExtra("repairers", "");
			createIntent.putExtra("remark", "");
			createIntent.putExtra("bean", bean);
			startActivity(createIntent);
			break;
		case R.id.ll_review_approval:
			Intent approvalIntent = new Intent(this, RepairApprovalListActivity.class);
			approvalIntent.putExtra("flag", 2);
			startActivity(approvalIntent);
			break;
		case R.id.ll_all:
			startActivity(new Intent(this, AllRevisionListActivity.class));
			break;
		case R.id.ll_repair_repair:
			startActivity(new Intent(this, RepairRepairActivity.class));
			break;
		default:
			break;
		}
	}
}
