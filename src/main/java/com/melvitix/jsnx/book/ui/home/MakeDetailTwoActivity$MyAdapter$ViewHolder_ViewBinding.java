/*
 * Fills the four text views of one item row in the order detail screen's list holder and nulls
 * them on unbind.
 */
package com.melvitix.jsnx.book.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class MakeDetailTwoActivity$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MakeDetailTwoActivity.MyAdapter.ViewHolder target;

    public MakeDetailTwoActivity$MyAdapter$ViewHolder_ViewBinding(final MakeDetailTwoActivity.MyAdapter.ViewHolder
                                                                          target, View source) {
        this.target = target;

        // Each lookup searches only the row view passed in and throws if the id is missing, so the
        // row layout must contain all four ids.
        target.tvShopId = Utils.findRequiredViewAsType(source, R.id.tv_shopId, "field 'tvShopId'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    }

    @Override
    public void unbind() {
        MakeDetailTwoActivity.MyAdapter.ViewHolder target = this.target;
        // The target is cleared before the fields, so a repeated unbind throws instead of writing
        // to the holder again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvShopId = null;
        target.tvName = null;
        target.tvNumber = null;
        target.tv_price = null;
    }
}
