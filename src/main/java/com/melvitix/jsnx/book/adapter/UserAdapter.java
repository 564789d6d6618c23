/*
 * Lists UserBean entries by username and opens PersonInfoActivity for the tapped user. Each row
 * uses the layout passed in, hides its iv_right_down image and gets a click listener on the whole
 * row. The listener hands the chosen user to the next screen through fields of GlobalState.
 */
package com.melvitix.jsnx.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.bean.UserBean;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.jsnx.book.ui.addressbook.organization.PersonInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends ArrayAdapter {
    /**
     * Replaced by the constructor's list. getView reads users by position, while the row count
     * comes from ArrayAdapter.
     */
    private List<UserBean> users = new ArrayList<>();
    private int layoutId;

    public UserAdapter(Context context, int resource, List<UserBean> users) {
        super(context, resource, users);
        this.layoutId = resource;
        this.users = users;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View root;
        if (convertView == null) {
            root = View.inflate(getContext(), layoutId, null);
        } else root = convertView;
        ((ImageView) root.findViewById(R.id.iv_right_down)).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.tv_title)).setText(users.get(position).getUsername());
        // A new listener replaces any earlier one on a recycled row and captures this bind's
        // position, so a tap opens the user currently shown.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                // The chosen user goes through GlobalState, not the intent. tempUser, selectedSeq
                // from getMobileid and selectedName from getUsername are all set before
                // startActivity.
                GlobalState.tempUser = users.get(position);
                GlobalState.selectedSeq = GlobalState.tempUser.getMobileid();
                GlobalState.selectedName = GlobalState.tempUser.getUsername();
                getContext().startActivity(intent);
            }
        });
        return root;
    }
}
