/*
 * Shows a cascading department picker and submits a department-change request for the current
 * user. On creation it asks the server for the departments the user may choose, saves the raw
 * response in shared preferences under "tree", and turns it into beans grouped by level. Levels 2
 * to 5 feed four chained spinners through maps keyed by parent department seq. Choosing an item in
 * one spinner rebuilds the next spinner's seq-to-name map and clears the deeper ones. Submit then
 * reads the deepest spinner whose map has entries to pick the department seq and a slash-joined
 * path of names.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.adapter.MapSpinnerAdapter;
import com.melvitix.jsnx.book.bean.TreeOfDepartmentBean;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The layout must contain the four spinners and two rows bound below, because the binding step
 * requires every one of them.
 */
public class SpinnerDialogActivity extends BaseFragmentActivity {

    @BindView(R.id.ib_dismiss)
    ImageButton ibDismiss;
    @BindView(R.id.ib_add_submit)
    ImageButton ibAddSubmit;
    @BindView(R.id.sp_address)
    Spinner spAddress;
    @BindView(R.id.sp_legal_person)
    Spinner spLegalPerson;
    @BindView(R.id.sp_department)
    Spinner spDepartment;
    @BindView(R.id.sp_sub_department)
    Spinner spSubDepartment;
    @BindView(R.id.ll_dep)
    LinearLayout llDep;
    @BindView(R.id.ll_sub)
    LinearLayout llSub;

    /**
     * Slash-joined department names sent as "deptname"; the submit branches rebuild it from the
     * current spinner selections.
     */
    private String selectedDeptPath;
    /**
     * Seq of the chosen department, sent as "departmentseq".
     */
    private String selectedDepartmentSeq;


    /**
     * Every bean parsed from the server response, in response order; each list below holds a
     * subset of it.
     */
    private List<TreeOfDepartmentBean> allDepartments = new ArrayList<>();
    private List<TreeOfDepartmentBean> levelOneDepartments = new ArrayList<>();
    private List<TreeOfDepartmentBean> levelTwoDepartments = new ArrayList<>();
    private List<TreeOfDepartmentBean> levelThreeDepartments = new ArrayList<>();
    private List<TreeOfDepartmentBean> levelFourDepartments = new ArrayList<>();
    private List<TreeOfDepartmentBean> levelFiveDepartments = new ArrayList<>();

    /**
     * Keyed by a level-2 seq; the value is that department's level-3 children, or an empty list if
     * it has none.
     */
    Map<String, List<TreeOfDepartmentBean>> legalPersonsByAddress = new HashMap<>();
    Map<String, List<TreeOfDepartmentBean>> departmentsByLegalPerson = new HashMap<>();
    Map<String, List<TreeOfDepartmentBean>> subDepartmentsByDepartment = new HashMap<>();

    /**
     * Seq-to-name entries behind each spinner. A null map means that level is not populated, and
     * submit skips it.
     */
    Map<String, String> addressMap;
    Map<String, String> legalPersonMap;
    Map<String, String> departmentMap;
    Map<String, String> subDepartmentMap;


    private SharedPreferences prefs;

    @Override
    protected void initLayout() {
        setContentView(R.layout.person_pop_organization);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The same private "AllMobile" file in which the successful response is stored under
        // "tree".
        prefs = getSharedPreferences("AllMobile",
                Context.MODE_PRIVATE);
        prefs.getString("tree", null);

        // The spinners stay empty until this request succeeds, because only its callback builds
        // them.
        requestAllowedDepartments();
    }

