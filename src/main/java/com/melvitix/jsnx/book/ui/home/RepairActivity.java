/*
 * Drives one screen that creates, shows, approves or completes a repair request, choosing its
 * behaviour from the integer "flag" extra stored in mode (0 to 4). onCreate reads the RepairBean
 * from the intent, then setupForMode sets the title and, in mode 0, fetches the type and area
 * lists, and bindRepairDetail fills read-only fields, loads report images and, where the state
 * allows, the repairer grid and finish images. Picking a picture goes through showPhotoMenu, a
 * permission request, onPermissionsGranted, a camera or gallery activity and onActivityResult, and
 * the static imageTarget tells handleImageResult which of eight slots to fill: 200 to 203 for
 * report images, 204 to 207 for finish images. The submit branch of onClick sends a different
 * request per mode, built from the slot flags and paths that those image steps set.
 */
package com.melvitix.jsnx.book.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.adapter.MapSpinnerAdapter;
import com.melvitix.jsnx.book.bean.PersonBean;
import com.melvitix.jsnx.book.bean.RepairBean;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.crypto.DialogUtils.CancelListener;
import com.melvitix.jsnx.book.crypto.DialogUtils.ConfirmListener;
import com.melvitix.jsnx.book.crypto.ImageUtils;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.ImageLoader;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.UriUtils;
import com.melvitix.mobile.view.ScollerGridView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 故障维修界面
 */
