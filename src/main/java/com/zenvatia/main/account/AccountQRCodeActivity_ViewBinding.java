/*
 * Connects AccountQRCodeActivity's annotated fields to views in its layout and routes scan-button
 * clicks to the activity's onClick; unbind undoes all of it. Each field is looked up by id and
 * checked against its declared type. The scan button is also kept in a field so unbind can detach
 * its listener.
 */
package com.zenvatia.main.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvatia.main.R;

public class AccountQRCodeActivity_ViewBinding implements Unbinder {
  private AccountQRCodeActivity target;

  /**
   * Holds the scan button so unbind can remove the click listener installed in the constructor.
   */
  private View view2131427461;

  @UiThread
  public AccountQRCodeActivity_ViewBinding(AccountQRCodeActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountQRCodeActivity_ViewBinding(final AccountQRCodeActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time if an id is missing or has the wrong type; the quoted
    // text names the field in that error.
    target.mIvAvat = Utils.findRequiredViewAsType(source, R.id.iv_qr_avat, "field 'mIvAvat'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_qr_name, "field 'mTvName'", TextView.class);
    target.mTvCompany = Utils.findRequiredViewAsType(source, R.id.tv_qr_company, "field 'mTvCompany'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_qr_title, "field 'mTvTitle'", TextView.class);
    target.mIvCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'mIvCode'", ImageView.class);
    // The scan button is fetched as a plain View and then cast, because it needs both the field
    // assignment and a click listener.
    view = Utils.findRequiredView(source, R.id.iv_qr_scan, "field 'mIvScan' and method 'onClick'");
    target.mIvScan = Utils.castView(view, R.id.iv_qr_scan, "field 'mIvScan'", ImageView.class);
    view2131427461 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not start the
    // scanner twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountQRCodeActivity target = this.target;
    // A second unbind throws, so each binding may be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvat = null;
    target.mTvName = null;
    target.mTvCompany = null;
    target.mTvTitle = null;
    target.mIvCode = null;
    target.mIvScan = null;

    // Clearing the listener drops the view's reference to the listener, which still points at the
    // activity.
    view2131427461.setOnClickListener(null);
    view2131427461 = null;
  }
}
