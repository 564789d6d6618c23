/*
 * Shows the current user's reservation orders in a pull-to-refresh list and opens a detail screen
 * for the tapped one. onCreate binds the views, wires the adapter and refresh listener, then
 * fetches once, and each later swipe fetches again. A successful reply replaces the contents of
 * the orders list, which the adapter reads by position. A tap hands the chosen bean to the next
 * screen through a global field, not through the intent.
 */
package com.melvitix.jsnx.book.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.MakeDetailBean;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约明细
 */
public class MakeDetailActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
	private MyAdapter adapter;
	@BindView(R.id.list_message)
	ListView listMessage;
	@BindView(R.id.sr_list)
	SwipeRefreshLayout srList;
	/**
	 * The one backing list shared with MyAdapter; it is cleared and refilled in place, so the
	 * adapter never needs a new reference.
	 */
	private List<MakeDetailBean> orders = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up from the content view, so the layout from initLayout must already be
		// installed when this runs.
		ButterKnife.bind(this);
		setTitle("预约明细");
		initViews();
		loadOrders();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_make_detail);
	}

	private void initViews() {
		adapter = new MyAdapter();
		listMessage.setAdapter(adapter);
		listMessage.setOnItemClickListener(this);
		srList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadOrders();
			}
		});
	}

	private void loadOrders() {
		Map<String, String> params = new HashMap<>();
		params.put("userId", GlobalState.currentUser.getMobileid());
		params.put("mobileid", GlobalState.currentUser.getMobileid());
		params.put("devcode", GlobalState.deviceCode);
		requestHelper.request("queryOrderInfo.do", params, new ResponseCallback(true) {
			@Override
			public void onSuccess(Object res) {
				// Clearing before adding means each reply replaces all rows, never appends to
				// earlier ones.
				orders.clear();
				String list = JsonUtil.getString(JsonUtil.parseObject(res.toString()), "listOrderInfo");
				// The listOrderInfo field holds a JSON array string; the TypeToken keeps the
				// generic element type, so Gson builds MakeDetailBean items rather than plain
				// maps.
				List<MakeDetailBean> data = gson.fromJson(list, new TypeToken<List<MakeDetailBean>>() {
				}.getType());
				orders.addAll(data);
				adapter.notifyDataSetChanged();
				srList.setRefreshing(false);
			}

			@Override
			public void onError(String errorMsg) {
				srList.setRefreshing(false);
				com.melvitix.jsnx.book.crypto.DialogUtils.showMessage(activity, errorMsg);
			}
		});
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes orders directly, because the adapter shows rows in the same order
		// as the list.
		GlobalState.makeDetail = orders.get(position);
		startActivity(new Intent(this,MakeDetailTwoActivity.class));
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A holder is inflated and tagged only for a fresh row; recycled rows reuse the holder
			// from their tag, so every field below must be set on each call.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.item_make_detail, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MakeDetailBean bean = orders.get(position);
			holder.tvTime.setText(bean.getCreateTime());
			holder.tv_order.setText("订单号:" + bean.getorderId());
			// State C shows pending, E processed and F completed; any other code sets an empty
			// label, so a recycled row never keeps an old state.
			if (bean.getState().equals("C")) {
				holder.tvState.setText("待处理");
			} else if (bean.getState().equals("E")) {
				holder.tvState.setText("已处理");
			} else if (bean.getState().equals("F")) {
				holder.tvState.setText("已完成");
			} else {
				holder.tvState.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			@BindView(R.id.tv_time)
			TextView tvTime;
			@BindView(R.id.tv_state)
			TextView tvState;
			@BindView(R.id.tv_order)
			TextView tv_order;

			ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}

	}
}
