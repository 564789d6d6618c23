/*
 * Shows the departments a user may view as a grid of images and hands the tapped one to the next
 * screen. onCreateView binds the layout, creates the shared Gson and calls loadDepartments, which
 * attaches an empty adapter and then asks the server for the user's allowed areas. On success the
 * "deptList" array is parsed and each bean gets an image chosen by its name. The contents of
 * departments are then replaced in place, so the adapter, which reads that same list, redraws. A
 * tap stores the department's seq and name in GlobalState before MailOneListActivity opens.
 */
package com.melvitix.jsnx.book.ui.addressbook.maillist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.BaseFragment;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.bean.AddressNewBean;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.list_view)
    GridView listView;
    int[] cityImageIds = new int[]{R.mipmap.shenglianshe, R.mipmap.nanjing, R.mipmap.wuxi, R.mipmap.xuzhou,
            R.mipmap.changzhou,
            R.mipmap.suzhou, R.mipmap.nantong, R.mipmap.lianyungang, R.mipmap.huaian, R.mipmap.yancheng, R.mipmap
            .yangzhou,
            R.mipmap.zhenjiang, R.mipmap.taizhou, R.mipmap.suqian};
    String[] cityNames = new String[]{"省联社", "南京", "无锡", "徐州", "常州", "苏州", "南通", "连云港", "淮安", "盐城", "扬州", "镇江", "泰州", "宿迁"};
    String[] cityIds = new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "", ""};
    private View rootView;
    private MailListAdapter adapter;
    private List<AddressNewBean> departments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_organization, container, false);
        ButterKnife.bind(this, rootView);
        // gson must be set before loadDepartments, because its success callback parses with it.
        gson = new Gson();
        loadDepartments();
        return rootView;
    }

    private void loadDepartments() {
        // The adapter and listener are attached before the request, so the grid starts empty and
        // fills only when the callback calls notifyDataSetChanged.
        departments = new ArrayList<>();
        adapter = new MailListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        Map<String, String> params = new HashMap<>();
        // The request carries the current user's mobile id and the device code, so
        // GlobalState.currentUser must already be set or this line throws.
        params.put("userId", GlobalState.currentUser.getMobileid());
        params.put("devcode", GlobalState.deviceCode);
        activity.requestHelper.request("queryUserAllowAreasForPMBS.do", params, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                List<AddressNewBean> depts = gson.fromJson(
                        JsonUtil.getString(JsonUtil.parseObject(response.toString()), "deptList"),
                        new TypeToken<List<AddressNewBean>>() {
                        }.getType());
                applyCityImages(depts);
                // Clearing and refilling keeps the same list object the adapter reads, rather than
                // replacing the reference.
                departments.clear();
                departments.addAll(depts);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorResponse) {
                // A failure only shows the message and leaves departments as it was.
                DialogUtils.showMessage(activity, errorResponse);
            }
        });
    }

    /**
     * Sets each bean's cityImage from a fixed table that maps fourteen names to drawable ids.
     */
    private void applyCityImages(List<AddressNewBean> depts) {
        HashMap<String, Integer> cityMap = new HashMap<>();
        cityMap.put("省联社", R.mipmap.shenglianshe);
        cityMap.put("南京", R.mipmap.nanjing);
        cityMap.put("无锡", R.mipmap.wuxi);
        cityMap.put("徐州", R.mipmap.xuzhou);
        cityMap.put("常州", R.mipmap.changzhou);
        cityMap.put("苏州", R.mipmap.suzhou);
        cityMap.put("南通", R.mipmap.nantong);
        cityMap.put("连云港", R.mipmap.lianyungang);
        cityMap.put("淮安", R.mipmap.huaian);
        cityMap.put("盐城", R.mipmap.yancheng);
        cityMap.put("扬州", R.mipmap.yangzhou);
        cityMap.put("镇江", R.mipmap.zhenjiang);
        cityMap.put("泰州", R.mipmap.taizhou);
        cityMap.put("宿迁", R.mipmap.suqian);
        for (AddressNewBean bean : depts) {
            try {
                //省联社
                String cityName = bean.departmentName.contains("省联社") ? "省联社" : bean.departmentName;
                // A name with no key gets null from the map.
                bean.cityImage = cityMap.get(cityName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // MailOneListActivity reads selectedSeq as its deptSeq request parameter and selectedName
        // as its title.
        GlobalState.selectedSeq = departments.get(position).departmentSeq;
        GlobalState.selectedName = departments.get(position).departmentName;
        ActivityStack.open(activity, MailOneListActivity.class);
    }

    class MailListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts, items and views all read departments, so after a notify the grid reflects
            // the list's current contents.
            return departments.size();
        }

        @Override
        public Object getItem(int position) {
            return departments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions and are not tied to the beans.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled convertView is reused, so the image is set on every call to overwrite
                // the one left from its previous row.
                convertView = View.inflate(activity, R.layout.item_iv, null);
            }
            ImageView ivRight = convertView.findViewById(R.id.iv_right_down);
            // A cityImage of 0 means no image was assigned, and the bglinshi placeholder is shown
            // instead.
            if (departments.get(position).cityImage != 0) {
                ivRight.setImageResource(departments.get(position).cityImage);
            } else {
                ivRight.setImageResource(R.mipmap.bglinshi);
            }
            return convertView;
        }
    }

}
