/*
 * Lists the line items of one transaction. The transaction number is read from the "trsjnlno"
 * extra of the current ActivityStack entry. It is sent with the user's mobileid and the device
 * code to TrsDetailQuery.do. The adapter is bound to the items list once in initList, and each
 * reply refills that same list in place and notifies the adapter.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.adapter.ShopDetailAdapter;
import com.melvitix.jsnx.book.bean.ShopDetailsBean;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopDetailsActivity extends BaseFragmentActivity {
    @BindView(R.id.lv_shop) ListView lv;
    private ShopDetailAdapter adapter;
    List<ShopDetailsBean.ResultListBean> items = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_shop_details);
    }


    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        ButterKnife.bind(this);

        setTitle("商品明细");
        // initList has to run before loadDetails so the adapter exists by the time a reply
        // arrives.
        initList();
        loadDetails();
    }

    private void initList() {
        adapter = new ShopDetailAdapter(this, items);
        lv.setAdapter(adapter);
    }

    private void loadDetails() {
        String trsjnlno = (String) ActivityStack.getCurrentExtras().get("trsjnlno");
        Map<String, String> parms = new HashMap<>();
        parms.put("mobileid", GlobalState.currentUser.getMobileid());
        parms.put("devcode", GlobalState.deviceCode);
        parms.put("trsjnlno", trsjnlno);
        requestHelper.request("TrsDetailQuery.do", parms, new ResponseCallback<ShopDetailsBean>() {
            @Override
            public void onSuccess(ShopDetailsBean details) {
                // The list is cleared and refilled rather than replaced, because the adapter holds
                // a reference to this same list object.
                items.clear();
                List<ShopDetailsBean.ResultListBean> resultList = details.getResultList();
                items.addAll(resultList);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
