/*
 * Shows a shop picker and the goods of the chosen shop, and lets the user go on to book with that
 * shop. Creating the view binds it, sets up the grid and pull-to-refresh, and requests the shop
 * list. The shop reply fills the spinner, and the spinner's selection then loads that shop's goods
 * into the grid and into GlobalState.teaBars. Submitting re-requests the selected shop's goods and
 * then opens MakeAppointmentActivity. Pull-to-refresh restarts the chain from the shop request.
 */
package com.melvitix.jsnx.book.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragment;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.adapter.MapSpinnerAdapter;
import com.melvitix.jsnx.book.adapter.MyTeaAdapter;
import com.melvitix.jsnx.book.bean.TeaBarBean;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.view.ScollerGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class TeaBarFragment extends BaseFragment {

  @BindView(R.id.gv_tea_bar) ScollerGridView gvTeaBar;
  @BindView(R.id.sr_list) SwipeRefreshLayout srList;
  @BindView(R.id.bt_submit) Button btSubmit;
  @BindView(R.id.supmarket) Spinner supmarket;
  @BindView(R.id.ll_bottom) LinearLayout ll_bottom;

  private View rootView;
  private MyTeaAdapter teaAdapter;
  /**
   * The adapter was given this same list, so it is changed in place with clear and add and is
   * never reassigned.
   */
  private List<Map<String,String>> teaItems=new ArrayList<Map<String,String>>();
  /**
   * Maps a merchant id to its merchant number. It is rebuilt on each successful shop reply and
   * read on submit to pass the number on.
   */
  Map<String,String> shopCodes=new HashMap<>();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    gson = new Gson();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.fragment_tea_bar, container, false);
    ButterKnife.bind(this, rootView);
    initGrid();
    loadShops();
    // The bottom bar is hidden when GlobalState.isBusy is false. This is checked once each time
    // the view is created.
    if(!GlobalState.isBusy){
      ll_bottom.setVisibility(View.GONE);
    }
    return rootView;

  }

  private void initGrid() {
    teaAdapter=new MyTeaAdapter(activity,teaItems);
    gvTeaBar.setAdapter(teaAdapter);
    srList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        loadShops();
      }
    });
  }

  /**
   * Requests the shop list for org code "2" with the user's mobile id and device code. Only a
   * _RejCode of "000000" counts as success. Each listShopInfo entry then adds
   * merchantid→merchantname for the spinner and merchantid→merchantno to shopCodes. On success the
   * refresh indicator is left running for loadCommodities to stop; otherwise it is stopped here.
   */
  private void loadShops() {
    Map<String, String> map = new HashMap<>();
    map.put("orgcode", "2");
    map.put("mobileid", GlobalState.currentUser.getMobileid());
    map.put("devcode", GlobalState.deviceCode);

    activity.requestHelper.request("queryShopInfo.do",map,new ResponseCallback<JSONObject>(true){
        @Override public void onSuccess(JSONObject response) {
          if(JsonUtil.getString(response, "_RejCode").equals("000000")){
            JSONArray listArray = JsonUtil.getJSONArray(response, "listShopInfo");
            Map<String, String> shopNames = new HashMap<>();
            // Cleared before refilling so shops missing from the reply do not linger. A duplicate
            // merchant id keeps the last entry.
            shopCodes.clear();
            for (int i = 0; i < listArray.length(); i++) {
              shopNames.put(
                      JsonUtil.getString(JsonUtil.getJSONObjectAt(listArray, i), "merchantid"),
                      JsonUtil.getString(JsonUtil.getJSONObjectAt(listArray, i), "merchantname"));
              shopCodes.put(
                      JsonUtil.getString(JsonUtil.getJSONObjectAt(listArray, i), "merchantid"),
                      JsonUtil.getString(JsonUtil.getJSONObjectAt(listArray, i), "merchantno"));
            }
            setupSupermarket(shopNames);

          } else {
            srList.setRefreshing(false);
          }

        }
      });
  }


  /**
   * Replaces the spinner's adapter and listener on every shop reply. The selected item's string
   * form is sent as merchantid and later used as a shopCodes key, so the adapter's items must
   * stringify to merchant ids.
   */
  private void setupSupermarket(Map<String, String> shopNames) {
    MapSpinnerAdapter adapter = new MapSpinnerAdapter(activity, shopNames);
    supmarket.setAdapter(adapter);
    supmarket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String selectsupmarket = supmarket.getSelectedItem().toString();
        loadCommodities(selectsupmarket);
      }

      @Override public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
  }

  /**
   * Fetches one merchant's goods and parses the same resultList twice: into GlobalState.teaBars as
   * TeaBarBean objects, and into name/price maps that replace teaItems before the grid is
   * notified. Both outcomes stop the refresh indicator, and an error also shows the server's
   * message.
   */
  private void loadCommodities(String selectsupmarket) {
    Map<String, String> map = new HashMap<>();
    map.put("merchantid",selectsupmarket);
    map.put("mobileid", GlobalState.currentUser.getMobileid());
    map.put("devcode", GlobalState.deviceCode);

    activity.requestHelper.request("CommodityInfoQuery.do",map, new ResponseCallback() {
      @Override public void onSuccess(Object value) {
        // Cleared first so an empty resultList leaves an empty grid rather than the previous
        // shop's goods.
        teaItems.clear();
        JSONObject jsTeaBarList = JsonUtil.parseObject(value.toString());
        JSONArray listArray = JsonUtil.getJSONArray(jsTeaBarList, "resultList");
        GlobalState.teaBars = gson.fromJson(JsonUtil.getString(jsTeaBarList, "resultList"),
            new TypeToken<List<TeaBarBean>>() {
            }.getType());

        for(int i=0;i<listArray.length();i++) {
              JSONObject jsItem =JsonUtil.getJSONObjectAt(listArray, i);
          Map<String,String> teaItem=new HashMap<String, String>();
          teaItem.put("name",JsonUtil.getString(jsItem,"name"));
          teaItem.put("price",JsonUtil.getString(jsItem,"price"));
          teaItems.add(teaItem);
        }
        teaAdapter.notifyDataSetChanged();
        srList.setRefreshing(false);
      }

      @Override public void onError(String string) {
        srList.setRefreshing(false);
        DialogUtils.showMessage(activity, string);
      }
    });

  }

  /**
   * Re-queries the selected merchant's goods so GlobalState.teaBars is current, then opens
   * MakeAppointmentActivity with the merchant number as "shopId". The spinner selection is read
   * again when the reply arrives, so shopId follows the selection at that moment.
   */
  @OnClick({R.id.bt_submit}) public void viewClick(View view) {
    switch (view.getId()) {
      case R.id.bt_submit:

        Map<String, String> map = new HashMap<>();
        map.put("merchantid", supmarket.getSelectedItem().toString());

        map.put("mobileid", GlobalState.currentUser.getMobileid());
        map.put("devcode", GlobalState.deviceCode);

        activity.requestHelper.request("CommodityInfoQuery.do",map, new ResponseCallback() {
          @Override public void onSuccess(Object value) {
            JSONObject jsTeaBarList = JsonUtil.parseObject(value.toString());
            GlobalState.teaBars = gson.fromJson(JsonUtil.getString(jsTeaBarList, "resultList"),
                new TypeToken<List<TeaBarBean>>() {
                }.getType());

            Intent intent = new Intent(activity,MakeAppointmentActivity.class);
            intent.putExtra("shopId", shopCodes.get(supmarket.getSelectedItem().toString()));
            startActivity(intent);
          }

          @Override public void onError(String string) {

          }
        });
        break;
    }
  }

}