    @OnClick({R.id.ib_dismiss, R.id.ib_add_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_dismiss:
                //隐藏当前Activity
                ActivityStack.finishActivity(this);

                break;
            case R.id.ib_add_submit:
                // The mobile id is sent twice, as "user_id" and as "mobileid".
                Map<String, String> param = new HashMap<>();
                param.put("user_id", GlobalState.currentUser.getMobileid());
                // 以最深一级已选中的部门作为提交的部门
                if (subDepartmentMap != null && subDepartmentMap.size() > 0) {
                    selectedDepartmentSeq = spSubDepartment.getSelectedItem().toString();
                    // Example: with North, Unit1, Finance and Payroll selected, the path is
                    // "North/Unit1/Finance/Payroll" and the seq is the one stored for Payroll.
                    selectedDeptPath = addressMap.get(spAddress.getSelectedItem()) + "/" + legalPersonMap.get(spLegalPerson.getSelectedItem()) + "/" + departmentMap.get(spDepartment.getSelectedItem())
                            + "/" + subDepartmentMap.get(spSubDepartment.getSelectedItem());
                } else if (departmentMap != null && departmentMap.size() > 0) {
                    selectedDepartmentSeq = spDepartment.getSelectedItem().toString();
                    selectedDeptPath = addressMap.get(spAddress.getSelectedItem()) + "/" + legalPersonMap.get(spLegalPerson.getSelectedItem()) + "/" + departmentMap.get(spDepartment.getSelectedItem());
                } else if (legalPersonMap != null && legalPersonMap.size() > 0) {
                    selectedDepartmentSeq = spLegalPerson.getSelectedItem().toString();
                    selectedDeptPath = addressMap.get(spAddress.getSelectedItem()) + "/" + legalPersonMap.get(spLegalPerson.getSelectedItem());
                } else if (addressMap != null && addressMap.size() > 0) {
                    selectedDepartmentSeq = spAddress.getSelectedItem().toString();
                    selectedDeptPath = addressMap.get(spAddress.getSelectedItem());
                }

                // If every map is null or empty, neither value is assigned here, and the values
                // set by earlier selections are sent.
                param.put("deptname", selectedDeptPath);
                param.put("departmentseq", selectedDepartmentSeq);
                param.put("mobileid", GlobalState.currentUser.getMobileid());
                param.put("devcode", GlobalState.deviceCode);
                requestHelper.request("deptChangeAuth.do", param, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The activity closes only after the user confirms this message; a failed
                        // request leaves it open.
                        DialogUtils.showMessageWithConfirm(activity, "部门变更已提交，请在审核成功之后进行查看！",
                                new DialogUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        //隐藏当前Activity
                                        ActivityStack.finishActivity(SpinnerDialogActivity.this);
                                    }
                                });
                    }

