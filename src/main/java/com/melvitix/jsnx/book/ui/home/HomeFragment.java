/*
 * Builds the home screen: a looping banner of server images, a grid of entry icons and a
 * pull-to-refresh notice list. Loading is chained: onCreateView calls loadBanner, whose success
 * refills bannerUrls and then calls loadAffiches(true), whose success replaces the notices and
 * then calls loadModuleIcons to add optional icons from the module list. A grid tap is dispatched
 * by comparing the icon resource stored at that position, so icon order decides the target screen.
 * onMessage shows a server message through messageHandler2 and, once confirmed, clears saved login
 * data and returns to LoginActivity.
 */
package com.melvitix.jsnx.book.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvitix.jsnx.book.BaseFragment;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.adapter.AfficheAdapter;
import com.melvitix.jsnx.book.adapter.HomeIconAdapter;
import com.melvitix.jsnx.book.adapter.LoopPagerAdapter;
import com.melvitix.jsnx.book.bean.AfficheInfo;
import com.melvitix.jsnx.book.bean.PersonInfoBean;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.crypto.EncryptedPrefs;
import com.melvitix.jsnx.book.ui.LoginActivity;
import com.melvitix.jsnx.book.ui.mine.PaySweepActivity;
import com.melvitix.mobile.http.ResponseCallback;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.CipherUtils;
import com.melvitix.mobile.util.ImageLoader;
import com.melvitix.mobile.util.JsonUtil;
import com.melvitix.mobile.util.ToastUtil;
import com.melvitix.mobile.view.loop.ColorPointHintView;
import com.melvitix.mobile.view.loop.RollPagerView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.ll_home)
    LinearLayout llHome;  //试图容器
    @BindView(R.id.gv_icon)
    GridView gvIcon;    //九宫格
    @BindView(R.id.list_message)
    ListView listMessage;

    @BindView(R.id.sr_list)
    SwipeRefreshLayout srList;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivLeft)
    ImageView ivLeft;

    /**
     * Shared by reference with bannerAdapter, so clearing and refilling it here changes what the
     * pager shows after notifyDataSetChanged.
     */
    private List<String> bannerUrls = new ArrayList<>(); // 系统首页滚动
    /**
     * Backs messageAdapter and also supplies the infoSeq for a tapped row, so row position i must
     * match the list index.
     */
    private List<AfficheInfo> affiches = new ArrayList<>();   // 消息通知
    private HomeIconAdapter iconAdapter;
    private AfficheAdapter messageAdapter;
    /**
     * Kept index-aligned with iconTitles: every add inserts into both lists at the same index.
     * onItemClick reads entries 1 to 3 to pick a target, so the order here is the grid order.
     */
    private List<Integer> iconImages; // 系统入口图标列表
    private List<String> iconTitles; // 系统入口图标标题列表
    /**
     * Holds the ButterKnife binding made in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    private ImagePagerAdapter bannerAdapter; // 首页顶部滚动图适配器
    private RollPagerView bannerView;   // 首页顶部滚动图控件

    // 弹出提示，确认后清除登录信息并返回登录页
    @SuppressLint("HandlerLeak")
    Handler messageHandler2 = new Handler() {
        // Sending through this Handler runs the dialog on the looper of the thread that built the
        // fragment; onMessage packs the text under the key message, which is read back here.
        public void handleMessage(android.os.Message msg) {
            Bundle data = msg.getData();
            String message = data.getString("message");
            DialogUtils.showMessageWithConfirm(activity, message, new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Both preference files are cleared and the lastError entry is blanked before
                    // moving to LoginActivity; exitAll then closes the activities held by
                    // ActivityStack.
                    activity.getSharedPreferences("UesrBean", Context.MODE_PRIVATE).edit().clear().commit();
                    activity.getSharedPreferences("Gesture", Context.MODE_PRIVATE).edit().clear().commit();
                    EncryptedPrefs.saveEncryptedPref(activity, GlobalState.lastError, "");
                    navigateTo(LoginActivity.class, null);
                    ActivityStack.exitAll(activity);
                }
            });

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is inflated before binding because ButterKnife.bind looks up the annotated
        // views inside it; initViews then needs those bound fields, and loadBanner needs the
        // adapters that initViews creates.
        contentView = inflater.inflate(R.layout.fragment_home, null);
        unbinder = ButterKnife.bind(this, contentView);
        tvTitle.setText("");
        ivLeft.setVisibility(View.GONE);
        initViews();

        loadBanner();
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 加载首页滚动图，完成后加载通知列表
     */
    private void loadBanner() {
        Map<String, String> params = new HashMap<>();
        params.put("user", GlobalState.currentUser.getMobilephone());
        // Starts the load chain: this success path is the only caller of loadAffiches(true), which
        // in turn is the only caller that adds module icons.
        activity.requestHelper.request("queryTitleImage.do", params, new ResponseCallback(true) {
            @Override
            public void onSuccess(Object data) {
                llHome.setVisibility(View.VISIBLE);
                JSONObject respObj = JsonUtil.parseObject(data.toString());
                JSONArray array = JsonUtil.getJSONArray(respObj, "imgList");
                try {
                    // Cleared first so a reload replaces the URLs instead of appending; if imgList
                    // holds 3 URLs, the pager then loops over 3 pages.
                    bannerUrls.clear();
                    for (int i = 0; i < array.length(); ++i) {
                        bannerUrls.add(array.getString(i));
                    }
                    bannerAdapter.notifyDataSetChanged();
                    // With zero or one image the pager is paused, since there is nothing to roll
                    // between.
                    if (bannerUrls.size() <= 1) {
                        bannerView.pause();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the try block, so the notice list still loads when reading imgList
                // throws a JSONException.
                loadAffiches(true);
            }

            @Override
            public void onError(String error) {
                DialogUtils.showMessage(activity, error);
            }
        });
    }

    /**
     * 数据初始化
     */
    private void initViews() {
        // 初始化主页入口图标列表
        iconImages = new ArrayList<>();
        // The manual icon at index 0 stays first, because later inserts go to the end or to index
        // 1, and onItemClick maps position 0 to it; titles are added at the same index to keep
        // both lists aligned.
        iconImages.add(0, R.mipmap.operation_manual);
        // 初始化入口标题
        iconTitles = new ArrayList<>();
        iconTitles.add(0, "");

        // 主页摆渡滚动图
        bannerView = contentView.findViewById(R.id.view_pager);
        // The adapter keeps a reference to bannerUrls, which is still empty here and is filled
        // later by loadBanner.
        bannerAdapter = new ImagePagerAdapter(bannerView, bannerUrls);

        bannerView.setAdapter(bannerAdapter);
        bannerView.setHintView(new ColorPointHintView(activity, Color.WHITE, Color.GRAY));

        // 主页面容器
        llHome.setVisibility(View.VISIBLE);
        // 主页入口（九宫格）
        iconAdapter = new HomeIconAdapter(activity, iconImages, iconTitles);
        gvIcon.setAdapter(iconAdapter);
        gvIcon.setOnItemClickListener(this);
        // 消息列表
        messageAdapter = new AfficheAdapter(activity, affiches);
        listMessage.setAdapter(messageAdapter);
        // Each tap fetches that notice's detail by its infoSeq; the raw response is handed over
        // through GlobalState.messageDetail before MessageActivity opens.
        listMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, String> params = new HashMap<>();
                params.put("user", GlobalState.currentUser.getMobilephone());
                params.put("infoSeq",affiches.get(i).getInfoSeq());
                activity.requestHelper.request("queryPublishInfoDetail.do", params, new ResponseCallback() {
                    @Override public void onSuccess(Object data) {
                        GlobalState.messageDetail = data.toString();
                        ActivityStack.open(activity, MessageActivity.class);
                    }
                    @Override public void onError(String error) {
                        DialogUtils.showMessage(activity, error);
                    }
                });
            }
        });
        // 下拉刷新
        srList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reloads only the notice list; passing false skips
                // loadModuleIcons, which would otherwise append the module icons a second time.
                loadAffiches(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view fields bound in onCreateView; a second unbind throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onMessage(String msg) {
        // Dismisses the progress dialog, then hands the text to messageHandler2 in a Bundle under
        // message, where the confirm dialog is built.
        progressDialog.dismiss();
        Bundle bundle = new Bundle();
        Message message = new Message();
        message.setData(bundle);
        bundle.putString("message", msg);
        messageHandler2.sendMessage(message);
    }
    /**
     * 加载通知列表，需要时再加载模块
     */
    private void loadAffiches(final boolean loadModules) {
        Map<String, String> params = new HashMap<>();
        params.put("user", GlobalState.currentUser.getMobilephone());
        activity.requestHelper.request("queryPublishInfoList.do", params, new ResponseCallback() {
            @Override public void onSuccess(Object data) {
                JSONObject respObj = JsonUtil.parseObject(data.toString());
                String infoListJson = JsonUtil.getString(respObj, "infoList");
                // infoList arrives as a JSON string and Gson parses it into AfficheInfo objects;
                // the shared list is then cleared and refilled in place so messageAdapter, which
                // holds it, sees the new rows.
                List<AfficheInfo> infoList = gson.fromJson(infoListJson, new TypeToken<List<AfficheInfo>>(){}.getType());
                affiches.clear();
                affiches.addAll(infoList);
                messageAdapter.notifyDataSetChanged();
                // On the first load the module icons follow; on a pull refresh the spinner is
                // stopped here, and onFinish stops it again whatever the outcome.
                if (loadModules) {
                    loadModuleIcons();
                }else {
                    // 结束下拉刷新动画
                    srList.setRefreshing(false);
                }
            }
            // Runs when the request has ended, whatever its outcome (BaseRequest.notifyFinish).
            @Override public void onFinish() {
                srList.setRefreshing(false);
            }
            @Override public void onError(String error) {
                DialogUtils.showMessage(activity, error);
            }
        });
    }

    /**
     * 根据功能接口数据，加载模块
     */
    private void loadModuleIcons() {
        // Module flags come from QueryModule.do, keyed by department, mobile id and device code.
        Map<String, String> params = new HashMap<>();
        params.put("deptseq", GlobalState.currentUser.getDepartmentseq());
        params.put("mobileid", GlobalState.currentUser.getMobileid());
        params.put("devcode", GlobalState.deviceCode);
        activity.requestHelper.request("QueryModule.do", params, new ResponseCallback() {
            @Override public void onSuccess(Object data) {
                JSONObject respObj = JsonUtil.parseObject(data.toString());
                JSONArray moduleArray = JsonUtil.getJSONArray(respObj, "data");

                // Each of the three scans stops at its first match, so a repeated moduleid adds
                // its icon only once. maintenance and canteen are appended in that fixed order,
                // then payment is inserted at index 1 and shifts the others right. For example,
                // data listing payment, maintenance and canteen gives the icons operation_manual,
                // pay_sweep, property_repair, tea_bar.
                for (int i = 0; i < moduleArray.length(); ++i) {
                    JSONObject module = JsonUtil.getJSONObjectAt(moduleArray, i);
                    int len = iconImages.size();
                    if (JsonUtil.getString(module, "moduleid").equals("maintenance")) {
                        iconImages.add(len, R.mipmap.property_repair);
                        iconTitles.add(len, "");
                        break;
                    }
                }
                for (int i = 0; i < moduleArray.length(); ++i) {
                    JSONObject module = JsonUtil.getJSONObjectAt(moduleArray, i);
                    int len = iconImages.size();
                    if (JsonUtil.getString(module, "moduleid").equals("canteen")) {
                        iconImages.add(len, R.mipmap.tea_bar);
                        iconTitles.add(len, "");
                        break;
                    }
                }
                for (int i = 0; i < moduleArray.length(); ++i) {
                    JSONObject module = JsonUtil.getJSONObjectAt(moduleArray, i);
                    if (JsonUtil.getString(module, "moduleid").equals("payment")){
                        // GlobalState.isBusy is set only when a payment module is found.
                        GlobalState.isBusy = true;
                        iconImages.add(1, R.mipmap.pay_sweep);
                        iconTitles.add(1, "");
                        break;
                    }
                }
                // One notify after all the inserts refreshes the grid in its final order.
                iconAdapter.notifyDataSetChanged();
            }
            @Override public void onError(String error) {
            }
        });
    }

    /**
     * 查询电子账户号，有则打开扫码付款页
     */
    private void openPaySweep() {
        // If building the params throws, the error is printed and the request is still sent with
        // whatever entries were put before the failure.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("mobileid", GlobalState.currentUser.getMobileid());
            params.put("devcode", GlobalState.deviceCode);
            params.put("phoneno", CipherUtils.encrypt(GlobalState.currentUser.getMobilephone(), ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.requestHelper.request("queryUserAmount.do", params, new ResponseCallback<PersonInfoBean>() {
            @Override public void onSuccess(PersonInfoBean data) {
                // Opens the pay page only when the returned account number is non-empty, passing
                // it along with a default head bitmap decoded from resources.
                String elcaNo = data.getEcacct().getElcaNo();
                if (!TextUtils.isEmpty(elcaNo)) {
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("elcaNo",elcaNo);
                    Bitmap defaultHead = BitmapFactory.decodeResource(getResources(), R.mipmap.mine_icon1, null);
                    extras.put("bitmap",defaultHead);
                    ActivityStack.openWithExtras(activity, PaySweepActivity.class,extras);
                } else {
                    ToastUtil.showToast(activity,"您暂无电子账户号，请联系相关人员进行维护！");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each position maps to whatever icon sits there after loadModuleIcons, so cases 1 to 3
        // compare the stored resource id instead of assuming a fixed screen. With icons
        // operation_manual, pay_sweep, property_repair, a tap on position 2 opens
        // PropertyRepairActivity; positions above 3 do nothing.
        switch (position){
            case 0 :
                // Fetches the detail with no parameters and shows it in MessageActivity, the same
                // way a notice tap does.
                activity.requestHelper.request("queryOperationPublishInfoDetail.do", null, new ResponseCallback() {
                    @Override public void onSuccess(Object data) {
                        GlobalState.messageDetail = data.toString();
                        ActivityStack.open(activity, MessageActivity.class);
                    }
                    @Override public void onError(String error) {
                    }
                });
                break;
            case 1 :
                if (iconImages.get(1) == R.mipmap.property_repair) {
                    ActivityStack.open(activity, PropertyRepairActivity.class);
                } else if (iconImages.get(1) == R.mipmap.tea_bar) {
                    ActivityStack.open(activity, TeaBarActivity.class);
                } else if (iconImages.get(1) == R.mipmap.pay_sweep) {
                    openPaySweep();
                }
                break;
            case 2 :
                if (iconImages.get(2) == R.mipmap.property_repair) {
                    ActivityStack.open(activity, PropertyRepairActivity.class);
                } else if (iconImages.get(2) == R.mipmap.tea_bar) {
                    ActivityStack.open(activity, TeaBarActivity.class);
                } else if (iconImages.get(2) == R.mipmap.pay_sweep) {
                    openPaySweep();
                }
                break;
            case 3 :
                if (iconImages.get(3) == R.mipmap.property_repair) {
                    ActivityStack.open(activity, PropertyRepairActivity.class);
                } else if (iconImages.get(3) == R.mipmap.tea_bar) {
                    ActivityStack.open(activity, TeaBarActivity.class);
                } else if (iconImages.get(3) == R.mipmap.pay_sweep) {
                    openPaySweep();
                }
                break;
        }
    }

    /**
     * Banner pager adapter: it builds one full-size, centre-cropped ImageView per page and lets
     * ImageLoader fetch the URL for that position.
     */
    private class ImagePagerAdapter extends LoopPagerAdapter {
        List<String> imageUrls;

        public ImagePagerAdapter(RollPagerView viewPager, List<String> imgUrls) {
            super(viewPager);
            imageUrls = imgUrls;
        }

        @Override
        public View createView(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.loadUrl(imageView, imageUrls.get(position));
            return imageView;
        }

        @Override
        public int getRealCount() {
            // Returns the size of the list shared with bannerUrls, so the count follows each
            // refill.
            return imageUrls.size();
        }
    }
}
