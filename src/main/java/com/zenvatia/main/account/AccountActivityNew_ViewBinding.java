/*
 * Binds the activity's name text, new-tip marker, avatar, five clickable text rows and close icon
 * to its fields. Taps on the seven clickable views all go to the activity's single onClick(View),
 * which must tell them apart by the view it receives. The constructor looks each view up under the
 * source root and throws if a required id is absent. unbind clears the activity's fields, then
 * removes the listeners through the views this object kept.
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

/**
 * Wires AccountActivityNew's views and its row clicks. unbind may be called only once per
 * instance.
 */
public class AccountActivityNew_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private AccountActivityNew target;

  /**
   * This and the six fields below keep each clickable view found in the constructor, so unbind can
   * detach listeners after the activity's own fields are already null.
   */
  private View view2131427447;

  private View view2131427454;

  private View view2131427450;

  private View view2131427452;

  private View view2131427453;

  private View view2131427455;

  private View view2131427449;

  @UiThread
  public AccountActivityNew_ViewBinding(AccountActivityNew target) {
    // Searches from the window's decor view, so the layout must already be set on the activity;
    // any id not found makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountActivityNew_ViewBinding(final AccountActivityNew target, View source) {
    this.target = target;

    View view;
    // The name text and the tip marker get no listener; mNewTip is bound as a plain View with no
    // cast.
    target.mTvMyName = Utils.findRequiredViewAsType(source, R.id.tv_my_name, "field 'mTvMyName'", TextView.class);
    target.mNewTip = Utils.findRequiredView(source, R.id.view_my_new_tip, "field 'mNewTip'");
    // Each clickable view is found once, cast to its field's type, stored for unbind, then given a
    // listener; the description string only feeds the error message when the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_my_avat, "field 'mIvMyAvat' and method 'onClick'");
    target.mIvMyAvat = Utils.castView(view, R.id.iv_my_avat, "field 'mIvMyAvat'", ImageView.class);
    view2131427447 = view;
    // DebouncingOnClickListener ignores a tap that arrives before the previous click's re-enable
    // has run on the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view; all seven listeners call this same method, so the activity must
        // branch on the view or its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_setting, "field 'mTvMySetting' and method 'onClick'");
    target.mTvMySetting = Utils.castView(view, R.id.tv_my_setting, "field 'mTvMySetting'", TextView.class);
    view2131427454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_request, "field 'mTvMyRequest' and method 'onClick'");
    target.mTvMyRequest = Utils.castView(view, R.id.tv_my_request, "field 'mTvMyRequest'", TextView.class);
    view2131427450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_qrcode, "field 'mTvMyQrcode' and method 'onClick'");
    target.mTvMyQrcode = Utils.castView(view, R.id.tv_my_qrcode, "field 'mTvMyQrcode'", TextView.class);
    view2131427452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_location, "field 'mTvMyLocation' and method 'onClick'");
    target.mTvMyLocation = Utils.castView(view, R.id.tv_my_location, "field 'mTvMyLocation'", TextView.class);
    view2131427453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_fav, "field 'mTvMyFav' and method 'onClick'");
    target.mTvMyFav = Utils.castView(view, R.id.tv_my_fav, "field 'mTvMyFav'", TextView.class);
    view2131427455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close icon goes through the same onClick as the rows, not through a handler of its own.
    view = Utils.findRequiredView(source, R.id.iv_my_close, "field 'mIvMyClose' and method 'onClick'");
    target.mIvMyClose = Utils.castView(view, R.id.iv_my_close, "field 'mIvMyClose'", ImageView.class);
    view2131427449 = view;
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
    // Reads target into a local first so its fields can still be cleared after this.target is
    // nulled; a second call sees null and throws.
    AccountActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the constructor set on the activity, so the activity no longer
    // holds the views once unbound.
    target.mIvMyAvat = null;
    target.mTvMyName = null;
    target.mTvMyRequest = null;
    target.mTvMyFav = null;
    target.mTvMyQrcode = null;
    target.mTvMyLocation = null;
    target.mTvMySetting = null;
    target.mIvMyClose = null;
    target.mNewTip = null;

    // Listeners are removed through the stored views, because the activity's matching fields were
    // nulled just above.
    view2131427447.setOnClickListener(null);
    view2131427447 = null;
    view2131427454.setOnClickListener(null);
    view2131427454 = null;
    view2131427450.setOnClickListener(null);
    view2131427450 = null;
    view2131427452.setOnClickListener(null);
    view2131427452 = null;
    view2131427453.setOnClickListener(null);
    view2131427453 = null;
    view2131427455.setOnClickListener(null);
    view2131427455 = null;
    view2131427449.setOnClickListener(null);
    view2131427449 = null;
  }
}