                    @Override
                    public void onError(String reason) {
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Sends the user's phone, mobile id, current department seq and device code, so the server
     * decides which departments are offered.
     */
    private void requestAllowedDepartments() {

        Map<String, String> param = new HashMap<>();
        param.put("user", GlobalState.currentUser.getMobilephone());
        param.put("userId", GlobalState.currentUser.getMobileid());
        param.put("userDeptSeq", GlobalState.currentUser.getDepartmentseq());
        param.put("devcode", GlobalState.deviceCode);
        requestHelper.request("queryUserAllowDeptsForPMBS.do", param, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // The tree is built before the raw text is saved; if parsing throws, nothing is
                // stored.
                buildDepartmentTree(data.toString());
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("tree", data.toString());
                edit.commit();
            }

            @Override
            public void onError(String reason) {
            }

        });
    }

    /**
     * Expects a JSON object whose "deptList" array holds one department object per entry, each
     * mapped onto TreeOfDepartmentBean.
     */
    private void buildDepartmentTree(String content) {

        JSONObject json = JsonUtil.parseObject(content);
        JSONArray deptlist = JsonUtil.getJSONArray(json, "deptList");
        for (int i = 0; i < deptlist.length(); i++) {
            JSONObject jObject = JsonUtil.getJSONObjectAt(deptlist, i);
            allDepartments.add(gson.fromJson(jObject.toString(), TreeOfDepartmentBean.class));
        }
        // 按部门级别分组
        for (TreeOfDepartmentBean b : allDepartments) {
            // The level is matched as a string, so a department with any value other than "1" to
            // "5" is dropped.
            switch (b.getDepartmentLevel()) {
                case "1":
                    levelOneDepartments.add(b);
                    break;
                case "2":
                    levelTwoDepartments.add(b);
                    break;
                case "3":
                    levelThreeDepartments.add(b);
                    break;
                case "4":
                    levelFourDepartments.add(b);
                    break;
                case "5":
                    levelFiveDepartments.add(b);
                    break;
                default:
                    break;
            }
        }

        // 以父部门 seq 为键，收集其下一级的子部门
        for (TreeOfDepartmentBean topBean : levelTwoDepartments) {
            // Each parent is compared with every candidate child, and every parent gets an entry
            // even when its list is empty.
            List<TreeOfDepartmentBean> legalPersons = new ArrayList<>();
            for (TreeOfDepartmentBean middleBean : levelThreeDepartments) {
                if (topBean.getDepartmentSeq().equals(middleBean.getParentDepartmentSeq())) {
                    legalPersons.add(middleBean);
                }
            }
            legalPersonsByAddress.put(topBean.getDepartmentSeq(), legalPersons);
        }

        // Maps each level-3 seq to its level-4 children, using the same matching as above.
        for (TreeOfDepartmentBean topBean : levelThreeDepartments) {
            List<TreeOfDepartmentBean> departments = new ArrayList<>();
            for (TreeOfDepartmentBean middleBean : levelFourDepartments) {
                if (topBean.getDepartmentSeq().equals(middleBean.getParentDepartmentSeq())) {
                    departments.add(middleBean);
                }
            }
            departmentsByLegalPerson.put(topBean.getDepartmentSeq(), departments);
        }

        // Maps each level-4 seq to its level-5 children.
        for (TreeOfDepartmentBean topBean : levelFourDepartments) {
            List<TreeOfDepartmentBean> subDepartments = new ArrayList<>();
            for (TreeOfDepartmentBean middleBean : levelFiveDepartments) {
                if (topBean.getDepartmentSeq().equals(middleBean.getParentDepartmentSeq())) {
                    subDepartments.add(middleBean);
                }
            }
            subDepartmentsByDepartment.put(topBean.getDepartmentSeq(), subDepartments);
        }

        // Must run last, because the listeners read the maps filled above.
        initSpinners();
    }

    /**
     * Fills the first spinner from level 2 and wires each spinner's selection to rebuild the next
     * level's map and adapter.
     */
    private void initSpinners() {
        // Keys are strings, so "10" is sorted before "9".
        addressMap = new TreeMap<>();   // TreeMap 按部门 seq 升序排列
        for (int i = 0; i < levelTwoDepartments.size(); i++) {
            addressMap.put(levelTwoDepartments.get(i).getDepartmentSeq(), levelTwoDepartments.get(i).getDepartmentName());
        }
        // Android normally reports the first item as selected once a non-empty adapter is set,
        // which starts the cascade without any tap.
        spAddress.setAdapter(new MapSpinnerAdapter(this, addressMap));

        spAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                legalPersonMap = new TreeMap<>();
                // The code uses the selected item as the level-2 seq that keys
                // legalPersonsByAddress.
                List<TreeOfDepartmentBean> legalPersons = legalPersonsByAddress.get(spAddress.getSelectedItem());
                for (int i = 0; i < legalPersons.size(); i++) {
                    legalPersonMap.put(legalPersons.get(i).getDepartmentSeq(), legalPersons.get(i).getDepartmentName());
                }
                spLegalPerson.setAdapter(new MapSpinnerAdapter(SpinnerDialogActivity.this, legalPersonMap));
                //重置第三个和第四个options选项
                spDepartment.setAdapter(null);
                spSubDepartment.setAdapter(null);
                departmentMap = null;       // 清空时一并丢弃旧的选项，提交时不再读取
                subDepartmentMap = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spLegalPerson.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The new map replaces any earlier one, so submit reads only the current legal
                // person's departments.
                departmentMap = new TreeMap<>();
                List<TreeOfDepartmentBean> departments = departmentsByLegalPerson.get(spLegalPerson.getSelectedItem());
                for (int i = 0; i < departments.size(); i++) {
                    departmentMap.put(departments.get(i).getDepartmentSeq(), departments.get(i).getDepartmentName());
                }
                // Both rows are shown or hidden together, based on whether this legal person has
                // level-4 children.
                if (departments != null && departments.size() > 0) {
                    llDep.setVisibility(View.VISIBLE);
                    llSub.setVisibility(View.VISIBLE);
                } else {
                    llDep.setVisibility(View.GONE);
                    llSub.setVisibility(View.GONE);
                }
                // Setting this adapter leads to a department selection, which fills the
                // sub-department spinner and can hide its row again.
                spDepartment.setAdapter(new MapSpinnerAdapter(SpinnerDialogActivity.this, departmentMap));
                //重置第四个options选项
                spSubDepartment.setAdapter(null);
                subDepartmentMap = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A fresh map is created even for a department with no children, so submit's size
                // check decides whether this level is used.
                subDepartmentMap = new TreeMap<>();
                List<TreeOfDepartmentBean> subDepartments = subDepartmentsByDepartment.get(spDepartment.getSelectedItem());
                selectedDepartmentSeq = spDepartment.getSelectedItem().toString();
                // This appends to whatever path is already stored; the submit branches reassign
                // the path when any map has entries.
                selectedDeptPath = selectedDeptPath + "/" + departmentMap.get(selectedDepartmentSeq);
                for (int i = 0; i < subDepartments.size(); i++) {
                    subDepartmentMap.put(subDepartments.get(i).getDepartmentSeq(), subDepartments.get(i).getDepartmentName());
                }
                // Only the sub-department row is toggled here; the department row stays visible.
                if (subDepartments != null && subDepartments.size() > 0) {
                    llSub.setVisibility(View.VISIBLE);
                } else {
                    llSub.setVisibility(View.GONE);
                }
                spSubDepartment.setAdapter(new MapSpinnerAdapter(SpinnerDialogActivity.this, subDepartmentMap));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
