/*
 * Shows one canteen's menu for a chosen day of the current week. On create it asks the server for
 * the canteen list, and the reply fills the canteen spinner and a date spinner holding Monday to
 * Sunday. Whenever both spinners hold a selection, a change in either one requests that day's
 * breakfast, lunch and dinner items and rebuilds three grid adapters from the reply. It then posts
 * message 50 so the handler shows only the non-empty sections, or the message panel when all are
 * empty. The three item lists are fields shared by the request callback and the handler.
 */
package com.melvitix.jsnx.book.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.BaseFragment;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.adapter.MyTeaAdapter;
import com.melvitix.jsnx.book.adapter.MapSpinnerAdapter;
import com.melvitix.jsnx.book.adapter.StringSpinnerAdapter;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.view.ScollerGridView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the date spinner's own listener, while the canteen spinner gets an anonymous listener
 * with the same body.
 */
public class CanteenFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    @BindView(R.id.sp_tea) Spinner spTea;
    @BindView(R.id.sp_canteen) Spinner sp_canteen;
    @BindView(R.id.ll_message) LinearLayout llMessage;
    @BindView(R.id.gv_breakfast) ScollerGridView gvBreakfast;
    @BindView(R.id.ll_breakfast) LinearLayout llBreakfast;
    @BindView(R.id.gv_lunch) ScollerGridView gvLunch;
    @BindView(R.id.ll_lunch) LinearLayout llLunch;
    @BindView(R.id.gv_dinner) ScollerGridView gvDinner;
    @BindView(R.id.ll_dinner) LinearLayout llDinner;
    @BindView(R.id.gv_afternoon_tea) ScollerGridView gvAfternoonTea;
    @BindView(R.id.ll_afternoon_tea) LinearLayout llAfternoonTea;
    @BindView(R.id.gv_night) ScollerGridView gvNight;
    @BindView(R.id.ll_night) LinearLayout llNight;

    /**
     * Today's date as yyyy-MM-dd, set once in onCreate and used only to pick the date spinner's
     * starting entry.
     */
    private String selectedDate;
    private View rootView;
    private MyTeaAdapter breakfastAdapter;
    /**
     * Each item list is replaced by loadMenus, filled by its callback and read by the handler to
     * decide visibility; it stays null until the first loadMenus call, and the handler treats null
     * as empty.
     */
    List<Map<String, String>> breakfastItems;
    private MyTeaAdapter lunchAdapter;
    List<Map<String, String>> lunchItems;
    private MyTeaAdapter dinnerAdapter;
    List<Map<String, String>> dinnerItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        loadCanteens();
    }

    private void loadCanteens() {
        Map<String, String> params = new HashMap<>();
        params.put("devcode", GlobalState.deviceCode);
        params.put("mobileid", GlobalState.currentUser.getMobileid());
        // Asks for the canteen list, sending the device code and the current user's mobile id.
        activity.requestHelper.request("TeaBarInfoQuery.do", params, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String rejCode = JsonUtil.getString(data, "_RejCode");
                // Only the reply code "000000" fills the spinner; any other code leaves it
                // unfilled and shows no message.
                if (rejCode.equals("000000")) {
                    JSONArray jsonArray = JsonUtil.getJSONArray(data, "resultList");
                    // Keyed by merchantid with merchantname as the value, so a repeated id keeps
                    // the last name, and the order the spinner receives follows HashMap iteration,
                    // not the reply's order.
                    Map<String, String> canteens = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = JsonUtil.getJSONObjectAt(jsonArray, i);
                        canteens.put(JsonUtil.getString(object, "merchantid"), JsonUtil.getString(object, "merchantname"));
                    }
                    populateCanteens(canteens);
                }
            }
        }, true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_canteen, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void populateCanteens(Map<String, String> canteens) {

        sp_canteen.setAdapter(new MapSpinnerAdapter(activity, canteens));

        // Menus load only when both spinners hold a selection, which is the same check as
        // onItemSelected.
        sp_canteen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spTea.getSelectedItem() != null && sp_canteen.getSelectedItem() != null) {
                    loadMenus(spTea.getSelectedItem().toString(), sp_canteen.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<WeekDay> week = buildWeekDays(); // 获取一周时间
        List<String> weeks = new ArrayList<>(); // 将一周时间转换成String数组
        String[] weeks_str = new String[week.size()];
        for (int i = 0; i < week.size(); i++) {
            weeks.add(week.get(i).toString());
            weeks_str[i] = week.get(i).toString();
        }
        // Each entry reads as the date, three spaces, then the day name; loadMenus later splits on
        // a space to get the date back.
        StringSpinnerAdapter dateAdapter = new StringSpinnerAdapter(activity, weeks);
        spTea.setAdapter(dateAdapter);
        spTea.setOnItemSelectedListener(this);
        // Starts on the entry that the adapter's findPosition returns for today's date, and the
        // selection event from this drives the first menu load once a canteen is selected as well.
        spTea.setSelection(dateAdapter.findPosition(selectedDate));
    }

    /**
     * With Monday as the first day, DAY_OF_WEEK is set to 2 through 8, so i = 0 gives Monday, and
     * at i = 6 the value 8, one past Saturday, resolves leniently to the Sunday that closes the
     * same Monday-based week; labels are the Chinese long day names.
     */
    private static List<WeekDay> buildWeekDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        List<WeekDay> result = new ArrayList<WeekDay>();
        for (int i = 0; i < 7; i++) {
            calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + i);
            WeekDay day = new WeekDay();
            day.label = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.CHINA);
            day.date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
            result.add(day);
        }
        return result;
    }

    /**
     * Its toString is the spinner text, and loadMenus relies on the date coming first with a space
     * after it.
     */
    private static class WeekDay {
        public String label;
        public String date;

        @Override
        public String toString() {
            return date + "   " + label;
        }
    }

    /**
     * 早中晚
     * <p>
     *
     * @param date   查询日期
     * @param orgNo  门店编码
     */
    private void loadMenus(String date, String orgNo) {
        // New lists replace the fields at once, and the callback clears and fills whatever lists
        // the fields hold when the reply arrives, which after overlapping selections are the lists
        // of the latest call.
        breakfastItems = new ArrayList<>();
        lunchItems = new ArrayList<>();
        dinnerItems = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        // orgcode is always sent as "2", and the chosen canteen's spinner text travels as
        // merchantid.
        params.put("orgcode", "2");
        // The spinner text is the date, spaces and a day name, so element 0 of the split is the
        // yyyy-MM-dd date.
        params.put("date", date.split(" ")[0]);
        params.put("mobileid", GlobalState.currentUser.getMobileid());
        params.put("devcode", GlobalState.deviceCode);
        params.put("merchantid", orgNo);
        activity.requestHelper.request("queryTeaBar.do", params, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {

                // The response is turned back into text and reparsed, and the arrays listB, listL
                // and listD feed breakfast, lunch and dinner in that order.
                JSONObject json = JsonUtil.parseObject(response.toString());
                JSONArray listB = JsonUtil.getJSONArray(json, "listB");
                JSONArray listL = JsonUtil.getJSONArray(json, "listL");
                JSONArray listD = JsonUtil.getJSONArray(json, "listD");
                breakfastItems.clear();
                lunchItems.clear();
                dinnerItems.clear();
                for (int i = 0; i < listB.length(); i++) {
                    JSONObject jsonObjectAt = JsonUtil.getJSONObjectAt(listB, i);
                    Map<String, String> merch = new HashMap<>();
                    merch.put("name", JsonUtil.getString(jsonObjectAt, "name"));
                    merch.put("price", JsonUtil.getString(jsonObjectAt, "price"));
                    breakfastItems.add(merch);
                }
                // Each reply gets a new adapter rather than a notification to the old one, and
                // each row map holds only name and price as strings.
                breakfastAdapter = new MyTeaAdapter(activity, breakfastItems);

                gvBreakfast.setAdapter(breakfastAdapter);
                for (int i = 0; i < listL.length(); i++) {
                    JSONObject jsonObjectAt = JsonUtil.getJSONObjectAt(listL, i);
                    Map<String, String> merch = new HashMap<>();
                    merch.put("name", JsonUtil.getString(jsonObjectAt, "name"));
                    merch.put("price", JsonUtil.getString(jsonObjectAt, "price"));
                    lunchItems.add(merch);
                }
                lunchAdapter = new MyTeaAdapter(activity, lunchItems);

                gvLunch.setAdapter(lunchAdapter);
                for (int i = 0; i < listD.length(); i++) {
                    JSONObject jsonObjectAt = JsonUtil.getJSONObjectAt(listD, i);
                    Map<String, String> merch = new HashMap<>();
                    merch.put("name", JsonUtil.getString(jsonObjectAt, "name"));
                    merch.put("price", JsonUtil.getString(jsonObjectAt, "price"));
                    dinnerItems.add(merch);
                }
                dinnerAdapter = new MyTeaAdapter(activity, dinnerItems);

                gvDinner.setAdapter(dinnerAdapter);
                // Visibility is decided in the handler from the lists just filled, and 50 is the
                // only message code it reacts to.
                handler.sendEmptyMessage(50);
            }

            @Override
            public void onError(String errMsg) {
                // On failure the grids keep their previous adapters and the section visibility is
                // left unchanged; only the dialog appears.
                DialogUtils.showMessage(activity, errMsg);
            }
        });

    }

    /**
     * Created with the no-argument constructor, so its messages run on the looper of the thread
     * that builds the fragment.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 50) {
                if (breakfastItems != null && breakfastItems.size() > 0) {
                    llBreakfast.setVisibility(View.VISIBLE);
                } else {
                    llBreakfast.setVisibility(View.GONE);
                }
                if (lunchItems != null && lunchItems.size() > 0) {
                    llLunch.setVisibility(View.VISIBLE);
                } else {
                    llLunch.setVisibility(View.GONE);
                }
                if (dinnerItems != null && dinnerItems.size() > 0) {
                    llDinner.setVisibility(View.VISIBLE);
                } else {
                    llDinner.setVisibility(View.GONE);
                }

                // When all three lists are null or empty, every section is hidden and llMessage
                // shows instead, and any non-empty list hides llMessage. For example, an empty
                // breakfast, two lunch items and an empty dinner show only the lunch section.
                if (!(breakfastItems != null && breakfastItems.size() > 0) && !(lunchItems != null && lunchItems.size() > 0) && !(dinnerItems != null && dinnerItems.size() > 0)) {
                    llBreakfast.setVisibility(View.GONE);
                    llLunch.setVisibility(View.GONE);
                    llDinner.setVisibility(View.GONE);
                    llMessage.setVisibility(View.VISIBLE);
                } else {
                    llMessage.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (spTea.getSelectedItem() != null && sp_canteen.getSelectedItem() != null) {
            loadMenus(spTea.getSelectedItem().toString(), sp_canteen.getSelectedItem().toString());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
