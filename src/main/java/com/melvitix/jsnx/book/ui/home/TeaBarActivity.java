/*
 * Hosts two tabs as fragments in the contents container, canteen ordering at index 0 and tea-bar
 * ordering at index 1, switched by a radio group. onCreate binds the views, takes up any fragments
 * the manager already holds, and shows tab 0. Each switch hides every existing fragment and then
 * shows or adds the chosen one in the same transaction, so each fragment is created once and stays
 * alive while hidden. The tea-bar tab also shows an appointment button that opens
 * MakeDetailActivity.
 */
package com.melvitix.jsnx.book.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.mobile.navigation.ActivityStack;

/**
 * 食堂订餐
 */
public class TeaBarActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.flLeft)
    FrameLayout flLeft;
    @BindView(R.id.ivLeft)
    ImageView ivLeft;
    @BindView(R.id.radio_canteen)
    RadioButton radioCanteen;
    @BindView(R.id.radio_tea_bar)
    RadioButton radioTeaBar;
    @BindView(R.id.radio_menu)
    RadioGroup radioMenu;
    @BindView(R.id.tv_appointment)
    TextView tvAppointment;
    @BindView(R.id.statusBar)
    View statusBar;

    private FragmentManager fragmentManager;
    /**
     * Starts at 0 and is never saved, so onCreate always shows the canteen tab, also after the
     * activity is recreated.
     */
    private int currentTab = 0;
    private TeaBarFragment teaBarFragment;
    private CanteenFragment canteenFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initTabs();
        // This first display happens without a radio change. The appointment button's visibility
        // and the radio styling therefore stay as the layout sets them until the user picks a tab.
        showTab(currentTab, null);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_tea_bar);
    }

    /**
     * fragmentManager must be set before showTab, which onCreate calls straight after this. After a
     * recreation the fragments that the manager restored are taken up again by their tags.
     */
    private void initTabs() {
        fragmentManager = getSupportFragmentManager();
        canteenFragment = (CanteenFragment) fragmentManager.findFragmentByTag("canteenFragment");
        teaBarFragment = (TeaBarFragment) fragmentManager.findFragmentByTag("teaBarFragment");
        radioMenu.setOnCheckedChangeListener(this);
    }

    /**
     * flLeft closes this screen through ActivityStack; tv_appointment starts a new booking screen
     * on top of it.
     */
    @OnClick({R.id.flLeft, R.id.tv_appointment})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flLeft:
                ActivityStack.finishActivity(this);
                break;
            // 添加预约
            case R.id.tv_appointment:
                startActivity(new Intent(this, MakeDetailActivity.class));
                break;
        }
    }

    /**
     * 显示指定Tab对应的fragment
     *
     * @param tab 要显示的tab
     * @param arg      传递的参数
     */
    private void showTab(int tab, Bundle arg) {
        // arg is applied only when the fragment is created. For example, showTab(1, b) when
        // teaBarFragment already exists just shows it, and b is ignored.
        this.currentTab = tab;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both fragments are hidden first, so only the chosen one ends up visible. A hide followed
        // by a show of the same fragment in one transaction leaves it shown.
        hideFragments(transaction);

        // A tab other than 0 or 1 leaves the transaction uncommitted, so nothing on screen
        // changes.
        switch (currentTab) {
            // 食堂订餐
            case 0:
                if (canteenFragment != null) {
                    transaction.show(canteenFragment).commit();
                } else {
                    canteenFragment = new CanteenFragment();
                    if (arg != null) {
                        canteenFragment.setArguments(arg);
                    }
                    // The tag must match the string initTabs looks up, or a recreated activity
                    // would add a second canteen fragment.
                    transaction.add(R.id.contents, canteenFragment, "canteenFragment").commit();
                }
                break;
            // 茶吧订餐
            case 1:
                if (teaBarFragment != null) {
                    transaction.show(teaBarFragment).commit();
                } else {
                    teaBarFragment = new TeaBarFragment();
                    if (arg != null) {
                        teaBarFragment.setArguments(arg);
                    }
                    // Same tag rule as the canteen fragment: "teaBarFragment" must match the
                    // lookup in initTabs.
                    transaction.add(R.id.contents, teaBarFragment, "teaBarFragment").commit();
                }
                break;
        }
    }

    /**
     * 隐藏fragments
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (canteenFragment != null) {
            transaction.hide(canteenFragment);
        }
        if (teaBarFragment != null) {
            transaction.hide(teaBarFragment);
        }
    }

    /**
     * 标题选中监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked tab gets the underline drawable and 16sp text, and the other tab loses its
        // drawable and goes to 13sp. The appointment button is visible only while the tea-bar tab
        // is selected.
        switch (checkedId) {
            case R.id.radio_canteen:
                radioCanteen.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getDrawable(R.mipmap.radio_bottem));
                radioTeaBar.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radioCanteen.setTextSize(16);
                radioTeaBar.setTextSize(13);
                showTab(0, null);
                tvAppointment.setVisibility(View.GONE);
                break;
            case R.id.radio_tea_bar:
                radioTeaBar.setTextSize(16);
                radioCanteen.setTextSize(13);
                radioTeaBar.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getDrawable(R.mipmap.radio_bottem));
                radioCanteen.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                showTab(1, null);
                tvAppointment.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
