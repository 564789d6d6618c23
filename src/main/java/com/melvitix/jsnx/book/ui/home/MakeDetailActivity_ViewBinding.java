/*
 * Binds the order list and its swipe-refresh container into MakeDetailActivity and clears them on
 * unbind. Each lookup throws at once if its id is missing or has another view type. unbind clears
 * its target first, so calling it twice throws.
 */
package com.melvitix.jsnx.book.ui.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class MakeDetailActivity_ViewBinding implements Unbinder {
    private MakeDetailActivity target;

    public MakeDetailActivity_ViewBinding(MakeDetailActivity target, View source) {
        this.target = target;

        target.listMessage = Utils.findRequiredViewAsType(source, R.id.list_message, "field 'listMessage'", ListView.class);
        target.srList = Utils.findRequiredViewAsType(source, R.id.sr_list, "field 'srList'",
                SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MakeDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listMessage = null;
        target.srList = null;
    }
}
