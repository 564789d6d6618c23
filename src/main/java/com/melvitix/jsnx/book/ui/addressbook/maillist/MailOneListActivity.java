/*
 * Shows one department's children in an expandable list whose groups and children both come from a
 * single "queryChildDeptForPMBS.do" request keyed by GlobalState.selectedSeq. The response's
 * "dataList" is parsed into groups, each carrying its own childList. Unless the seq is "2",
 * children coded "mob" are moved after the other children within each group. The adapter reads
 * groupList for every count and view, and a tap on a child writes that child's data into
 * GlobalState before the next screen opens. An empty or absent result hides the list and shows
 * llHide.
 */
package com.melvitix.jsnx.book.ui.addressbook.maillist;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.bean.CustomNewBean;
import com.melvitix.jsnx.book.ui.addressbook.organization.PersonInfoActivity;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the child departments of GlobalState.selectedSeq as groups with their members as
 * children. A dept child opens MailTwoListActivity and a mob child opens PersonInfoActivity.
 */
public class MailOneListActivity extends BaseFragmentActivity implements ExpandableListView.OnChildClickListener {

    /**
     * Set by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.expandable_one)
    ExpandableListView expandableOne;
    @BindView(R.id.ll_hide)
    LinearLayout llHide;
    private MailOneListAdapter adapter;
    private List<CustomNewBean> groupList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding looks the views up in the activity's content, so the layout from initLayout must
        // already be in place at this point.
        ButterKnife.bind(this);
        // A selected name containing "省联社" is shortened to just that text for the title, while
        // other names are shown whole.
        String title = GlobalState.selectedName.contains("省联社") ? "省联社" : GlobalState.selectedName;
        setTitle(title);
        loadChildDepartments();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_message_list);
    }

    private void loadChildDepartments() {
        // groupList starts empty and the adapter is attached before the request, so the list stays
        // blank until the callback adds groups.
        groupList = new ArrayList<>();
        adapter = new MailOneListAdapter();
        expandableOne.setAdapter(adapter);
        expandableOne.setOnChildClickListener(this);

        Map<String, String> params = new HashMap<>();
        params.put("deptSeq", GlobalState.selectedSeq);
        requestHelper.request("queryChildDeptForPMBS.do", params, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                List<CustomNewBean> beans = gson.fromJson(
                        JsonUtil.getString(JsonUtil.parseObject(response.toString()), "dataList"),
                        new TypeToken<List<CustomNewBean>>() {
                        }.getType());
                // A null parse result, such as from a missing "dataList", or an empty array takes
                // the else branch.
                if (beans != null && beans.size() > 0) {
                    // For seq "2" the server's child order is kept unchanged.
                    if (!"2".equals(GlobalState.selectedSeq)) {
                        //将人员放到部门后面
                        for (int i = 0; i < beans.size(); i++) {
                            CustomNewBean group = beans.get(i);
                            List<Integer> mobIndexes = new ArrayList<>();
                            List<CustomNewBean> childListBean = group.childList;
                            // Groups without a childList are left as they are.
                            if (childListBean == null) continue;
                            for (int j = 0; j < childListBean.size(); j++) {
                                if ("mob".equals(childListBean.get(j).code)) {
                                    mobIndexes.add(j);
                                }
                            }
                            if (!mobIndexes.isEmpty()) {
                                for (int y = 0; y < mobIndexes.size(); y++) {
                                    // Each earlier move shifted the later entries one place left,
                                    // so the y-th recorded index is reduced by y to find where
                                    // that "mob" child now sits. For example, [mobA, d1, mobB, d2]
                                    // records 0 and 2, and moving mobA to the end gives [d1, mobB,
                                    // d2, mobA]. mobB is now at 2 - 1 = 1, and moving it gives
                                    // [d1, d2, mobA, mobB], with the mobs last in their original
                                    // order.
                                    int start = mobIndexes.get(y) - y;
                                    // Adjacent swaps carry the child from start to the last index,
                                    // moving each child after it one place forward.
                                    for (int k = start; k < childListBean.size() - 1; k++) {
                                        CustomNewBean person = childListBean.get(k);
                                        childListBean.set(k, childListBean.get(k + 1));
                                        childListBean.set(k + 1, person);
                                    }
                                }
                            }
                        }
                    }
                    // addAll appends to the list created in loadChildDepartments, and the notify
                    // then makes the adapter redraw.
                    groupList.addAll(beans);
                    adapter.notifyDataSetChanged();
                } else {
                    // With no groups, the expandable list is replaced on screen by the llHide
                    // view.
                    expandableOne.setVisibility(View.GONE);
                    llHide.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errorResponse) {
                // An error only shows the message, and the list stays empty.
                DialogUtils.showMessage(activity, errorResponse);
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // selectedName and selectedSeq take the tapped child's name and seq. The next screen reads
        // them.
        CustomNewBean newBean = groupList.get(groupPosition).childList.get(childPosition);

        GlobalState.selectedName = newBean.departmentName;
        GlobalState.selectedSeq = newBean.departmentSeq;
        // code -> dept/mob
        if ("dept".equals(newBean.code)) {
            // A "dept" child is copied field by field into a new newCustom with a new empty
            // childList, so the next screen starts from that department's own fields without the
            // tapped bean's list.
            GlobalState.newCustom = new CustomNewBean();
            GlobalState.newCustom.childList = new ArrayList<>();
            GlobalState.newCustom.code = newBean.code;
            GlobalState.newCustom.departmentName = newBean.departmentName;
            GlobalState.newCustom.departmentSeq = newBean.departmentSeq;
            GlobalState.newCustom.nextlevelExist = newBean.nextlevelExist;
            GlobalState.newCustom.parentDepartmentSeq = newBean.parentDepartmentSeq;
            GlobalState.newCustom.phoneNo = newBean.phoneNo;
            ActivityStack.open(this, MailTwoListActivity.class);
        } else if ("mob".equals(newBean.code)) {
            // A "mob" child relies only on the selectedName and selectedSeq set above. Children
            // with any other code just update those two globals and open nothing.
            ActivityStack.open(this, PersonInfoActivity.class);
        }
        // Returning false reports the click to the list view as not handled.
        return false;
    }

    class MailOneListAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null or empty childList counts as zero children, so such a group expands to
            // nothing.
            List<CustomNewBean> beans = groupList.get(groupPosition).childList;
            if (beans != null && beans.size() > 0) {
                return beans.size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            CustomNewBean group = groupList.get(groupPosition);
            return group.childList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions that change whenever the lists change, which is why
            // hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, ignoring convertView, so the arrow, background
            // and padding set below never carry over from another group.
            View view = View.inflate(MailOneListActivity.this, R.layout.item_expandable_title, null);
            TextView textView = view.findViewById(R.id.tv_title);
            textView.setText(groupList.get(groupPosition).departmentName);

            ImageView ivRight = view.findViewById(R.id.iv_right_down);
            if (!isExpanded) {
                ivRight.setBackgroundResource(R.mipmap.next_black);
            } else {
                // expanded groups show the arrow rotated downwards
                Matrix m = new Matrix();
                // The expanded arrow is next_black rotated 90 degrees through a Matrix with
                // filtering on, and the group's background also changes to login_bt.
                Bitmap bmp = ((BitmapDrawable) (getResources().getDrawable(R.mipmap.next_black))).getBitmap();
                m.setRotate(90);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                view.setBackgroundColor(getResources().getColor(R.color.login_bt));
                ivRight.setImageBitmap(rotatedBitmap);
            }
            // Every group but the first gets a top gap of dip2px(2.0F), separating it from the
            // group above.
            if (groupPosition != 0) {
                view.setPadding(0, CipherUtils.dip2px(MailOneListActivity.this, 2.0F), 0, 0);
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = View.inflate(activity, R.layout.item_expandable_title, null);
            CustomNewBean customNewBean = groupList.get(groupPosition);
            CustomNewBean child = customNewBean.childList.get(childPosition);

            TextView textView = view.findViewById(R.id.tv_title);
            textView.setText(child.departmentName);

            ImageView ivRight = view.findViewById(R.id.iv_right_down);
            ivRight.setVisibility(View.GONE);
            // setPadding takes raw pixels, so the 40 and 2 here do not scale with screen density.
            view.setPadding(40, 2, 40, 0);
            view.setBackgroundColor(getResources().getColor(R.color.activity_bg));

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for onChildClick to be called.
            return true;
        }
    }
}
