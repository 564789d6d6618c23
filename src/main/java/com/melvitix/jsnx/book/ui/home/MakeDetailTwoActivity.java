/*
 * Shows one reservation order chosen on the previous screen: an optional note and a list of its
 * item lines. onCreate binds the views, then reads the order from a global field, shows or hides
 * the note block, and gives the adapter the order's item list. The order must be stored in that
 * global field before this screen starts, since it is read directly here.
 */
package com.melvitix.jsnx.book.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.MakeDetailBean;
import com.melvitix.jsnx.book.store.GlobalState;

import java.util.ArrayList;
import java.util.List;

public class MakeDetailTwoActivity extends BaseFragmentActivity {

	@BindView(R.id.tv_df)
	TextView tvDf;
	@BindView(R.id.ll_df)
	LinearLayout llDf;
	@BindView(R.id.lv_shop)
	ListView lvShop;
	private MyAdapter adapter;
	private MakeDetailBean bean;

	/**
	 * Starts empty and is then replaced, not filled, by the order's own item list; the adapter
	 * reads whichever list this field holds at the time.
	 */
	public List<MakeDetailBean.EachInfo> eachInfos = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		setTitle("预约详情");
		showOrderInfo();
		initList();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_make_detail_two);
	}

	private void showOrderInfo() {
		bean = GlobalState.makeDetail;
		// An empty or null note hides the whole note block and a non-empty one shows it; the text
		// is set in both cases.
		if (TextUtils.isEmpty(bean.getOrderInfo())) {
			llDf.setVisibility(View.GONE);
		} else {
			llDf.setVisibility(View.VISIBLE);
		}
		tvDf.setText(bean.getOrderInfo());
		eachInfos = bean.getListEachOrderInfo();
	}

	private void initList() {
		adapter = new MyAdapter();
		lvShop.setAdapter(adapter);
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return eachInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return eachInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Fresh rows get a new holder stored in their tag and recycled rows reuse it; all four
			// fields are overwritten below, so no text from an earlier item remains.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.item_make_two, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MakeDetailBean.EachInfo info = eachInfos.get(position);
			holder.tvShopId.setText(info.getShopId());
			holder.tvName.setText(info.getName());
			holder.tvNumber.setText(info.getNumber());
			holder.tv_price.setText(info.getprice());
			return convertView;
		}

		class ViewHolder {

			@BindView(R.id.tv_shopId)
			TextView tvShopId;
			@BindView(R.id.tv_name)
			TextView tvName;
			@BindView(R.id.tv_number)
			TextView tvNumber;
			@BindView(R.id.tv_price)
			TextView tv_price;

			ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}

	}
}