public class RepairActivity extends BaseFragmentActivity {
    /**
     * Folder under the external storage root where prepareCameraFile creates camera target files;
     * clearImageDirectory deletes the files directly inside it once a new request has been
     * created.
     */
    private static String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "com.melvitix.jsnx.book" + File.separator + "img" + File.separator;
    @BindView(R.id.ll_submit)
    LinearLayout ll_submit;
    @BindView(R.id.sp_type)
    Spinner spType;
    @BindView(R.id.sp_type_2)
    Spinner spType2;
    @BindView(R.id.et_type)
    EditText etType;
    @BindView(R.id.sp_area)
    Spinner spArea;
    @BindView(R.id.et_repair)
    EditText etRepair;
    @BindView(R.id.et_repair_msg)
    EditText etRepairMsg;
    @BindView(R.id.ll_creat_time)
    LinearLayout llCreatTime;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.ll_auth_time)
    LinearLayout llAuthTime;
    @BindView(R.id.tv_auth_time)
    TextView tvAuthTime;
    @BindView(R.id.ll_end_time)
    LinearLayout llEndTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.ll_finish_time)
    LinearLayout llFinishTime;
    @BindView(R.id.tv_finish_time)
    TextView tvFinishTime;
    @BindView(R.id.ll_repairman)
    LinearLayout llRepairman;
    @BindView(R.id.gv_repairman)
    ScollerGridView gvRepairman;
    @BindView(R.id.ll_state)
    LinearLayout llState;
    @BindView(R.id.tv_distribution)
    TextView tvDistribution;
    @BindView(R.id.tv_pend_repair)
    TextView tvPendRepair;
    @BindView(R.id.tv_repaired)
    TextView tvRepaired;
    @BindView(R.id.tv_completed)
    TextView tvCompleted;
    @BindView(R.id.iv_repair_one)
    ImageView ivRepairOne;
    @BindView(R.id.iv_repair_two)
    ImageView ivRepairTwo;
    @BindView(R.id.iv_repair_three)
    ImageView ivRepairThree;
    @BindView(R.id.iv_repair_four)
    ImageView ivRepairFour;
    @BindView(R.id.ll_property)
    LinearLayout llProperty;
    @BindView(R.id.iv_property_one)
    ImageView ivPropertyOne;
    @BindView(R.id.iv_property_two)
    ImageView ivPropertyTwo;
    @BindView(R.id.iv_property_three)
    ImageView ivPropertyThree;
    @BindView(R.id.iv_property_four)
    ImageView ivPropertyFour;
    @BindView(R.id.tv_max)
    TextView tvMax;
    @BindView(R.id.tv_max_msg)
    TextView tvMaxMsg;
    /**
     * The submit button is held as tvRight: mode 1 with state M relabels it "完成", and a successful
     * creation disables it.
     */
    @BindView(R.id.bt_submit)

    TextView tvRight;
    /**
     * Kept from onCreate so that showPhotoMenu can hand it to prepareCameraFile; after a restore
     * this bundle still holds "tempFile", so later menu openings reuse that saved file instead of
     * making a new timestamped one.
     */
    Bundle savedState;
    private int mode = 0;//0：创建报修；1：我的报修；2：报修审批；3：维修详情；4：报修详情
    /**
     * JSON array text of candidate repairers taken from the intent; bindRepairDetail parses it
     * into persons with Gson.
     */
    private String repairers;
    /**
     * Record state letter from the bean; the titles in setupForMode pair C with 待审批, A with 待维修, M
     * with 已维修 and F with 已完成, and every branch below compares against these four letters.
     */
    private String state = "";
    private String typeName = "";
    private String areaName = "";
    private RepairBean repair;

    /**
     * The same list object is passed to PersonAdapter, so clearing and refilling it here changes
     * what the grid shows.
     */
    private List<PersonBean> persons = new ArrayList<>();
    private PersonAdapter repairerAdapter;
    /**
     * Filled by appending "," plus each assigned user id, so two ids 7 and 9 give ",7,9";
     * PersonAdapter wraps the string in commas before matching, so the leading comma does no harm.
     */
    private String repairerIds = "";
    /**
     * Comma-joined user ids of the ticked repairers, rebuilt by PersonAdapter in mode 2 on every
     * tick change and sent as "maintenanceid" on approval; it stays null if no box was toggled.
     */
    private String maintenanceId;

    /**
     * One flag and one path per report image slot; a slot becomes loaded when the server returns
     * an image for it or the user picks one, and submit in mode 0 sends an imgOne to imgFour
     * parameter for each loaded slot.
     */
    private boolean repairImageOneLoaded = false;
    private boolean repairImageTwoLoaded = false;
    private boolean repairImageThreeLoaded = false;
    private boolean repairImageFourLoaded = false;
    private String repairImageUrlOne;
    private String repairImageUrlTwo;
    private String repairImageUrlThree;
    private String repairImageUrlFour;
    // --用来记录点击的是哪个图片的变量
    private static int imageTarget;

    /**
     * Same scheme as the report slots, for the finish images that the repairer adds in mode 3 and
     * that modes 1 and 4 show once the state is M or F.
     */
    private boolean propertyImageOneLoaded = false;
    private boolean propertyImageTwoLoaded = false;
    private boolean propertyImageThreeLoaded = false;
    private boolean propertyImageFourLoaded = false;
    private String propertyImageUrlOne;
    private String propertyImageUrlTwo;
    private String propertyImageUrlThree;
    private String propertyImageUrlFour;
    private String repairId;
    private String remark;
    /**
     * File the camera app writes into; onSaveInstanceState stores it under "tempFile" so
     * onActivityResult can still find the photo after a recreation.
     */
    private File cameraFile;
    private PopupWindow photoPopup;

    private File cachedFile;
    /**
     * Spinner maps use the display name as both key and value; being TreeMaps they list entries in
     * key order, and a repeated name collapses into one entry.
     */
    Map<String, String> areaMap = new TreeMap<>();
    /**
     * Replaced with the child map of the selected top-level type each time spType's selection
     * changes.
     */
    Map<String, String> childTypeMap = new TreeMap<>();
    Map<String, String> typeMap = new TreeMap<>();
    /**
     * Top-level type name mapped to its own sorted map of child type names, filled from each
     * type's "childList".
     */
    Map<String, Map<String, String>> childTypesByType = new TreeMap<>();

    /**
     * Caps the fault description at 200 characters and shows the running count in tvMax.
     */
    TextWatcher repairTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Deleting here fires afterTextChanged again, but the second pass sees exactly 200
            // characters and deletes nothing; pasting text that makes 230 characters leaves 200
            // and shows "200/200".
            if (s.length() > 200) {
                s.delete(200, s.length());
            }
            int strLen = s.length();
            tvMax.setText(strLen + "/200");

        }
    };
    /**
     * Same 200-character cap for the maintenance description, with its count shown in tvMaxMsg.
     */
    TextWatcher repairMsgTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 200) {
                s.delete(200, s.length());
            }
            int strLen = s.length();
            tvMaxMsg.setText(strLen + "/200");

        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_repair);
    }

    /**
     * Expects the intent extras to carry "flag" and a RepairBean under "bean" in every mode, and
     * "repairers" JSON text whenever bindRepairDetail builds the repairer grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        savedState = savedInstanceState;
        // Restores cameraFile before anything else, so a photo the camera wrote before the
        // activity was recreated is read from the same path.
        if (savedInstanceState != null) {
            prepareCameraFile(savedInstanceState);
        }
        // The Gson instance is used by bindRepairDetail to turn each repairer JSON object into a
        // PersonBean.
        gson = new Gson();
        Bundle data = getIntent().getExtras();
        mode = data.getInt("flag");
        if (mode == 0) {
            ll_submit.setVisibility(View.VISIBLE);
        }
        repairers = data.getString("repairers");
        repair = (RepairBean) data.getSerializable("bean");
        state = repair.getState();
        repairId = repair.getRepairid();
        remark = repair.getRemark();
        typeName = repair.getTypename();
        areaName = repair.getAreaname();
        // setupForMode hides the spare image slots and the finish section first; bindRepairDetail
        // then shows whatever the mode and state call for, so swapping these calls would let the
        // hiding undo it.
        setupForMode();
        bindRepairDetail();
    }

    /**
     * 根据不同mode加载显示
     */
    private void setupForMode() {
        // Only slot one of each row starts visible; each later slot appears when the slot before
        // it gets an image, either from the server or from handleImageResult.
        ivRepairTwo.setVisibility(View.INVISIBLE);
        ivRepairThree.setVisibility(View.INVISIBLE);
        ivRepairFour.setVisibility(View.INVISIBLE);
        ivPropertyTwo.setVisibility(View.INVISIBLE);
        ivPropertyThree.setVisibility(View.INVISIBLE);
        ivPropertyFour.setVisibility(View.INVISIBLE);
        llProperty.setVisibility(View.GONE);
        if (mode == 0) {
            setTitle("创建报修");
            Map<String, String> params = new HashMap<String, String>();
            params.put("orgcode", GlobalState.currentUser.getDepartmentseq());
            params.put("mobileid", GlobalState.currentUser.getMobileid());
            params.put("devcode", GlobalState.deviceCode);
            // The response fills typeMap, childTypesByType and areaMap, and only then are the
            // adapters and the type listener attached, so until it returns the spinners have no
            // entries.
            this.requestHelper.request("queryAllTypeAndAreaList.do", params, new ResponseCallback() {

                @Override
                public void onSuccess(Object object) {
                    JSONObject jsonObject = JsonUtil.parseObject(object.toString());
                    JSONArray jsonArr = JsonUtil.getJSONArray(jsonObject, "typeList");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jo = JsonUtil.getJSONObjectAt(jsonArr, i);
                        String txt = JsonUtil.getString(jo, "typename");
                        // A later type with the same name overwrites the earlier entry, and its
                        // child map replaces the earlier one in childTypesByType.
                        typeMap.put(txt, txt);
                        JSONArray arrChilds = JsonUtil.getJSONArray(jo, "childList");
                        // This local map shadows the field of the same name; the field is only set
                        // by the selection listener below.
                        Map<String, String> childTypeMap = new TreeMap();
                        for (int j = 0; j < arrChilds.length(); j++) {
                            JSONObject jChildType = JsonUtil.getJSONObjectAt(arrChilds, j);
                            String childTypeStr = JsonUtil.getString(jChildType, "typename");
                            childTypeMap.put(childTypeStr, childTypeStr);
                        }
                        childTypesByType.put(txt, childTypeMap);
                    }

                    JSONArray areaArray = JsonUtil.getJSONArray(jsonObject, "areaList");
                    for (int i = 0; i < areaArray.length(); i++) {
                        JSONObject jo = JsonUtil.getJSONObjectAt(areaArray, i);
                        String area = JsonUtil.getString(jo, "areaname");
                        areaMap.put(area, area);
                    }
                    spArea.setAdapter(new MapSpinnerAdapter(activity, areaMap, R.layout.spinner_item_dialog, R.layout.spinner_item_drop));
                    spType.setAdapter(new MapSpinnerAdapter(activity, typeMap, R.layout.spinner_item_dialog, R.layout.spinner_item_drop));
                    // When the chosen type has child types the second spinner is shown and the
                    // free-text field hidden, otherwise the reverse; submit reads the type from
                    // whichever of the two is visible.
                    spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            childTypeMap = childTypesByType.get(spType.getSelectedItem().toString());
                            if (childTypeMap != null && childTypeMap.size() > 0) {
                                spType2.setVisibility(View.VISIBLE);
                                etType.setVisibility(View.GONE);
                                spType2.setAdapter(new MapSpinnerAdapter(activity, childTypeMap, R.layout.spinner_item_dialog, R.layout.spinner_item_drop));
                            } else {
                                spType2.setVisibility(View.GONE);
                                etType.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

                // A failed request leaves the type and area spinners without adapters.
                @Override
                public void onError(String error) {
                }
            });
        } else if (mode == 1) {
            // In mode 1 only state M shows the submit bar, relabelled "完成", and pressing it moves
            // the record to state F.
            if ("C".equals(state)) {
                setTitle("我的报修（待审批）");
            } else if ("A".equals(state)) {
                setTitle("我的报修（待维修）");
            } else if ("M".equals(state)) {
                setTitle("我的报修（已维修）");
                ll_submit.setVisibility(View.VISIBLE);
                tvRight.setText("完成");
            } else if ("F".equals(state)) {
                setTitle("我的报修（已完成）");
            }
        } else if (mode == 2) {
            // Approval mode: submit sends state A together with the repairers ticked in the grid.
            setTitle("报修审批");
            ll_submit.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            // Repairer mode: the maintenance text stays editable and the finish image slots open
            // the photo menu.
            ll_submit.setVisibility(View.VISIBLE);
            setTitle("维修详情");
        } else if (mode == 4) {
            String title = "报修详情";
            if ("C".equals(state)) {
                title = "报修详情（待审批）";
            } else if ("A".equals(state)) {
                title = "报修详情（待维修）";
            } else if ("M".equals(state)) {
                title = "报修详情（已维修）";
            } else if ("F".equals(state)) {
                title = "报修详情（已完成）";
            }
            setTitle(title);
        }
        etRepair.addTextChangedListener(repairTextWatcher);
        etRepairMsg.addTextChangedListener(repairMsgTextWatcher);
    }

    /**
     * 绑定报修记录具体信息
     */
    private void bindRepairDetail() {
        // A new request has no repairers or finish images yet, so both sections are hidden and no
        // server lookups run.
        if (mode == 0) {
            llRepairman.setVisibility(View.GONE);
            llProperty.setVisibility(View.GONE);
        } else {
            // Each time row is shown only when the bean has a value for it, so a request still at
            // state C shows just its creation time if that is the only one set.
            if (!TextUtils.isEmpty(repair.getCreatetime())) {
                llCreatTime.setVisibility(View.VISIBLE);
                tvCreateTime.setText(repair.getCreatetime());
            }
            if (!TextUtils.isEmpty(repair.getAuthtime())) {
                llAuthTime.setVisibility(View.VISIBLE);
                tvAuthTime.setText(repair.getAuthtime());
            }
            if (!TextUtils.isEmpty(repair.getEndtime())) {
                llEndTime.setVisibility(View.VISIBLE);
                tvEndTime.setText(repair.getEndtime());
            }
            if (!TextUtils.isEmpty(repair.getFinishtime())) {
                llFinishTime.setVisibility(View.VISIBLE);
                tvFinishTime.setText(repair.getFinishtime());
            }

            // No repairer is assigned before approval, so the repairer grid is hidden while the
            // state is C.
            if ("C".equals(state)) {
                llRepairman.setVisibility(View.GONE);
            } else {
                llRepairman.setVisibility(View.VISIBLE);
            }
            // The four step labels read left to right as assigned, pending repair, repaired and
            // completed; each later state gives one more step the plain background, so state A
            // gives the first two plain and the last two pressed.
            if (mode == 1 || mode == 4) {
                llState.setVisibility(View.VISIBLE);
                if ("C".equals(state)) {
                    tvDistribution.setBackgroundResource(R.drawable.button_state_bg);
                    tvPendRepair.setBackgroundResource(R.drawable.button_state_bg_press);
                    tvRepaired.setBackgroundResource(R.drawable.button_state_bg_press);
                    tvCompleted.setBackgroundResource(R.drawable.button_state_bg_press);
                } else if ("A".equals(state)) {
                    tvDistribution.setBackgroundResource(R.drawable.button_state_bg);
                    tvPendRepair.setBackgroundResource(R.drawable.button_state_bg);
                    tvRepaired.setBackgroundResource(R.drawable.button_state_bg_press);
                    tvCompleted.setBackgroundResource(R.drawable.button_state_bg_press);
                } else if ("M".equals(state)) {
                    tvDistribution.setBackgroundResource(R.drawable.button_state_bg);
                    tvPendRepair.setBackgroundResource(R.drawable.button_state_bg);
                    tvRepaired.setBackgroundResource(R.drawable.button_state_bg);
                    tvCompleted.setBackgroundResource(R.drawable.button_state_bg_press);
                } else if ("F".equals(state)) {
                    tvDistribution.setBackgroundResource(R.drawable.button_state_bg);
                    tvPendRepair.setBackgroundResource(R.drawable.button_state_bg);
                    tvRepaired.setBackgroundResource(R.drawable.button_state_bg);
                    tvCompleted.setBackgroundResource(R.drawable.button_state_bg);
                }
            }

            llProperty.setVisibility(View.GONE);
            spType2.setVisibility(View.GONE);
            // The record's own type and area are placed in the otherwise empty maps, so each
            // spinner holds a single entry, and both are disabled so it cannot change.
            typeMap.put(typeName, typeName);
            spType.setAdapter(new MapSpinnerAdapter(activity, typeMap, R.layout.spinner_item_dialog, R.layout.spinner_item_drop));
            areaMap.put(areaName, areaName);
            spArea.setAdapter(new MapSpinnerAdapter(activity, areaMap, R.layout.spinner_item_dialog, R.layout.spinner_item_drop));
            spType.setEnabled(false);
            spArea.setEnabled(false);
            // Clearing the key listener as well as disabling the field keeps the text from being
            // edited by any input path.
            etRepair.setText(remark);
            etRepair.setEnabled(false);
            etRepair.setFocusable(false);
            etRepair.setKeyListener(null);
            etRepairMsg.setText(repair.getMaintenanceinfo());
            // Only the repairer in mode 3 writes the maintenance description; every other viewing
            // mode shows it read-only.
            if (mode != 3) {
                etRepairMsg.setEnabled(false);
                etRepairMsg.setFocusable(false);
                etRepairMsg.setKeyListener(null);
            }

            //加载维修四张图片
            Map<String, String> params = new HashMap<String, String>();
            params.put("repairId", repairId);
            // Element i of "repairImgList" fills report slot i+1; elements after the fourth are
            // ignored, and a null element is skipped but still uses up its index, leaving that
            // slot empty.
            this.requestHelper.request("queryRepairImg.do", params, new ResponseCallback() {

                @Override
                public void onSuccess(Object object) {
                    JSONObject jsonObject = JsonUtil.parseObject(object.toString());
                    JSONArray jsonArr = JsonUtil.getJSONArray(jsonObject, "repairImgList");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = JsonUtil.getJSONObjectAt(jsonArr, i);
                        if (jsonObj == null) continue;
                        switch (i) {
                            case 0:
                                if (!TextUtils.isEmpty(JsonUtil.getString(jsonObj, "url"))) {
                                    // The placeholder background is cleared only for a non-empty
                                    // URL, while the slot is still marked loaded and loadUrl is
                                    // still called whatever the URL holds.
                                    ivRepairOne.setBackground(null);
                                }
                                ImageLoader.loadUrl(ivRepairOne, JsonUtil.getString(jsonObj, "url"));
                                repairImageOneLoaded = true;
                                repairImageUrlOne = JsonUtil.getString(jsonObj, "url");
                                break;

                            case 1:
                                if (!TextUtils.isEmpty(JsonUtil.getString(jsonObj, "url"))) {
                                    ivRepairTwo.setBackground(null);
                                }
                                ImageLoader.loadUrl(ivRepairTwo, JsonUtil.getString(jsonObj, "url"));
                                repairImageTwoLoaded = true;
                                ivRepairTwo.setVisibility(View.VISIBLE);
                                repairImageUrlTwo = JsonUtil.getString(jsonObj, "url");
                                break;

                            case 2:
                                if (!TextUtils.isEmpty(JsonUtil.getString(jsonObj, "url"))) {
                                    ivRepairThree.setBackground(null);
                                }
                                ImageLoader.loadUrl(ivRepairThree, JsonUtil.getString(jsonObj, "url"));
                                repairImageThreeLoaded = true;
                                ivRepairThree.setVisibility(View.VISIBLE);
                                repairImageUrlThree = JsonUtil.getString(jsonObj, "url");
                                break;

                            case 3:
                                if (!TextUtils.isEmpty(JsonUtil.getString(jsonObj, "url"))) {
                                    ivRepairFour.setBackground(null);
                                }
                                ImageLoader.loadUrl(ivRepairFour, JsonUtil.getString(jsonObj, "url"));
                                repairImageFourLoaded = true;
                                ivRepairFour.setVisibility(View.VISIBLE);
                                repairImageUrlFour = JsonUtil.getString(jsonObj, "url");
                                break;
                        }
                    }
                }

                @Override
                public void onError(String error) {
                }
            });

            // Because this runs only when mode is not 0, the test reduces to excluding modes 1 and
            // 4 while the state is C; for example, mode 2 at state C passes and shows tickable
            // boxes, while mode 4 at state C skips the grid.
            if ((mode != 1 || !"C".equals(state)) && mode != 0 && (mode != 4 || !"C".equals(state))) {
                llRepairman.setVisibility(View.VISIBLE);
                //加载维修员列表
                persons.clear();
                JSONArray jsonArray = JsonUtil.parseArray(repairers);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = JsonUtil.getJSONObjectAt(jsonArray, i);
                    // Each JSON element is mapped by Gson to a PersonBean and starts unticked in
                    // the bean, whatever the JSON held.
                    PersonBean person = gson.fromJson(jsonObj.toString(), PersonBean.class);
                    person.setCheck(false);
                    persons.add(person);
                }
                // Only approval mode lets the boxes be toggled; all other modes show them
                // disabled.
                if (mode == 2) {
                    repairerAdapter = new PersonAdapter(this, persons, true);
                } else {
                    repairerAdapter = new PersonAdapter(this, persons, false);
                }
                gvRepairman.setAdapter(repairerAdapter);
                //查询该报修维修员
                if ("A".equals(state) || "F".equals(state) || "M".equals(state)) {
                    Map<String, String> repairerParams = new HashMap<String, String>();
                    repairerParams.put("repairId", repairId);
                    repairerParams.put("mobileid", GlobalState.currentUser.getMobileid());
                    repairerParams.put("devcode", GlobalState.deviceCode);
                    this.requestHelper.request("queryRepairerListById.do", repairerParams, new ResponseCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            JSONObject jsonObject = JsonUtil.parseObject(object.toString());
                            JSONArray jsonArr = JsonUtil.getJSONArray(jsonObject, "repairerListById");
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObj = JsonUtil.getJSONObjectAt(jsonArr, i);
                                // Each returned id is appended and the grid redrawn, so two
                                // entries with ids 7 and 9 give ",7,9" and both boxes appear
                                // ticked.
                                repairerIds = repairerIds + "," + JsonUtil.getString(jsonObj, "userid");
                                repairerAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
                }
            }
        }
        // The finish section shows in mode 3, and in modes 1 and 4 once the state is M or F; mode
        // 3 returns before any finish images load, so its slots start empty for the repairer to
        // fill.
        if (mode == 3 || (((mode == 4 || mode == 1) && ("M".equals(state) || "F".equals(state))))) {
            llProperty.setVisibility(View.VISIBLE);
            if (mode == 3) {
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("repairId", repairId);
            // Same index-to-slot mapping as the report images, applied to the four finish slots
            // and their flags and paths.
            this.requestHelper.request("queryFinishRepairImg.do", params, new ResponseCallback() {

                @Override
                public void onSuccess(Object object) {
                    JSONObject jsonObject = JsonUtil.parseObject(object.toString());
                    JSONArray jsonArr = JsonUtil.getJSONArray(jsonObject, "repairImgList");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = JsonUtil.getJSONObjectAt(jsonArr, i);
                        if (jsonObj == null) continue;
                        switch (i) {
                            case 0:
                                if (!TextUtils.isEmpty(JsonUtil.getString(jsonObj, "url"))) {
                                    ivPropertyOne.setBackground(null);
                                }
                                ImageLoader.loadUrl(ivPropertyOne, JsonUtil.getString(jsonObj, "url"));
                                propertyImageOneLoaded = true;
                                propertyImageUrlOne = JsonUtil.getString(jsonObj, "url");
                                break;

                            case 1:
                                if (!TextUtils.isEmpty(JsonUtil.getString(jsonObj, "url"))) {
                                    ivPropertyTwo.setBackground(null);
                                }
                                ImageLoader.loadUrl(ivPropertyTwo, JsonUtil.getString(jsonObj, "url"));
                                propertyImageTwoLoaded = true;
                                ivPropertyTwo.setVisibility(View.VISIBLE);
                                propertyImageUrlTwo = JsonUtil.getString(jsonObj, "url");
                                break;

                            case 2:
                                if (!TextUtils.isEmpty(JsonUtil.getString(jsonObj, "url"))) {
                                    ivPropertyThree.setBackground(null);
                                }
                                ImageLoader.loadUrl(ivPropertyThree, JsonUtil.getString(jsonObj, "url"));
                                propertyImageThreeLoaded = true;
                                ivPropertyThree.setVisibility(View.VISIBLE);
                                propertyImageUrlThree = JsonUtil.getString(jsonObj, "url");
                                break;

                            case 3:
                                if (!TextUtils.isEmpty(JsonUtil.getString(jsonObj, "url"))) {
                                    ivPropertyFour.setBackground(null);
                                }
                                ImageLoader.loadUrl(ivPropertyFour, JsonUtil.getString(jsonObj, "url"));
                                propertyImageFourLoaded = true;
                                ivPropertyFour.setVisibility(View.VISIBLE);
                                propertyImageUrlFour = JsonUtil.getString(jsonObj, "url");
                                break;
                        }
                    }
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    @OnClick({R.id.bt_submit, R.id.iv_repair_one, R.id.iv_repair_two, R.id.iv_repair_three, R.id.iv_repair_four,
            R.id.iv_property_one, R.id.iv_property_two, R.id.iv_property_three, R.id.iv_property_four})
    public void onClick(View v) {
        // bt_submit dispatches on mode; each image view either opens the photo menu in the mode
        // that edits its row or opens a preview of the slot's stored path.
        switch (v.getId()) {
            case R.id.bt_submit:
                if (mode == 0) {
                    Map<String, String> params = new HashMap<>();
                    // When the free-text type field is visible it must not be blank, and its
                    // trimmed text is sent as "type"; otherwise "type" comes from the second
                    // spinner further down.
                    if (etType.getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(etType.getText().toString().trim())) {
                            Toast.makeText(activity, "请输入维修类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        params.put("type", etType.getText().toString().trim());
                    }
                    // At least slot one must hold an image; since each slot becomes visible only
                    // after the one before it is filled, a filled slot one is the first slot to
                    // check.
                    if (!repairImageOneLoaded) {
                        DialogUtils.showMessage(activity, "请至少上传一张图片！");
                    } else {
                        params.put("createuserid", GlobalState.currentUser.getMobileid());
                        params.put("createusername", GlobalState.currentUser.getUsername());
                        params.put("remark", etRepair.getText().toString());
                        params.put("orgcode", GlobalState.currentUser.getDepartmentseq());
                        // Each loaded slot's stored path passes through CipherUtils.encodeBase64
                        // into imgOne to imgFour; if any call throws, the image parameters after
                        // it are not added, yet the request is still sent.
                        try {
                            if (repairImageOneLoaded) {
                                params.put("imgOne", CipherUtils.encodeBase64(repairImageUrlOne));
                            }
                            if (repairImageTwoLoaded) {
                                params.put("imgTwo", CipherUtils.encodeBase64(repairImageUrlTwo));
                            }
                            if (repairImageThreeLoaded) {
                                params.put("imgThree", CipherUtils.encodeBase64(repairImageUrlThree));
                            }
                            if (repairImageFourLoaded) {
                                params.put("imgFour", CipherUtils.encodeBase64(repairImageUrlFour));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        params.put("mobileid", GlobalState.currentUser.getMobileid());
                        params.put("devcode", GlobalState.deviceCode);
                        // The child type selection is put under the same "type" key, so exactly
                        // one of the two type inputs supplies it.
                        if (spType2.getVisibility() == View.VISIBLE) {
                            params.put("type", spType2.getSelectedItem().toString().trim());
                        }
                        params.put("area", spArea.getSelectedItem().toString().trim());
                        this.requestHelper.request("faultRepairAdd.do", params, new ResponseCallback() {

                            @Override
                            public void onSuccess(Object object) {
                                // Disabling the button as soon as the server answers stops a
                                // second creation while the message dialog is open.
                                tvRight.setEnabled(false);
                                JSONObject jsonObject = JsonUtil.parseObject(object.toString());
                                DialogUtils.showMessageWithConfirm(activity, JsonUtil.getString(jsonObject, "message"), new ConfirmListener() {

                                    @Override
                                    public void onConfirm() {
                                        // Confirming deletes the files in imageDir, the camera
                                        // targets made for this screen, before closing it.
                                        clearImageDirectory();
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onError(String error) {
                            }
                        });
                    }
                } else if (mode == 1) {
                    // Mode 1 shows the submit bar only for state M, where this request adds state
                    // F to close the record; in any other state the request carries no state.
                    Map<String, String> params = new HashMap<>();
                    params.put("repairId", repairId);
                    if ("M".equals(state)) {
                        params.put("state", "F");
                    }
                    params.put("mobileid", GlobalState.currentUser.getMobileid());
                    params.put("devcode", GlobalState.deviceCode);
                    this.requestHelper.request("faultRepairUpdate.do", params, new ResponseCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            JSONObject jsonObject = JsonUtil.parseObject(object.toString());
                            DialogUtils.showMessageWithConfirm(activity, JsonUtil.getString(jsonObject, "message"), new ConfirmListener() {

                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
                } else if (mode == 2) {
                    // Approval moves the record to state A and assigns the ids collected in
                    // maintenanceId by PersonAdapter, which stays null if no box was ever toggled.
                    Map<String, String> params = new HashMap<>();
                    params.put("repairId", repairId);
                    params.put("authusername", GlobalState.currentUser.getUsername());
                    params.put("userId", GlobalState.currentUser.getMobileid());
                    params.put("state", "A");
                    params.put("maintenanceid", maintenanceId);
                    params.put("mobileid", GlobalState.currentUser.getMobileid());
                    params.put("devcode", GlobalState.deviceCode);
                    this.requestHelper.request("faultRepairUpdate.do", params, new ResponseCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            JSONObject jsonObject = JsonUtil.parseObject(object.toString());
                            DialogUtils.showCustomDialogWithoutDefaults(activity, "", JsonUtil.getString(jsonObject, "message"), "确定", "", new ConfirmListener() {

                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            }, null);
                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
                } else if (mode == 3) {
                    // Completion needs a non-blank description and finish slot one filled, and
                    // then an explicit confirmation before anything is sent.
                    if (TextUtils.isEmpty(etRepairMsg.getText().toString().trim())) {
                        DialogUtils.showMessage(activity, "维修描述不能为空！");
                    } else if (!propertyImageOneLoaded) {
                        DialogUtils.showMessage(activity, "请至少上传一张图片！");
                    } else {
                        DialogUtils.showMessageWithCancel(activity, "是否已维修完成?", new ConfirmListener() {

                            @Override
                            public void onConfirm() {
                                // The parameters are built inside the confirm handler, so the
                                // description and images are read as they stand when the user
                                // confirms.
                                final Map<String, String> params = new HashMap<>();
                                params.put("repairId", repairId);
                                params.put("maintenancename", GlobalState.currentUser.getUsername());
                                params.put("userId", GlobalState.currentUser.getMobileid());
                                params.put("state", "M");
                                params.put("maintenanceinfo", etRepairMsg.getText().toString().trim());
                                params.put("mobileid", GlobalState.currentUser.getMobileid());
                                params.put("devcode", GlobalState.deviceCode);
                                try {
                                    if (propertyImageOneLoaded) {
                                        params.put("finishImgOne", CipherUtils.encodeBase64(propertyImageUrlOne));
                                    }
                                    if (propertyImageTwoLoaded) {
                                        params.put("finishImgTwo", CipherUtils.encodeBase64(propertyImageUrlTwo));
                                    }
                                    if (propertyImageThreeLoaded) {
                                        params.put("finishImgThree", CipherUtils.encodeBase64(propertyImageUrlThree));
                                    }
                                    if (propertyImageFourLoaded) {
                                        params.put("finishImgFour", CipherUtils.encodeBase64(propertyImageUrlFour));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Moves the record to state M with the description and the finish
                                // images encoded the same way as at creation.
                                requestHelper.request("faultRepairUpdate.do", params, new ResponseCallback() {

                                    @Override
                                    public void onSuccess(Object object) {
                                        JSONObject jsonObject = JsonUtil.parseObject(object.toString());
                                        DialogUtils.showMessageWithConfirm(activity, JsonUtil.getString(jsonObject, "message"), new ConfirmListener() {

                                            @Override
                                            public void onConfirm() {
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(String error) {
                                    }
                                });
                            }
                        }, new CancelListener() {

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }

                break;

            case R.id.iv_repair_one:
                // In mode 0 the slot code is remembered for handleImageResult before the menu
                // opens; other modes only preview the slot.
                if (mode == 0) {
                    imageTarget = 200;
                    showPhotoMenu();
                } else {
                    openPhotoPreview(mode, repairImageUrlOne);
                }
                break;

            case R.id.iv_repair_two:
                if (mode == 0) {
                    imageTarget = 201;
                    showPhotoMenu();
                } else {
                    openPhotoPreview(mode, repairImageUrlTwo);
                }
                break;

            case R.id.iv_repair_three:
                if (mode == 0) {
                    imageTarget = 202;
                    showPhotoMenu();
                } else {
                    openPhotoPreview(mode, repairImageUrlThree);
                }
                break;

            case R.id.iv_repair_four:
                if (mode == 0) {
                    imageTarget = 203;
                    showPhotoMenu();
                } else {
                    openPhotoPreview(mode, repairImageUrlFour);
                }
                break;

            case R.id.iv_property_one:
                // Finish slots are editable only in mode 3; in modes 1 and 4 they only preview the
                // stored URL.
                if (mode == 3) {
                    imageTarget = 204;
                    showPhotoMenu();
                } else {
                    openPhotoPreview(mode, propertyImageUrlOne);
                }
                break;

            case R.id.iv_property_two:
                if (mode == 3) {
                    imageTarget = 205;
                    showPhotoMenu();
                } else {
                    openPhotoPreview(mode, propertyImageUrlTwo);
                }
                break;

            case R.id.iv_property_three:
                if (mode == 3) {
                    imageTarget = 206;
                    showPhotoMenu();
                } else {
                    openPhotoPreview(mode, propertyImageUrlThree);
                }
                break;

            case R.id.iv_property_four:
                if (mode == 3) {
                    imageTarget = 207;
                    showPhotoMenu();
                } else {
                    openPhotoPreview(mode, propertyImageUrlFour);
                }
                break;
        }
    }

    /**
     * The request codes match those passed to requestPermissionsIfNeeded by the popup buttons: 101
     * for the camera and 103 for the gallery; the same codes are reused for startActivityForResult
     * and read back in onActivityResult.
     */
    @Override
    protected void onPermissionsGranted(int requestCode) {
        if (103 == requestCode) {
            pickFromGallery();
        } else if (101 == requestCode) {
            takePhotoWithCamera();
        }
    }

    /**
     * Hands the current mode and the slot's path or URL to PhotoActivity; for a slot never filled
     * the URL is null.
     */
    private void openPhotoPreview(int mode, String url) {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("flag", mode);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Prepares a camera target file before showing the menu, so one exists by the time the camera
     * button's permission callback starts the camera.
     */
    public void showPhotoMenu() {
        prepareCameraFile(savedState);
        showPopupWindow();
    }

    /**
     * listFiles returns null when the folder is missing, and then nothing is deleted.
     */
    private void clearImageDirectory() {
        File file = new File(imageDir);
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists()) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * 拍照等临时文件，可在状态恢复时恢复引用
     */
    private void prepareCameraFile(Bundle savedInstanceState) {
        // A restored "tempFile" is reused so a photo already written is found; otherwise a new
        // file named by the current time in milliseconds plus ".jpg" is made under imageDir.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            cameraFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            cameraFile = new File(imageDir, System.currentTimeMillis() + ".jpg");
        }
        // The folder must exist before the camera app tries to write the file into it.
        ensureDirExists(imageDir);
    }

    /**
     * 确保目录存在
     */
    private static String ensureDirExists(final String dir) {
        // An empty path returns "" without touching storage; a failing mkdirs is not reported, and
        // the path is returned anyway.
        if (TextUtils.isEmpty(dir)) return "";
        // Create dir if needed
        File requdir = new File(dir);
        if (!requdir.exists()) {
            requdir.mkdirs();
        }
        return dir;
    }

    /**
     * 底部弹窗
     */
    private void showPopupWindow() {
        // The menu is inflated afresh on every opening, so each button's listener refers to the
        // popup created for this opening.
        View view = LayoutInflater.from(this).inflate(
                R.layout.s_layout_popupwindow, null);
        TextView btnTakePhoto = view.findViewById(R.id.btn_camera);
        TextView btnPhoto = view.findViewById(R.id.btn_photo);
        TextView btnCancle = view.findViewById(R.id.btn_cancel);
        TextView btnLook = view.findViewById(R.id.btn_look);
        // The "look" entry appears only when the slot in imageTarget already holds a path or URL.
        updateImageVisibility(btnLook);
        photoPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside touch lets a tap outside the menu close
        // it.
        photoPopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        photoPopup.setOutsideTouchable(true);
        // 这里是位置显示方式,在屏幕的底部
        View rootview = LayoutInflater.from(this).inflate(
                R.layout.activity_main, null);
        photoPopup.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        // The window is dimmed to half opacity while the menu is open; poponDismissListener
        // restores it on every way the popup closes, button or outside tap.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        // 当PopupWindow消失时,恢复其为原来的颜色
        photoPopup.setOnDismissListener(new poponDismissListener());

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {// 拍照
            @Override
            public void onClick(View v) {
                // Only asks for permission here; the camera itself is started from
                // onPermissionsGranted with code 101.
                requestPermissionsIfNeeded(101, Manifest.permission.CAMERA);
                photoPopup.dismiss();
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery path asks for read and write storage and continues in
                // onPermissionsGranted with code 103.
                requestPermissionsIfNeeded(103, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                photoPopup.dismiss();
            }
        });
        btnLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews the image already in the slot that opened the menu, through
                // getCurrentImageUrl.
                openPhotoPreview(mode, getCurrentImageUrl());
                photoPopup.dismiss();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
            }
        });


    }

    /**
     * Maps the slot code in imageTarget to its stored path and shows the "look" button only when
     * that path is non-empty; an unknown code leaves it hidden.
     */
    private void updateImageVisibility(TextView btnLook) {
        boolean isVisibility = false;
        switch (imageTarget) {
            case 200:
                if (!TextUtils.isEmpty(repairImageUrlOne)) {
                    isVisibility = true;
                }
                break;
            case 201:
                if (!TextUtils.isEmpty(repairImageUrlTwo)) {
                    isVisibility = true;
                }
                break;
            case 202:
                if (!TextUtils.isEmpty(repairImageUrlThree)) {
                    isVisibility = true;
                }
                break;
            case 203:
                if (!TextUtils.isEmpty(repairImageUrlFour)) {
                    isVisibility = true;
                }
                break;

            case 204:
                if (!TextUtils.isEmpty(propertyImageUrlOne)) {
                    isVisibility = true;
                }
                break;
            case 205:
                if (!TextUtils.isEmpty(propertyImageUrlTwo)) {
                    isVisibility = true;
                }
                break;
            case 206:
                if (!TextUtils.isEmpty(propertyImageUrlThree)) {
                    isVisibility = true;
                }
                break;

            case 207:
                if (!TextUtils.isEmpty(propertyImageUrlFour)) {
                    isVisibility = true;
                }
                break;
        }

        if (isVisibility) {
            btnLook.setVisibility(View.VISIBLE);
        } else {
            btnLook.setVisibility(View.GONE);
        }
    }

    /**
     * 返回当前加载的图片地址
     */
    public String getCurrentImageUrl() {
        // An unknown slot code returns "", while a known but unfilled slot returns its null field.
        String imgUrl = "";
        switch (imageTarget) {
            case 200:
                imgUrl = repairImageUrlOne;
                break;
            case 201:
                imgUrl = repairImageUrlTwo;
                break;
            case 202:
                imgUrl = repairImageUrlThree;
                break;
            case 203:
                imgUrl = repairImageUrlFour;
                break;

            case 204:
                imgUrl = propertyImageUrlOne;
                break;
            case 205:
                imgUrl = propertyImageUrlTwo;
                break;
            case 206:
                imgUrl = propertyImageUrlThree;
                break;
            case 207:
                imgUrl = propertyImageUrlFour;
                break;
        }
        return imgUrl;
    }

    /**
     * 选择相册
     */
    private void pickFromGallery() {
        // Picks any image from external media; the chosen content Uri comes back through
        // data.getData() in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 103);
    }

    /**
     * 拍照
     */
    private void takePhotoWithCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        // The camera writes into cameraFile, handed to it as a Uri of the app's FileProvider.
        // onActivityResult then reads the photo from cameraFile. cameraFile is set by
        // prepareCameraFile, which showPhotoMenu always runs before the photo menu appears.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The write grant lets the camera app write through the FileProvider Uri into cameraFile.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 101);
    }

    /**
     * Restores full window opacity after the dimming that showPopupWindow applied.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }


    /**
     * A cancelled or failed result leaves the slot untouched; otherwise both sources end in
     * handleImageResult, which fills the slot in imageTarget.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Uri uri ;
        switch (requestCode) {
            case 101: // 拍照
                if (resultCode == RESULT_OK) {
                    // Because EXTRA_OUTPUT was set, the photo is in cameraFile rather than in the
                    // returned intent, so the path is built from the file.
                    uri = Uri.fromFile(cameraFile);
                    handleImageResult(uri);
                }
                break;
            case 103: // 相册
                if (resultCode == RESULT_OK) {
                    uri = data.getData();
                    handleImageResult(uri);
                }
                break;
        }
    }

    /**
     * 统一处理图片结果，替换不同目标位置的图片。
     */
    private void handleImageResult(Uri uri) {
        // The Uri is turned into a file path, compressed through ImageUtils.compressImage with the
        // value 300, and the name it returns is what gets stored and shown.
        String path = UriUtils.getPath(getApplicationContext(), uri);

        // 压缩图片
        String uploadFileName = ImageUtils.compressImage(activity, path, 300);

        // 替换图片
        switch (imageTarget) {
            case 200:
                repairImageOneLoaded = true;
                repairImageUrlOne = uploadFileName;
                ivRepairOne.setBackground(null);
                ImageLoader.loadFile(activity, ivRepairOne, uploadFileName);
                ivRepairTwo.setVisibility(View.VISIBLE);
                break;
            case 201:
                repairImageTwoLoaded = true;
                repairImageUrlTwo = uploadFileName;
                ivRepairTwo.setBackground(null);
                ImageLoader.loadFile(activity, ivRepairTwo, uploadFileName);
                ivRepairThree.setVisibility(View.VISIBLE);
                break;
            case 202:
                repairImageThreeLoaded = true;
                repairImageUrlThree = uploadFileName;
                ivRepairThree.setBackground(null);
                ImageLoader.loadFile(activity, ivRepairThree, uploadFileName);
                ivRepairFour.setVisibility(View.VISIBLE);
                break;
            case 203:
                repairImageFourLoaded = true;
                repairImageUrlFour = uploadFileName;
                ivRepairFour.setBackground(null);
                ImageLoader.loadFile(activity, ivRepairFour, uploadFileName);
                break;

            case 204:
                propertyImageOneLoaded = true;
                propertyImageUrlOne = uploadFileName;
                ivPropertyOne.setBackground(null);
                ImageLoader.loadFile(activity, ivPropertyOne, uploadFileName);
                ivPropertyTwo.setVisibility(View.VISIBLE);
                break;
            case 205:
                propertyImageTwoLoaded = true;
                propertyImageUrlTwo = uploadFileName;
                ivPropertyTwo.setBackground(null);
                ImageLoader.loadFile(activity, ivPropertyTwo, uploadFileName);
                ivPropertyThree.setVisibility(View.VISIBLE);
                break;
            case 206:
                propertyImageThreeLoaded = true;
                propertyImageUrlThree = uploadFileName;
                ivPropertyThree.setBackground(null);
                ImageLoader.loadFile(activity, ivPropertyThree, uploadFileName);
                ivPropertyFour.setVisibility(View.VISIBLE);
                break;

            case 207:
                propertyImageFourLoaded = true;
                propertyImageUrlFour = uploadFileName;
                ivPropertyFour.setBackground(null);
                ImageLoader.loadFile(activity, ivPropertyFour, uploadFileName);
                break;
        }
    }

    /**
     * Keeps the camera's target file across a recreation while the camera app is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the file only if one was prepared; onCreate hands this bundle to
        // prepareCameraFile, which reads it back.
        if (cameraFile != null) {
            outState.putSerializable("tempFile", cameraFile);
        }
    }

    @Override
    protected void onDestroy() {
        cachedFile = null;
        super.onDestroy();
    }

    /**
     * Grid adapter over the activity's persons list showing one checkbox per person; checkable
     * decides whether the boxes can be toggled.
     */
    class PersonAdapter extends BaseAdapter {
        private List<PersonBean> persons;
        private Context context;
        private boolean checkable = false;

        /**
         * Keeps the caller's list reference, so changes to persons in the activity show after
         * notifyDataSetChanged.
         */
        public PersonAdapter(Context context, List<PersonBean> persons, boolean checkable) {
            this.context = context;
            this.persons = persons;
            this.checkable = checkable;
        }

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int position) {
            return persons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a view is inflated only when the grid has none to reuse.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_repair_grid, null);
            }
            final View rowView = convertView;
            final PersonBean person = persons.get(position);
            CheckBox checkBox = convertView.findViewById(R.id.cb_name);
            checkBox.setEnabled(checkable);
            checkBox.setText(person.getUsername());
            // A box is pre-ticked when the person's user id is one of the comma-separated ids in
            // repairerIds. A box already ticked is not unticked here.
            if (("," + repairerIds + ",").contains("," + person.getUserid() + ",")) {
                checkBox.setChecked(true);
            }
            // The listener records the tick on the person; in mode 2 it rebuilds maintenanceId by
            // scanning the grid's children in order, so ticking the persons at positions 0 and 2
            // with ids 5 and 8 gives "5,8".
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    person.setCheck(isChecked);
                    if (mode == 2) {
                        maintenanceId = "";
                        for (int i = 0; i < persons.size(); i++) {
                            // Reading grid child i for person i requires each row root to be a
                            // LinearLayout whose first child is the CheckBox, with the grid's
                            // children in list order.
                            LinearLayout itemLayout = (LinearLayout) ((GridView) rowView.getParent()).getChildAt(i);
                            CheckBox checkBox = (CheckBox) itemLayout.getChildAt(0);
                            if (checkBox.isChecked()) {
                                if (TextUtils.isEmpty(maintenanceId)) {
                                    maintenanceId = persons.get(i).getUserid();
                                } else {
                                    maintenanceId = maintenanceId + "," + persons.get(i).getUserid();
                                }
                            }
                        }
                    }
                }

            });
            return convertView;
        }
    }
}
