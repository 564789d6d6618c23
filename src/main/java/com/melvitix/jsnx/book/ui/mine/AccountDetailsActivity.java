/*
 * Shows the user's balance and account number, plus the transactions between two chosen dates, and
 * opens a transaction's detail screen when its row is tapped. onCreate sets up the list, creates
 * the pickers and today's date, requests the balance and today's transactions, and only then
 * attaches the picker listeners. The pickers and todayDate must exist before those later steps use
 * them. Each picker confirmation reloads the list with the range shown in the two date fields.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.adapter.PayDetailAdapter;
import com.melvitix.jsnx.book.bean.PayDetailBean;
import com.melvitix.jsnx.book.bean.PersonInfoBean;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.view.DatePickerPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AccountDetailsActivity extends BaseFragmentActivity {

  /**
   * The backing list is shared with detailAdapter and refilled in place. Row positions index it
   * directly.
   */
  List<PayDetailBean.TransListBean> transList=new ArrayList<>();
  @BindView(R.id.tv_money) TextView tv_money;
  @BindView(R.id.tv_date) TextView tv_date;
  @BindView(R.id.tv_date2) TextView tv_date2;
  @BindView(R.id.tv_account) TextView tv_account;
  @BindView(R.id.lv_account ) ListView lv;

  private PayDetailAdapter detailAdapter;
  private String todayDate;

  DatePickerPopup fromDatePicker;
  DatePickerPopup toDatePicker;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    this.setTitle("账户明细");
    initList();
    initDates();
    loadAmount();
    loadDetails(todayDate,todayDate);
    initDateListeners();
  }

  private void initDateListeners() {
    // Both pickers trigger the same reload from both fields' text, so the query always spans start
    // to end, whichever end was changed.
    fromDatePicker.setOnDateConfirmListener(new DatePickerPopup.OnDateConfirmListener() {
      @Override public void onDateConfirm() {
        loadDetails(tv_date.getText().toString().trim(),
            tv_date2.getText().toString().trim());
      }
    });

    toDatePicker.setOnDateConfirmListener(new DatePickerPopup.OnDateConfirmListener() {
      @Override public void onDateConfirm() {
        loadDetails(tv_date.getText().toString().trim(),
            tv_date2.getText().toString().trim());
      }
    });
  }

  @Override protected void initLayout() {
    setContentView(R.layout.activity_accounts_details);
  }
  /**
   * A tapped row's position selects the TransListBean in transList. Its trsjnlno is passed as a
   * string extra to ShopDetailsActivity.
   */
  private void initList() {
    detailAdapter=new PayDetailAdapter(this,transList);
    lv.setAdapter(detailAdapter);
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        int trsjnlno=  transList.get(i).getTrsjnlno();
        Map<String, Object> extras = new HashMap<>();

        extras.put("trsjnlno", String.valueOf(trsjnlno));
        ActivityStack.openWithExtras(activity, ShopDetailsActivity.class, extras);


      }
    });

  }


  /**
   * Each date field opens its own picker, anchored to the tapped view.
   */
  @OnClick({R.id.tv_date, R.id.tv_date2}) public void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.tv_date://tv_date选择器
        fromDatePicker.show(view);
        break;
      case R.id.tv_date2:
        toDatePicker.show(view);

        break;


    }

  }

  /**
   * Builds the transaction query from the user's mobile id, device code and the phone number
   * encrypted with CipherUtils. The date range is sent only when starttime is non-empty, and
   * endtime then goes along unchecked. If encryption throws, the error is logged and the request
   * is still sent without phoneno. A successful reply replaces transList's contents and refreshes
   * the list.
   */
  private void loadDetails(String starttime, String endtime){
    Map<String, String> map = new HashMap<>();
    String phoneno = "";

    try {
      map.put("mobileid", GlobalState.currentUser.getMobileid());
      map.put("devcode", GlobalState.deviceCode);
      phoneno = CipherUtils.encrypt(GlobalState.currentUser.getMobilephone(), "abcdefgh" + "                ");
      map.put("phoneno", phoneno);
      if(!TextUtils.isEmpty(starttime)){
        map.put("starttime", starttime);
        map.put("endtime", endtime);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    requestHelper.request("queryTraDetail.do",map, new ResponseCallback<PayDetailBean>() {
      @Override public void onSuccess(PayDetailBean value) {
        transList.clear();
        List<PayDetailBean.TransListBean> list=value.getTransList();
        transList.addAll(list);
        detailAdapter.notifyDataSetChanged();

      }
    });

  }

  /**
   * Uses the same request fields as loadDetails, without the dates. The reply's ecacct amount and
   * number fill the balance and account views.
   */
  private void loadAmount() {
    Map<String, String> map = new HashMap<>();
    String phoneno = "";

    try {
      map.put("mobileid", GlobalState.currentUser.getMobileid());
      map.put("devcode", GlobalState.deviceCode);

      phoneno = CipherUtils.encrypt(GlobalState.currentUser.getMobilephone(), "abcdefgh" + "                ");
      map.put("phoneno", phoneno);

    } catch (Exception e) {
      e.printStackTrace();
    }

    requestHelper.request("queryUserAmount.do",map, new ResponseCallback<PersonInfoBean>() {
      @Override public void onSuccess(PersonInfoBean value) {
        tv_money.setText(value.getEcacct().getAmount());
        tv_account.setText(value.getEcacct().getElcaNo());

      }
    });

  }

  /**
   * Both fields start with today's date in yyyy-MM-dd form as text and hint. That is the range
   * onCreate loads first.
   */
  private void initDates() {
    fromDatePicker =new DatePickerPopup(activity);
    toDatePicker =new DatePickerPopup(activity);

    Date today = new Date();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    todayDate = dateFormat.format(today);
    tv_date2.setHint(todayDate);
    tv_date.setHint(todayDate);
    tv_date2.setText(todayDate);
    tv_date.setText(todayDate);
  }

}
