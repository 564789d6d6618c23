/*
 * Binds the three text views of one reservation row into a MakeDetailActivity list holder and
 * clears them on unbind. The constructor looks each id up under the row's root view and throws if
 * any id is absent or has another view type. unbind drops its holder reference first, so a second
 * call throws.
 */
package com.melvitix.jsnx.book.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class MakeDetailActivity$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MakeDetailActivity.MyAdapter.ViewHolder target;

    public MakeDetailActivity$MyAdapter$ViewHolder_ViewBinding(final MakeDetailActivity.MyAdapter.ViewHolder target,
                                                               View source) {
        this.target = target;

        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.tv_order = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tv_order'", TextView.class);
    }

    @Override
    public void unbind() {
        MakeDetailActivity.MyAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.tvState = null;
        target.tv_order = null;
    }
}
