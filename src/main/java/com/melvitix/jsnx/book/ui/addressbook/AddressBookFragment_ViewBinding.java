/*
 * Wires an AddressBookFragment to its layout. The constructor looks up eleven required views under
 * the given source view, stores them in the fragment's fields, and attaches click listeners to
 * four views that all forward to the fragment's single onClick. unbind reverses this by clearing
 * the fragment's fields and detaching the listeners, and it may run only once per binding.
 */
package com.melvitix.jsnx.book.ui.addressbook;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

public class AddressBookFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks the binding as already cleared.
   */
  private AddressBookFragment target;

  /**
   * Click-bound views are also kept here, apart from the fragment's fields, so unbind can still
   * reach them to remove their listeners after those fields are nulled.
   */
  private View viewBtCancel;

  private View viewLlSearch;

  private View viewLlUpdate;

  private View viewTvSearchQuery;

  public AddressBookFragment_ViewBinding(final AddressBookFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws, naming the field, if the id is absent from source or the view
    // has a different type. A layout that drops one of these ids therefore fails as soon as
    // binding runs.
    target.llBook = Utils.findRequiredViewAsType(source, R.id.ll_book, "field 'llBook'", LinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_cancel, "field 'btCancel' and method 'onClick'");
    target.btCancel = Utils.castView(view, R.id.bt_cancel, "field 'btCancel'", Button.class);
    viewBtCancel = view;
    // The debouncing listener suppresses rapid repeat taps, so a quick double tap reaches onClick
    // once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same onClick, which has to tell the views apart by p0's id.
        target.onClick(p0);
      }
    });
    target.listSearch = Utils.findRequiredViewAsType(source, R.id.list_search, "field 'listSearch'", ListView.class);
    target.radioMenu = Utils.findRequiredViewAsType(source, R.id.radio_menu, "field 'radioMenu'", RadioGroup.class);
    target.llSearchSelect = Utils.findRequiredViewAsType(source, R.id.ll_search_select, "field 'llSearchSelect'", LinearLayout.class);
    target.contents = Utils.findRequiredViewAsType(source, R.id.contents, "field 'contents'", FrameLayout.class);
    target.llFind = Utils.findRequiredViewAsType(source, R.id.ll_find, "field 'llFind'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_update, "field 'llUpdate' and method 'onClick'");
    target.llUpdate = Utils.castView(view, R.id.ll_update, "field 'llUpdate'", LinearLayout.class);
    viewLlUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llWhite = Utils.findRequiredViewAsType(source, R.id.ll_white, "field 'llWhite'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'layoutSearch' and method 'onClick'");
    target.layoutSearch = Utils.castView(view, R.id.ll_search, "field 'layoutSearch'", LinearLayout.class);
    viewLlSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view gets no fragment field, only the click handler, so viewTvSearchQuery is the only
    // reference through which its listener can later be removed.
    view = Utils.findRequiredView(source, R.id.tv_search_query, "method 'onClick'");
    viewTvSearchQuery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddressBookFragment target = this.target;
    // Reading and clearing target first makes a second unbind throw rather than null the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBook = null;
    target.etSearch = null;
    target.btCancel = null;
    target.listSearch = null;
    target.radioMenu = null;
    target.llSearchSelect = null;
    target.contents = null;
    target.llFind = null;
    target.llUpdate = null;
    target.llWhite = null;
    target.layoutSearch = null;

    // Detaching the listeners stops a view that outlives the binding from calling back into the
    // fragment.
    viewBtCancel.setOnClickListener(null);
    viewBtCancel = null;
    viewLlUpdate.setOnClickListener(null);
    viewLlUpdate = null;
    viewLlSearch.setOnClickListener(null);
    viewLlSearch = null;
    viewTvSearchQuery.setOnClickListener(null);
    viewTvSearchQuery = null;
  }
}
