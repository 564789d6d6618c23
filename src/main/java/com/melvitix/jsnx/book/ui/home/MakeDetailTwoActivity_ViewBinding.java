/*
 * Binds the note text, its container and the item list into MakeDetailTwoActivity, then clears
 * them on unbind. Each lookup throws if its id is absent from the content view or has another view
 * type. unbind nulls its target first, so a second call throws.
 */
package com.melvitix.jsnx.book.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class MakeDetailTwoActivity_ViewBinding implements Unbinder {
    private MakeDetailTwoActivity target;

    public MakeDetailTwoActivity_ViewBinding(MakeDetailTwoActivity target, View source) {
        this.target = target;

        target.tvDf = Utils.findRequiredViewAsType(source, R.id.tv_df, "field 'tvDf'", TextView.class);
        target.llDf = Utils.findRequiredViewAsType(source, R.id.ll_df, "field 'llDf'", LinearLayout.class);
        target.lvShop = Utils.findRequiredViewAsType(source, R.id.lv_shop, "field 'lvShop'", ListView.class);
    }

    @Override
    public void unbind() {
        MakeDetailTwoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDf = null;
        target.llDf = null;
        target.lvShop = null;
    }
}
