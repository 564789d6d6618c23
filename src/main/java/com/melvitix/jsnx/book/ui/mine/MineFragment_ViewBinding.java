/*
 * Binds the views of MineFragment's layout to the fragment and sends all taps on them to one
 * handler. The constructor looks up each required view by id, casts it to the type of the
 * fragment's field and stores it there. For the eleven clickable views, it also keeps a private
 * reference and attaches a debouncing listener that calls target.onViewClick. unbind reverses
 * this. It clears all twenty fragment fields, then removes each listener through the kept
 * references, and it may run only once.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.jsnx.book.R;

/**
 * Holds the fragment only between construction and unbind. The eleven private view fields exist so
 * that unbind can detach listeners from exactly the views it attached them to, without looking
 * anything up again.
 */
public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View viewMineBank;

  private View viewScane;

  private View viewSsmm;

  private View viewJbxx;

  private View viewAbout;

  private View viewQuit;

  private View viewPayCode;

  private View viewXgmm;

  private View viewQchc;

  private View viewUpdate;

  private View viewIvTitle;

  /**
   * Runs once per inflated layout and reads every id from source. findRequiredView throws when an
   * id is absent, so a layout missing any of these ids fails here instead of leaving a null field
   * behind.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The reused local view carries each lookup into the cast, the saved private field and the
    // listener registration. Those three steps must stay together for each id, or a later lookup
    // overwrites the reference.
    view = Utils.findRequiredView(source, R.id.ll_ssmm, "field 'llSsmm' and method 'onViewClick'");
    target.llSsmm = Utils.castView(view, R.id.ll_ssmm, "field 'llSsmm'", LinearLayout.class);
    viewSsmm = view;
    // Every listener forwards to the same target.onViewClick, so that method has to tell the
    // eleven views apart by getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvBranch = Utils.findRequiredViewAsType(source, R.id.tv_branch, "field 'tvBranch'", TextView.class);
    target.tvBranch2 = Utils.findRequiredViewAsType(source, R.id.tv_branch2, "field 'tvBranch2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_xgmm, "field 'llXgmm' and method 'onViewClick'");
    target.llXgmm = Utils.castView(view, R.id.ll_xgmm, "field 'llXgmm'", LinearLayout.class);
    viewXgmm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_jbxx, "field 'llJbxx' and method 'onViewClick'");
    target.llJbxx = Utils.castView(view, R.id.ll_jbxx, "field 'llJbxx'", LinearLayout.class);
    viewJbxx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scane, "field 'll_scane' and method 'onViewClick'");
    target.ll_scane = Utils.castView(view, R.id.ll_scane, "field 'll_scane'", LinearLayout.class);
    viewScane = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_bank, "field 'll_mine_bank' and method 'onViewClick'");
    target.ll_mine_bank = Utils.castView(view, R.id.ll_mine_bank, "field 'll_mine_bank'", LinearLayout.class);
    viewMineBank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay_code, "field 'll_pay_code' and method 'onViewClick'");
    target.ll_pay_code = Utils.castView(view, R.id.ll_pay_code, "field 'll_pay_code'", LinearLayout.class);
    viewPayCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qchc, "field 'llQchc' and method 'onViewClick'");
    target.llQchc = Utils.castView(view, R.id.ll_qchc, "field 'llQchc'", LinearLayout.class);
    viewQchc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_update, "field 'llUpdate' and method 'onViewClick'");
    target.llUpdate = Utils.castView(view, R.id.ll_update, "field 'llUpdate'", LinearLayout.class);
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_about, "field 'llAbout' and method 'onViewClick'");
    target.llAbout = Utils.castView(view, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_quit, "field 'llQuit' and method 'onViewClick'");
    target.llQuit = Utils.castView(view, R.id.ll_quit, "field 'llQuit'", LinearLayout.class);
    viewQuit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.tvBranchTitle = Utils.findRequiredViewAsType(source, R.id.tv_branch_title, "field 'tvBranchTitle'", TextView.class);
    // viewLine1 and viewLine2 are bound as plain View, so no cast is made and no listener is
    // added.
    target.viewLine1 = Utils.findRequiredView(source, R.id.view_line1, "field 'viewLine1'");
    target.viewLine2 = Utils.findRequiredView(source, R.id.view_line2, "field 'viewLine2'");
    // The title image is the one ImageView that takes clicks; ivLeft below is bound without a
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_title, "field 'ivTitle' and method 'onViewClick'");
    target.ivTitle = Utils.castView(view, R.id.iv_title, "field 'ivTitle'", ImageView.class);
    viewIvTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.ivLeft, "field 'ivLeft'", ImageView.class);
  }

  /**
   * Reading target into a local and nulling the field first makes a second call throw
   * IllegalStateException before any cleared state is touched.
   */
  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view field keeps the fragment from holding the view hierarchy after it has
    // been torn down.
    target.llSsmm = null;
    target.tvName = null;
    target.tvBranch = null;
    target.tvBranch2 = null;
    target.llXgmm = null;
    target.llJbxx = null;
    target.ll_scane = null;
    target.ll_mine_bank = null;
    target.ll_pay_code = null;
    target.llQchc = null;
    target.llUpdate = null;
    target.tvVersion = null;
    target.llAbout = null;
    target.llQuit = null;
    target.tvBranchTitle = null;
    target.viewLine1 = null;
    target.viewLine2 = null;
    target.ivTitle = null;
    target.tvTitle = null;
    target.ivLeft = null;

    // Each anonymous listener captures the fragment, so it is removed before the reference is
    // dropped. Otherwise any view that outlives the binding would keep the fragment reachable.
    viewSsmm.setOnClickListener(null);
    viewSsmm = null;
    viewXgmm.setOnClickListener(null);
    viewXgmm = null;
    viewJbxx.setOnClickListener(null);
    viewJbxx = null;
    viewScane.setOnClickListener(null);
    viewScane = null;
    viewMineBank.setOnClickListener(null);
    viewMineBank = null;
    viewPayCode.setOnClickListener(null);
    viewPayCode = null;
    viewQchc.setOnClickListener(null);
    viewQchc = null;
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewQuit.setOnClickListener(null);
    viewQuit = null;
    viewIvTitle.setOnClickListener(null);
    viewIvTitle = null;
  }
}
