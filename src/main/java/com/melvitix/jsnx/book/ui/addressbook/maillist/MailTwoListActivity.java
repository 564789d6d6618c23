/*
 * Shows the sub-departments of the selected department as a single expandable group headed by
 * GlobalState.newCustom, filled from queryChildDeptForPMBS.do. An empty or absent result swaps the
 * list for llHide. Tapping a child row branches on its code. "mob" stores the child's sequence and
 * name and opens PersonInfoActivity. Any other code also makes the child the new
 * GlobalState.newCustom with an empty child list, then opens MailThreeListActivity, which queries
 * that child's own sub-departments the same way.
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
import com.melvitix.jsnx.book.bean.CustomNewBean;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.addressbook.organization.PersonInfoActivity;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.DensityUtils;
import com.melvitix.mobile.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailTwoListActivity extends BaseFragmentActivity {
    @BindView(R.id.expandable_one)
    ExpandableListView expandableOne;
    @BindView(R.id.ll_hide)
    LinearLayout llHide;


    /**
     * Empty until a response with children arrives, then holds just the newCustom group; every
     * adapter method indexes into it.
     */
    private List<CustomNewBean> groups;
    private DeptExpandableAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before loadChildDepartments, which uses expandableOne.
        ButterKnife.bind(this);
        setTitle(GlobalState.selectedName);
        loadChildDepartments();
    }

    @Override
    protected void initLayout() {
        // Both expandable_one and ll_hide must be present here, since the generated binding
        // requires them.
        setContentView(R.layout.activity_message_list);
    }

    /**
     * The adapter is attached first, with zero groups, so the later notifyDataSetChanged in
     * onSuccess has an adapter to refresh.
     */
    private void loadChildDepartments() {
        groups = new ArrayList<>();
        adapter = new DeptExpandableAdapter();
        expandableOne.setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        // The current department's sequence goes in as deptSeq, taken from
        // GlobalState.selectedSeq.
        params.put("deptSeq", GlobalState.selectedSeq);
        requestHelper.request("queryChildDeptForPMBS.do", params, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The dataList field is pulled out as a JSON string and converted to beans; a null
                // result falls into the empty branch below.
                List<CustomNewBean> children = gson.fromJson(
                        JsonUtil.getString(JsonUtil.parseObject(response.toString()), "dataList"),
                        new TypeToken<List<CustomNewBean>>(){}.getType());
                if (children != null && children.size() > 0) {
                    // The children replace those of the shared GlobalState.newCustom, and that one
                    // object becomes the single group.
                    GlobalState.newCustom.childList = children;
                    // A one-element list is used, so newCustom is the only group and the response
                    // gives its children.
                    List<CustomNewBean> groupList = new ArrayList<>();
                    groupList.add(GlobalState.newCustom);
                    groups.addAll(groupList);
                    adapter.notifyDataSetChanged();
                } else {
                    // Hides the list and shows llHide as the empty state; groups is left empty.
                    expandableOne.setVisibility(View.GONE);
                    llHide.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                // groups is left empty, so after an error the list has no rows.
                DialogUtils.showMessage(activity, error);
            }
        });

    }


    /**
     * Backed directly by groups and each group's childList, with positions used as ids, which is
     * allowed because hasStableIds reports false.
     */
    class DeptExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // childList cannot be null for a shown group, because onSuccess assigns it before
            // adding the group.
            return groups.get(groupPosition).childList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).childList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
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
            // A fresh view is inflated on every call, so the expanded styling below cannot leak
            // into a recycled row.
            View view = View.inflate(MailTwoListActivity.this, R.layout.item_expandable_title, null);
            TextView title = view.findViewById(R.id.tv_title);
            title.setText(groups.get(groupPosition).departmentName);
            ImageView img = view.findViewById(R.id.iv_right_down);
            if (!isExpanded) {
                img.setBackgroundResource(R.mipmap.next_black);
            } else {
                // Rotate the arrow to point down while the group is expanded
                Matrix matrix = new Matrix();
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.next_black)).getBitmap();
                // The arrow is rotated 90 degrees over its whole bitmap, so a 24x48 image would
                // become 48x24.
                matrix.setRotate(90);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                view.setBackgroundColor(getColor(R.color.login_bt));
                img.setImageBitmap(newBitmap);
            }
            // A 10dp top gap separates groups after the first one; the single group at position 0
            // gets none.
            if (groupPosition != 0) {
                view.setPadding(0, DensityUtils.dpToPx(MailTwoListActivity.this, 10.0F), 0, 0);
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Child rows use the title layout too, but with the arrow hidden, a 40-pixel indent
            // and the activity_bg colour.
            View view = View.inflate(activity, R.layout.item_expandable_title, null);
            final CustomNewBean child = groups.get(groupPosition).childList.get(childPosition);
            TextView title = view.findViewById(R.id.tv_title);
            title.setText(child.departmentName);
            ImageView img = view.findViewById(R.id.iv_right_down);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches depend on these values being in GlobalState before the next
                    // screen is opened.
                    GlobalState.selectedSeq = child.departmentSeq;
                    GlobalState.selectedName = child.departmentName;
                    // The literal comes first, so a null code is simply not "mob" and takes the
                    // else branch.
                    if ("mob".equals(child.code)) {
                        ActivityStack.open(MailTwoListActivity.this, PersonInfoActivity.class);
                    } else {
                        // Done before the open, because MailThreeListActivity shows this same
                        // object as its group header.
                        GlobalState.newCustom = child;
                        // MailThreeListActivity's response then replaces this empty list.
                        GlobalState.newCustom.childList = new ArrayList<>();
                        ActivityStack.open(MailTwoListActivity.this, MailThreeListActivity.class);
                    }
                }
            });
            img.setVisibility(View.GONE);
            view.setPadding(40, 2, 40, 0);
            // Children get activity_bg so they stand apart from the header's background.
            view.setBackgroundColor(getColor(R.color.activity_bg));
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows selectable; the clicks are handled by each row's own
            // listener.
            return true;
        }
    }
}
