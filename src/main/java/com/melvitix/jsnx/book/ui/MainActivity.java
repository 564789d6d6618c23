/*
 * Hosts three tab fragments in one container and switches between them from a bottom tab bar.
 * Every tab click goes through showTab, which in one transaction hides each fragment already
 * created, then shows the chosen one or creates and adds it on first use, records the index in the
 * static currentTab and colours the bar. The second tab is refused for some users based on fields
 * of GlobalState.currentUser. The back key is intercepted to ask for confirmation before
 * ActivityStack.exitAll is called, and finish reports the class hash code as the result code.
 */
package com.melvitix.jsnx.book.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.addressbook.AddressBookFragment;
import com.melvitix.jsnx.book.ui.home.HomeFragment;
import com.melvitix.jsnx.book.ui.mine.MineFragment;
import com.melvitix.mobile.navigation.ActivityStack;
import com.melvitix.mobile.util.Logger;
import com.melvitix.mobile.view.MainActivityBottomLayout;

public class MainActivity extends BaseFragmentActivity {

    /**
     * Static, so the last shown index is shared by every instance and outlives this activity;
     * showTab writes it only when a switch goes through.
     */
    public static int currentTab = 0;
    /**
     * Each fragment field stays null until its tab is first shown, then the same instance is
     * reused, so a tab keeps its state while hidden.
     */
    private HomeFragment homeFragment;
    private AddressBookFragment addressBookFragment;
    private MineFragment mineFragment;

    private FragmentManager fragmentManager;

    private MainActivityBottomLayout bottomLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showTab uses both fragmentManager and bottomLayout, so they must be set before the first
        // showTab call below; the view with id bottomlayout must already be in the content view
        // here.
        fragmentManager = getSupportFragmentManager();
        bottomLayout = findViewById(R.id.bottomlayout);
        bottomLayout.setListener(new MainActivityBottomLayout.OnTabClickListener() {
            @Override
            public void onHomeClick() {
        showTab(0, null);
            }

            @Override
            public void onAddressBookClick() {
                showTab(1, null);
            }

            @Override
            public void onMineClick() {
                showTab(2, null);
            }
        });
        // Opens on the home tab.
        showTab(0, null);
    }



    @Override
    protected void initLayout() {
        super.setContentView(R.layout.activity_main);
    }



    /**
     * Shows the tab at the given index and hides the others.
     *
     * @param index
     *            0 home, 1 address book, 2 mine
     */
    private void showTab(int index, Bundle bundle) {
        // The hides and the show or add share one transaction, so the whole switch is applied
        // together on commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (homeFragment != null) {
                    transaction.show(homeFragment);
                } else {
                    homeFragment = new HomeFragment();
                    // The bundle is only applied when the fragment is first created; every call in
                    // this class passes null, so no arguments are set today.
                    if (null != bundle) {
                        homeFragment.setArguments(bundle);
                    }
                    // The tag lets this fragment be looked up again through the fragment manager.
                    transaction.add(R.id.container, homeFragment,"home");
                }
                break;


            case 1:
                // A refused user returns before commit, so the queued hides are dropped, the
                // previous tab stays visible, and currentTab and the bar colour stay unchanged.
                // The maintenance-type check runs first, so a user matching both conditions sees
                // only the first message.
                if( "M".equals(GlobalState.currentUser.getMaintenancetype())){
                    DialogUtils.showMessage(activity,"维修人员没有该项权限！");
                    return;
                }else if( "1".equals(GlobalState.currentUser.getOutsourcetype())){
                    DialogUtils.showMessage(activity,"外包人员没有该项权限！");
                    return;
                }else{
                    if (addressBookFragment != null) {
                        transaction.show(addressBookFragment);
                    } else {
                        addressBookFragment = new AddressBookFragment();
                        if (null != bundle) {
                            addressBookFragment.setArguments(bundle);
                        }
                        transaction.add(R.id.container, addressBookFragment,"addressbook");
                    }
                }

                break;
            case 2:
                if (mineFragment != null) {
                    transaction.show(mineFragment);
                } else {
                    mineFragment = new MineFragment();
                    if (null != bundle) {
                        mineFragment.setArguments(bundle);
                    }
                    transaction.add(R.id.container, mineFragment, "mine");
                }
                break;
        }

        // An index outside 0 to 2 matches no case: every created fragment is hidden and none is
        // shown, yet currentTab and the bar colour still take that index.
        currentTab = index;
        bottomLayout.setColor(index);
        transaction.commit();
    }

    /**
     * Hides every fragment that has already been created.
     *
     * @param transaction
     *            the transaction to add the hide operations to
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (this.homeFragment != null) {
            transaction.hide(this.homeFragment);
        }
        if (this.addressBookFragment != null) {
            transaction.hide(this.addressBookFragment);
        }
        if (this.mineFragment != null) {
            transaction.hide(this.mineFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true, so the default back handling never runs; only
        // confirming calls ActivityStack.exitAll, and the cancel listener does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.showMessageWithCancel(activity, "确定要退出程序么？", new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ActivityStack.exitAll(activity);
                        }
                    },
                    new DialogUtils.CancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void finish() {
        // The class hash code is logged and used as the result code, so every finish of this class
        // reports the same value; requestHelper is cleared before the base finish runs.
        Logger.logError("finish", getClass().hashCode() + "");
        setResult(getClass().hashCode());
        requestHelper = null;
        super.finish();
    }
}
