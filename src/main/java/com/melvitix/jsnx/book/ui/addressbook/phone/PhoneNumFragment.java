/*
 * Shows the customer list held in GlobalState in a ListView with a letter index bar, and on tap
 * offers to dial that customer's phone number. onCreateView inflates the layout and binds
 * tvCenter, then initList connects the adapter and the index bar. Both depend on
 * GlobalState.customers and GlobalState.sectionIndexer being filled before the view is created. A
 * tap opens a dialog showing the number, and confirming it starts a direct call only if the
 * CALL_PHONE permission is already granted.
 */
package com.melvitix.jsnx.book.ui.addressbook.phone;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.adapter.ContactAdapter;
import com.melvitix.jsnx.book.bean.CustomBean;
import com.melvitix.jsnx.book.crypto.DialogUtils;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.view.QuickIndexBar;

public class PhoneNumFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Letter overlay shown in the centre while a finger is on the index bar; the generated binding
     * fills it during ButterKnife.bind.
     */
    @BindView(R.id.tv_center)
    TextView tvCenter;
    private View rootView;
    private ArrayAdapter<CustomBean> adapter;
    private SectionIndexer sectionIndexer;
    private QuickIndexBar quickIndexBar;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_phone_num, container, false);
        // Binding must come before initList, because the index listener writes to tvCenter.
        ButterKnife.bind(this, rootView);
        initList();
        return rootView;
    }

    private void initList() {
        listView = rootView.findViewById(R.id.lv_custom);
        quickIndexBar = rootView.findViewById(R.id.quick_bar);
        sectionIndexer = GlobalState.sectionIndexer;

        // With no customers the list gets no adapter and no click or index listeners, so the
        // fragment shows an empty list that ignores touches.
        if (GlobalState.customers == null || GlobalState.customers.size() == 0) {
            return;
        }
        adapter = new ContactAdapter(getActivity(), R.layout.item_custom_list,
                GlobalState.customers, sectionIndexer);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        if (GlobalState.customers.size() > 0) {
            quickIndexBar.setOnIndexChangeListener(new QuickIndexBar.OnIndexChangeListener() {
                @Override
                public void onIndexChange(int index) {
                    // Scroll the list to the section of the touched index and show its letter
                    int position = sectionIndexer.getPositionForSection(index);
                    listView.setSelection(position);

                    // One index selects both the section in sectionIndexer and the letter in
                    // QuickIndexBar.LETTERS, so both must order their sections the same way; e.g.
                    // index 2 scrolls to section 2 and shows LETTERS[2].
                    tvCenter.setText(QuickIndexBar.LETTERS[index]);
                    tvCenter.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTouchUp() {
                    // Lifting the finger hides the overlay but leaves the list where it scrolled.
                    tvCenter.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position indexes GlobalState.customers directly, which matches the tapped row because
        // the adapter was built on that same list; the dialog shows the number with empty title
        // and button texts, and cancelling does nothing.
        DialogUtils.showCustomDialogWithoutDefaults(getActivity(), "",
                GlobalState.customers.get(position).getPhone(), "", "",
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The number is read from the list again when confirmed, not taken from
                        // the dialog.
                        callPhone(GlobalState.customers.get(position).getPhone());
                    }
                }, new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void callPhone(String number) {
        Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                Uri.parse("" + number));
        // Without the permission the method returns and places no call; FingerPrintLoginActivity
        // requests CALL_PHONE in its onCreate.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(phoneIntent);
    }
}
